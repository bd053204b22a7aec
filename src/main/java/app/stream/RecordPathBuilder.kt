/*
 * Builds a recording file path by joining a base directory with fields read from the AppSettings
 * singleton, the given video type, a task or session label and an offset timestamp. The base
 * directory lives in object state and is replaced through setBasePath, so a change affects every
 * later name.
 */
package app.stream

import app.AppSettings
import java.util.Date

object RecordPathBuilder {
    private var basePath: String? = null

    fun buildFileName(videoType: String): String {
        // With no base path set, the default directory is used; the name ends with current epoch
        // milliseconds plus timeOffset, e.g. 1000 plus 50 gives 1050.
        return ((basePath ?: "/home/ubuntu/record") + "/" +
                AppSettings.getInstance().accountId + "_" +
                AppSettings.getInstance().userId + "_" +
                AppSettings.getInstance().projectId + "_" +
                AppSettings.getInstance().testId + "_" +
                AppSettings.getInstance().appType + "@" +
                videoType + "_" +
                AppSettings.getInstance().deviceModel + "_"
                // Test app types prefer the task name when one is set
                + (if (AppSettings.getInstance().appType == "apptest" || AppSettings.getInstance().appType == "mobileux") {
                    // For test app types taskName must be non-null here, or the !! throws.
                    if (AppSettings.getInstance().taskName!!.isNotEmpty()) {
                        AppSettings.getInstance().taskName + "_" + "0_"
                    } else {
                        AppSettings.getInstance().sessionId + "_" + "0_"
                    }
                } else {
                   AppSettings.getInstance().sessionId + "_" + "0_"
                })
                + (Date().time + AppSettings.getInstance().timeOffset))
    }

    fun setBasePath(path: String?) {
        basePath = path
    }
}
