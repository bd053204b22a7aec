package com.callalin.core_ktx.core.networking.rpcs.bolt

/** Supplies the body of a Bolt request. */
interface NXPRequestBodyDelegate {
    fun messageBody(): Map<String, Any?>
}
