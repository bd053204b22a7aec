package com.callalin.platform.ui.obd.worker.resource

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * One 32 MB object of a resource as the download job fetches it: its index in the file, its
 * hash, its size and the bytes still to download.
 */
@ExcludeFromDocs
data class NUIObdResourceObject(
    val index: Int,
    val hash: String,
    val objectSize: Int = 0,
    val downloadSize: Int = 0
)
