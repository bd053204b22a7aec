package com.callalin.core_ktx.core.log.model

/** Where a log call was made. */
data class NXPStackTraceInfo(val className: String, val methodName: String, val lineNumber: String) {
    override fun toString(): String = "($className.$methodName:$lineNumber)"
}
