@file:JvmName("NUICommunityBannerKt")

package com.callalin.platform.ui.community.models

// Maps each TAB banner to its link value and an ARGB label color ("#" becomes an opaque "FF" alpha prefix).
fun List<NUICommunityBanner>?.getSubBoardLabelColorInfos() : List<Pair<String, String>>
{
    return when{
        // Null or empty input still yields one entry: an empty key with opaque black.
        this.isNullOrEmpty() -> listOf("" to "FF000000")
        else -> this.filter { it.linkType == NUICommunityBanner.LinkType.TAB }.map { it.linkValue.toString() to it.threadBarColor.replace("#", "FF") }
    }
}
