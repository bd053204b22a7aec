/*
 * Pairs each store-level error case with a fixed integer code exposed as rawValue.
 */
package com.callalin.core_ktx.store

internal enum class NXPStoreErrorCodeConstants(val rawValue: Int)
{
    Unknown(0x186aa),
    NetworkError(0x186ab),
    InternalParse(0x186ac),
    ParameterInvalid(100013),
    ServerResponseInvalid(100014),
    ExceedRetry(100015)
}
