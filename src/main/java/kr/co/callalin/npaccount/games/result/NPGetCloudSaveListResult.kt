package kr.co.callalin.npaccount.games.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPGetCloudSaveListResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet = ResultSet(emptyList()),
) : NXToyResult(errorCode, errorText, errorDetail) {

    data class ResultSet(
        val cloudSaveList: List<NPCloudSaveListInfo>,
    )

    /**
     * One entry of the list: the save without its data.
     */
    data class NPCloudSaveListInfo(
        val guid: String?,
        val fileKey: String?,
        val createdAt: String?,
        val modifiedAt: String?,
    )

    /**
     * Renders the whole result as JSON instead of the default object text.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
