/*
 * Carries the cart product count, which defaults to 0 when not supplied.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

data class NXPGetCartProductCountResponse(
    val count: Int = 0
): NXPIncartResponseBase()
