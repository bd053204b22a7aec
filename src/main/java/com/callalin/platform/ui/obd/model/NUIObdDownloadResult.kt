package com.callalin.platform.ui.obd.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.model.NUIError

/**
 * @param downloadDuration 다운로드 소요 시간
 * @param error 에러가 발생하였을 때 반환
 */
@ExcludeFromDocs
@Suppress("unused")
data class NUIObdDownloadResult(
    val downloadDuration: Long = 0,
    val resourcePatchDuration: Long = 0,
    val filesMap: Map<String, String>? = null,
    val error: NUIError? = null
)
