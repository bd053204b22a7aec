/*
 * Wraps the plate call's reply, whose result field is parsed into a plate with its title and
 * recipes.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate

internal class NXPPlateResponse(
    val result: NXPPlate
) : NXPSdkApiResponseBase()
