/*
 * Error result that is both a Throwable, so Result.failure can carry it, and an NXPResponse that
 * Gson can fill from a server error body. errorText becomes the Throwable message, and the
 * standard-error getters turn a null text or detail into an empty string.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

open class NXPError @JvmOverloads constructor(
    /** 에러 코드 */
    val errorCode: Int = 0,
    /** 에러 텍스트 */
    val errorText: String? = null,
    /** 에러 상세 */
    val errorDetail: String? = null,
    @Transient
    val underlyingError: String? = null
) : Throwable(
    errorText
), NXPResponse,
    NXPStandardError {

    override val isNeedDecryption: Boolean
        get() = super.isNeedDecryption

    override fun toJsonString(): String {
        return super.toJsonString()
    }

    override fun toJsonString(isSerializeNulls: Boolean): String {
        return super.toJsonString(isSerializeNulls)
    }

    override val standardErrorDetail: String
        get() = errorDetail ?: ""

    override val standardErrorCode: Int
        get() = errorCode

    override val standardErrorMessage: String
        get() = errorText ?: ""
}
