/*
 * Models a community home as an id, a layout type and three optional places, each holding banners,
 * threads and a rolling flag. The Type constants are bound to their own names for Gson through
 * SerializedName, and a Place filters its banners according to the home type.
 */
package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

data class NUICommunityHome(
    val communityId : Long?,
    val communityHomeType : NUICommunityHome.Type?,
    var place1 : Place?,
    var place2 : Place?,
    val place3 : Place?
)
{
    enum class Type(val type : String)
    {
        @SerializedName("TYPE1")
        TYPE1("TYPE1"),

        @SerializedName("TYPE2")
        TYPE2("TYPE2"),

        @SerializedName("TYPE3")
        TYPE3("TYPE3"),

        @SerializedName("TYPE4")
        TYPE4("TYPE4"),

        @SerializedName("TYPE6")
        TYPE6("TYPE6"),

        @SerializedName("TYPE7")
        TYPE7("TYPE7");
        companion object {
            /**
             * Matches case-sensitively by constant name and returns null for unknown names such as
             * "TYPE5".
             */
            fun valueOrNullOf(name : String) : Type? = entries.find { it.name == name }
        }
    }
    
    data class Place(
        val banners : List<NUICommunityBanner>,
        val threads : List<NUICommunityThread>,
        val isRolling : Boolean
    ) {

        // Drops iOS banners; an empty result gets a placeholder banner unless the home is TYPE4.
        fun getFilteringBanners(type : Type): MutableList<NUICommunityBanner> {
            // The iOS check ignores case. In a TYPE1 home, banners marked "iOS" and "ios" both
            // drop out, leaving one default banner. In a TYPE4 home the same input gives an empty
            // list.
            return banners
                .filter { banner -> !"iOS".equals(banner.osType,  true) }
                .toMutableList()
                .apply {
                    // The placeholder is a fresh all-default banner, for which isEmptyBanner
                    // returns true.
                    if (isEmpty() && Type.TYPE4 != type) add(NUICommunityBanner())
                }
        }
    }
}
