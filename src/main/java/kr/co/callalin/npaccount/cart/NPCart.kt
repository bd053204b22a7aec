/*
 * Passes account-side cart calls to the NUICart UI layer. Each method launches its own coroutine
 * on the main dispatcher, creates a fresh NUICart, and turns its Result into a callback or
 * close-listener call. On failure, the throwable is cast to NUIError, and its code, message and
 * detail are copied into the matching result type. No state is kept between calls, so the caller
 * must hold the cart id that initCart returns.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.model.NUIError

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

@ExcludeFromDocs
class NPCart {
    /*
    * 장바구니 추가
    */
    fun addCartItem(
        context:Context,
        cartId:String,
        items:List<NPCartItem>,
        callback:(NXToyResult) -> Unit
    ){
        // The scope is made per call and not kept, so this work cannot be cancelled from here; the
        // callback runs inside this main-dispatcher coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            val nuiCartItems = items.mapTo(ArrayList(items.size)) {
                NUICartItem(
                    productId = it.productId,
                    quantity = max(it.quantity, 1),
                    meta = it.meta ?: ""
                )
            }
            nuiCart.addCartItem(
                context,
                cartId,
                nuiCartItems
            ).onFailure { t ->
                val error = t as NUIError
                callback(NXToyResult(error.code, error.message, error.detail))
            }.onSuccess { r ->
                callback(NXToyResult())
            }
        }
    }

    /*
    * 장바구니 상품 수 조회
    */
    fun getCartProductCount (
        context: Context,
        cartId:String,
        callback: (NPGetCartProductCountResult) -> Unit
    ){
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            // On success, the returned count is narrowed with toInt() and passed as the result's
            // first constructor argument.
            nuiCart.getCartProductCount(
                context,
                cartId
            ).onFailure { t ->
                val error = t as NUIError
                callback(NPGetCartProductCountResult(
                    errorCode = error.code,
                    errorText = error.message,
                    errorDetail = error.detail
                ))
            }.onSuccess { r ->
                callback(NPGetCartProductCountResult(r.toInt()))
            }
        }
    }

    /*
    * 장바구니 초기화
    */
    fun initCart (
        context: Context,
        shopId:String = "1",
        callback: (NPInitCartResult) -> Unit
    ){
        // Without a shopId, "1" is sent; on success, the returned cart id is wrapped in the result
        // for later cart calls.
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            nuiCart.initCart(
                context,
                shopId
            ).onFailure { t ->
                val error = t as NUIError
                callback(NPInitCartResult(
                    errorCode = error.code,
                    errorText = error.message,
                    errorDetail = error.detail
                ))
            }.onSuccess { cartId ->
                callback(NPInitCartResult(cartId))
            }
        }
    }

    /*
    * 장바구니 뷰 표시
    */
    fun showCart(
        activity:Activity,
        cartId:String,
        closeListener: NPCloseListener?
    ){
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            // Only the cart id reaches the store view, wrapped in NPStoreDelegateImpl; with a null
            // listener, neither outcome is reported.
            nuiCart.showCart(
                activity,
                NPStoreDelegateImpl(cartId)
            ).onFailure { t ->
                val error = t as NUIError
                // Both outcomes set screenName to ShowCart; only the error fields differ.
                closeListener?.onClose(NXToyCloseResult(error.code, error.message, error.detail).apply {
                    screenName = "ShowCart"
                })
            }.onSuccess { r ->
                closeListener?.onClose(NXToyCloseResult().apply {
                    screenName = "ShowCart"
                })
            }
        }
    }
}
