package com.callalin.datasdk.log

import java.util.concurrent.TimeUnit

/**
 * Carries a setting to the handler thread (a field and its value, or a send period); it is never
 * stored or sent itself.
 */
class NPARequestLog(
    val key: String? = null,
    val value: String? = null,
    val period: Long = 0,
    val timeUnit: TimeUnit? = null
) : NXPLog()
