/*
 * Empty abstract NXPResponse base for OBD responses, marked ExcludeFromDocs.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
abstract class NXPObdResponseBase: NXPResponse
