package com.callalin.core_ktx.core.extensions

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * This function is used to convert JSONObject to base64 encoded string
 * @receiver JSONObject for encoding.
 * @param flag encoding parameter. default is Base64.NO_WRAP
 */

fun JSONObject.base64EncodeStr(flag: Int = Base64.NO_WRAP): String =
    Base64.encodeToString(this.toString().toByteArray(), flag)


/**
 * This function is used to convert JSONArray to base64 encoded string
 * @receiver JSONArray for encoding.
 * @param flag encoding parameter. default is Base64.NO_WRAP
 */

fun JSONArray.base64EncodeStr(flag: Int = Base64.NO_WRAP): String =
    Base64.encodeToString(this.toString().toByteArray(), flag)
