package com.callalin.core_ktx.core.log.model

import com.callalin.core_ktx.core.log.constant.NXPLogLevel

/** One finished log line and the level it was written at. */
data class NXPToyLog(val logLevel: NXPLogLevel, val log: String)
