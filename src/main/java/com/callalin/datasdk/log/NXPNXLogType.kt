/*
 * Pairs each log kind with the string a log uses as logType, which also names the body's key.
 */
package com.callalin.datasdk.log

/**
 * Log type Types
 */
enum class NXPNXLogType(val logType: String) {
    Initialize("initialize"),
    InternalStage("NXLog_InternalStage"),
    SystemSnapshot("NXLog_SystemSnapshotM"),
    Summary("NXLog_SdkSummary"),
    InputEvent("NXLog_InputEventSequenceM"),
    DeviceSenso("NXLog_DeviceSensor"),
    Exception("NXLog_Exception");
}
