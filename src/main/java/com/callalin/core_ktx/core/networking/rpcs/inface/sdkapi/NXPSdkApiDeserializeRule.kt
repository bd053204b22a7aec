package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/** The SDK API names the error fields of its bodies code, message and detail. */
internal class NXPSdkApiDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName: String = "code"
    override val alternateErrorTextName: String = "message"
    override val alternateErrorDetailName: String = "detail"
}
