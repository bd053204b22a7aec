/*
 * Passes web page requests for payment and product lookup to a NUIStoreDelegate and reports each
 * answer back through JavaScript. Each request arrives as Base64 text holding JSON, which is
 * decoded and parsed into a spec whose params go to the delegate. The delegate's reply is put into
 * a map, turned into JSON, Base64-encoded and passed to the function named in the request's
 * callback field, run through the web dialog.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.webkit.JavascriptInterface

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

import org.json.JSONObject

internal class NUICartWebInterface(
    private val activity: Activity,
    private val webDialog: NUIWebDialog,
    private val storeDelegate: NUIStoreDelegate
) : NUIWebJavascriptInterface {
    override val name: String = "Commerce"

    /**
     * Builds a javascript: URL that calls the named function with one single-quoted argument; for
     * example, callback "onPay" and data "e30=" give javascript:onPay('e30='). Callers pass Base64
     * text, which has no quote characters, so the literal cannot be closed early.
     */
    private fun makeJavaScript(callback: String, data: String): String {
        return "javascript:$callback('$data')"
    }

    /**
     * Web에서 결제 요청 시 사용되는 함수입니다.
     *
     * @param data RequestPaymentSpec 스펙과 같은 형태의 Json 구조입니다.
     */
    @JavascriptInterface
    fun requestPayment(data: String) {
        ToyLog.dd("requestPayment received data: " + data.base64DecodeStr())

        // If the decoded text does not parse, an empty spec is used, with no products, no meta or
        // payload and an empty callback name, and the purchase still goes to the delegate.
        val requestPaymentSpec : RequestPaymentSpec = (NXPJsonUtil.fromObject<RequestPaymentSpec>(data.base64DecodeStr())
            ?: RequestPaymentSpec(RequestPaymentParamSpec(PaymentInfoSpec(emptyList(), null, null)), ""))

        ToyLog.dd("requestPayment json parse result: $requestPaymentSpec")

        val products : List<Map<String, String>> = requestPaymentSpec.params.paymentInfo.products
        val callback : String = requestPaymentSpec.callback
        // A missing meta map becomes an empty JSON object, so the delegate gets a Base64 string
        // rather than null; servicePayload below follows the same rule.
        val csMeta : String = JSONObject(requestPaymentSpec.params.paymentInfo.meta ?: emptyMap<String, String>()).base64EncodeStr()
        val servicePayload : String = JSONObject(requestPaymentSpec.params.paymentInfo.servicePayload ?: emptyMap<String, String>()).base64EncodeStr()

        storeDelegate.purchase(activity, products, csMeta, servicePayload) {error, errorText, errorDetail ->
            val map: MutableMap<String, Any> = mutableMapOf()

            // The delegate's Int error code is sent to the page as a string, and result stays
            // empty for payments.
            map["errorCode"] = error.toString()
            map["errorText"] = errorText
            map["errorDetail"] = errorDetail
            map["result"] = ""

            // If serialization returns null, an empty JSON object is sent instead, so the page
            // callback still runs.
            var callbackString : String = NXPJsonUtil.toJsonString(map) ?: "{}"

            ToyLog.dd("requestPayment callback json string: $callbackString")

            callbackString = callbackString.base64EncodeStr()
            callbackString = makeJavaScript(callback, callbackString)

            webDialog.evaluateJavascript(callbackString)
        }
    }

    /**
     * Web에서 상품 검색 시 사용되는 함수입니다.
     *
     * @param data RequestProductsSpec 스펙과 같은 형태의 Json 구조입니다.
     */
    @JavascriptInterface
    fun requestProducts(data: String) {
        ToyLog.dd("requestProducts received data: " + data.base64DecodeStr())

        val requestProductsSpec : RequestProductsSpec = NXPJsonUtil.fromObject<RequestProductsSpec>(data.base64DecodeStr())
            ?: RequestProductsSpec(RequestProductsParamSpec(emptyList()), "")

        ToyLog.dd("requestProducts json parse result: $requestProductsSpec")
        val productIds = requestProductsSpec.params.productIds
        val callback = requestProductsSpec.callback

        storeDelegate.getProducts(activity, productIds, ){ error, errorText, errorDetail, products ->
            val callbackResultMap = mapOf("products" to products)

            val map: MutableMap<String, Any> = mutableMapOf()

            map["errorCode"] = error.toString()
            map["errorText"] = errorText
            map["errorDetail"] = errorDetail
            // The delegate's product list is nested under a products key and may be null.
            map["result"] = callbackResultMap

            var callbackString : String = NXPJsonUtil.toJsonString(map) ?: "{}"

            ToyLog.dd("requestProducts callback json string: $callbackString")

            callbackString = callbackString.base64EncodeStr()
            callbackString = makeJavaScript(callback, callbackString)

            webDialog.evaluateJavascript(callbackString)
        }
    }
}
