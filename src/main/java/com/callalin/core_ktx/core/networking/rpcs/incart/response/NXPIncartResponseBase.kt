/*
 * Supertype for in-cart replies, meeting the NXPResponse bound that handleResponse requires.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPIncartResponseBase: NXPResponse
