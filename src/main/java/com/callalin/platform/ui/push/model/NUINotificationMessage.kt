package com.callalin.platform.ui.push.model

import org.json.JSONObject

/**
 * A null subject, body or meta becomes an empty string, so all three keys are always present.
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    val data = JSONObject()
    data.put("title", subject.orEmpty())
    data.put("message", body.orEmpty())
    data.put("meta", this.metaString.orEmpty())

    return data
}

private const val KEY_SENDER = "senderNPSN"
private const val KEY_TOY = "toy"
