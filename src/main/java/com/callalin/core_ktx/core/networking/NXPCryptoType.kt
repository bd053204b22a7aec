package com.callalin.core_ktx.core.networking

/**
 * 암복호화 타입
 */
enum class NXPCryptoType(val value: Int) {
    /** 암복호화 하지 않음 */
    NONE(0),

    /**
     * value holds the integer code, which here matches each constant's ordinal.
     */
    COMMON(1),

    PRIVATE(2),

    NXCOMSIGNUP(3)
}
