/*
 * Models one community banner. Every field has a default, so an all-default instance has no
 * images, link type NONE and banner id 0.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityBanner(
    val title : String? = null,
    val verticalImageUrl : String? = null,
    val horizontalImageUrl : String? = null,
    val webImageUrl : String? = null,
    val linkType : LinkType = LinkType.NONE,
    val linkValue : String? = null,
    val bannerId : Long = 0,
    val exposureType : String = "ALWAYS",
    val startDate : String? = null,
    val endDate : String? = null,
    val osType : String = "AOS",
    val threadBarColor : String = "000000"
)
{

    /**
     * A banner counts as empty only when both the horizontal and the vertical image URLs are null
     * or empty. The title, web image and link are ignored.
     */
    fun isEmptyBanner() = horizontalImageUrl.isNullOrEmpty() && verticalImageUrl.isNullOrEmpty()

    enum class LinkType(val value : Int)
    {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);
        companion object
        {
            // Matches by constant name, not by numeric value, and is case-sensitive. An unknown
            // name gives null instead of throwing as valueOf would.
            fun valueOrNullOf(name : String) : LinkType? = entries.find { it.name == name }
        }
    }
}
