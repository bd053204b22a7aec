package com.callalin.core_ktx.core.log.logger

import org.json.JSONObject

    /**
     * Map을 JSON 문자열로 변환
     */
    internal fun <K, V> Map<K, V>.toPrettyJsonString() = JSONObject(this).toString()
