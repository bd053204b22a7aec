/*
 * Serializes only the items entry of meta into JSON for a UserConsentList recipe. A missing items
 * key gives an empty string.
 */
package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 동의 항목 리스트 (UserConsentList) 생성 전략.
 */
internal object UserConsentListFactory {

    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.UserConsentList {
        val data = meta["items"]?.let { NXPJsonUtil.toJsonString(it) } ?: ""
        return NUIRecipe.UserConsentList(title = title, jsonString = data, code = code)
    }
}
