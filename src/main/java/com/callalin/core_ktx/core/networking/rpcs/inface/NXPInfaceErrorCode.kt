/*
 * Error codes for Inface failures: HTTP 401 and a gateway code.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

enum class NXPInfaceErrorCode(val code: Int) {
    Unauthorized(401),
    InfaceGatewayNotReached(10404),
}
