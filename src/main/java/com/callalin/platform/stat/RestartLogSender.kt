/*
 * Passes true to restartLogSenderIfNeeded, where the send functions pass false.
 */
package com.callalin.platform.stat

internal fun restartLogSender() {
    NXPNXLog.restartLogSenderIfNeeded(true)
}
