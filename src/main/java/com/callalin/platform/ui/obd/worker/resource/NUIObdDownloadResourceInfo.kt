package com.callalin.platform.ui.obd.worker.resource

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * A resource that checkResource found to download or delete. The worker fetches deltaInfo, when
 * set, as a patch of the file already in place, else objects, from url; the assembled file must
 * hash to verificationHash.
 */
@ExcludeFromDocs
data class NUIObdDownloadResourceInfo(
    val resourceName: String,
    val resourceEncodingName: String,
    val url: String = "",
    val verificationHash: String = "",
    val diffReleaseHash: String = "",
    val groupName: String = "",
    val objects: List<NUIObdResourceObject> = emptyList(),
    val deltaInfo: List<NUIObdResourceObject>? = null
)
