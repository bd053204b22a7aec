package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

/**
 * 스토어에서 웹으로 결제, 상품 정보 등의 기능을 구현하기 위해서
 * 필요한 기능을 제공하기 위한 델리게이트입니다.
 */
interface NUIStoreDelegate {
    fun purchase(activity: Activity, products: List<Map<String, String>>, csMeta: String?, servicePayload: String?,  callback: (Int, String, String) -> Unit)
    fun getProducts(context: Context, productIds: List<String>, callback: (Int, String, String, List<*>?) -> Unit)

    val cartId: String
}
