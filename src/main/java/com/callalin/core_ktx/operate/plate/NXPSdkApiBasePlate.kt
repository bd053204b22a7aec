package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request.NXPPlateRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPPlateResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal object NXPSdkApiBasePlate: NXPBasePlate {

    override suspend fun getPlate(group: Int): Result<Any?> {
        val plate = NXPSdkApiRequestManager().execute(NXPPlateRequest(group), responseType = NXPPlateResponse::class.java)
        // On success, only the response's result field is returned, and the cast assumes execute
        // honoured responseType; a failure is returned unchanged.
        return if(plate.isSuccess) Result.success((plate.getOrNull() as NXPPlateResponse).result) else plate
    }
}
