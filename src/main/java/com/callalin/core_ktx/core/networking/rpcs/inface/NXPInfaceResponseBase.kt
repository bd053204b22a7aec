/*
 * Marks response types as Inface responses under the common NXPResponse contract.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPInfaceResponseBase : NXPResponse
