package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/** The inface gateway names the fields of its "error" object code, message and detail. */
internal class NXPInfaceRequestManagerGatewayDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName: String = "code"
    override val alternateErrorTextName: String = "message"
    override val alternateErrorDetailName: String = "detail"
}
