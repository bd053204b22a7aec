/*
 * Connects the platform store delegate interface to NPStore. getProducts and purchase each start a
 * request on a new NPStore. When that request answers, the typed result is unpacked into the
 * caller's plain callback as error code, text and detail, with the product list added for lookups.
 * The only shared state is cartId, which is passed into every purchase.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUIStoreDelegate
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIPurchaseProduct

import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.store.NPStore

@ExcludeFromDocs
class NPStoreDelegateImpl(override val cartId: String = "") : NUIStoreDelegate {

    private fun onProductsResult(
        callback: (Int, String, String, List<*>?) -> Unit,
        result: NXToyRequestProductsResult
    ) {
        callback.invoke(
            result.errorCode,
            result.errorText,
            result.errorDetail,
            result.result.products
        )
    }

    private fun onPurchaseResult(callback: (Int, String, String) -> Unit, result: NXToyBillingResult) {
        callback.invoke(result.errorCode, result.errorText, result.errorDetail)
    }

    override fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (Int, String, String, List<*>?) -> Unit
    ) {
        NPStore().requestProduct(context, productIds) {
            onProductsResult(callback, it as NXToyRequestProductsResult)
        }
    }

    override fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        csMeta: String?,
        servicePayload: String?,
        callback: (Int, String, String) -> Unit
    ) {
        val purchaseProducts = products.map { map ->
            NUIPurchaseProduct().apply {
                // A missing productId or meta key becomes an empty string, not null.
                productId = map["productId"].orEmpty()
                // A missing quantity becomes 0, while a value that is not a decimal integer, such
                // as "2x", makes toInt throw NumberFormatException.
                quantity = map["quantity"]?.toInt() ?: 0
                meta = map["meta"].orEmpty()
            }
        }
        // The constructor's cartId, an empty string by default, is the last builder argument, so
        // every purchase through this delegate carries the same cart.
        val params = NUIPurchaseParams.Builder(
            purchaseProducts,
            csMeta,
            servicePayload,
            null,
            null,
            false,
            null,
            cartId
        ).build()
        NPStore().requestPayment(activity, params) {
            onPurchaseResult(callback, it as NXToyBillingResult)
        }
    }
}
