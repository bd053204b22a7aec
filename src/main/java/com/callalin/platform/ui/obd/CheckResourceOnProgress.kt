/*
 * Per-file scan callback: it analyzes one resource, marks that file's group as downgraded when the
 * result is not Latest, and then reports the two counts to the listener.
 */
package com.callalin.platform.ui.obd

import android.content.Context

internal class CheckResourceOnProgress(
    private val applicationContext: Context,
    private val groupResourceStatus: MutableMap<String, NUIObd.ResourceStatus>,
    private val onProgress: (total: Int, checked: Int) -> Unit
) : (Int, Int, String, Boolean, String) -> Unit {
    override fun invoke(beforeCount: Int, afterCount: Int, encodingName: String, result: Boolean, groupName: String) {
        val resourceStatus = NUIObd.analyzeResource(
            applicationContext,
            encodingName,
            result,
            groupName
        )

        if (resourceStatus != NUIObd.ResourceStatus.Latest) {
            // An empty group name stands for the base file set; Latest never overwrites, so one
            // stale file keeps its group downgraded.
            groupResourceStatus[if (groupName.isEmpty()) "default" else groupName] = resourceStatus
        }
        onProgress.invoke(afterCount, beforeCount)
    }
}
