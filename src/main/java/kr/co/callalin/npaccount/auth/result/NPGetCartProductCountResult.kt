package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The result of getCartProductCount: on success the number of products in the cart.
 */
class NPGetCartProductCountResult(count: Int = 0) : NXToyResult() {

    @JvmField
    val result = ResultSet(count)

    constructor(errorCode: Int, errorText: String?, errorDetail: String?) : this() {
        this.errorCode = errorCode
        this.errorText = errorText
        this.errorDetail = errorDetail
    }

    class ResultSet(@JvmField var count: Int) : NXClassInfo()
}
