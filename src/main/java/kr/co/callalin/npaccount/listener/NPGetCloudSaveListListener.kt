/*
 * Converts a raw cloud save list and its error into an NPGetCloudSaveListResult and delivers it
 * through the listener's own onResult, always with a non-null ResultSet.
 */
package kr.co.callalin.npaccount.listener

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError

import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult

internal fun NPGetCloudSaveListListener.convertResult(
    saveLists: List<Map<String, String?>>?,
    error: NUIError?
) {
    // The list is built only when an error object is present and its code equals SUCCESS; with a
    // null error the code becomes 0, message and detail become "", and the ResultSet is empty.
    val resultSet = if (error?.standardErrorCode == NXToyErrorCode.SUCCESS.value) {
        NPGetCloudSaveListResult.ResultSet(saveLists?.map {
            // Each map entry becomes one info object; a missing key yields a null field rather
            // than an error.
            NPGetCloudSaveListResult.NPCloudSaveListInfo(it["guid"], it["fileKey"], it["createdAt"], it["modifiedAt"])
        } ?: emptyList())
    } else {
        null
    }

    onResult(
        NPGetCloudSaveListResult(
            error?.standardErrorCode ?: 0,
            error?.standardErrorMessage ?: "",
            error?.standardErrorDetail ?: "",
            resultSet ?: NPGetCloudSaveListResult.ResultSet(emptyList())
        )
    )
}
