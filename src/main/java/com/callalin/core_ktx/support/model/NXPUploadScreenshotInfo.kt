package com.callalin.core_ktx.support.model

/** The description sent with an uploaded screenshot. */
interface NXPUploadScreenshotInfo {
    val id: String
    val title: String
    val situation: String
    val location: String
    val mimeType: String
}
