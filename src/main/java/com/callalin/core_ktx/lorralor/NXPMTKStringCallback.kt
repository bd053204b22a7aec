package com.callalin.core_ktx.lorralor

/** Receives the text lines the MTK module reports. */
fun interface NXPMTKStringCallback {
    fun op(s: String)
}
