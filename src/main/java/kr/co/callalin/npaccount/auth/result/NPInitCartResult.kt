package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The result of initCart: on success the id of the cart, on failure the error only.
 */
class NPInitCartResult(
    errorCode: Int = 0,
    errorText: String? = "",
    errorDetail: String? = "",
) : NXToyResult(errorCode, errorText, errorDetail) {

    @JvmField
    val result = ResultSet()

    constructor(cartId: String) : this() {
        result.cartId = cartId
    }

    class ResultSet : NXClassInfo() {
        @JvmField
        var cartId: String? = null
    }
}
