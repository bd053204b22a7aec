/*
 * Models a community home layout: an id, a layout Type, and three nullable Place slots, each
 * holding banners, threads and a rolling flag.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

import com.google.gson.annotations.SerializedName

data class NXPCommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    val place1: Place?,
    val place2: Place?,
    val place3: Place?
) {
    data class Place(
        val banners: List<NXPCommunityBanner>,
        val threads: List<NXPCommunityThread>,
        val isRolling: Boolean
    )

    enum class Type(val type: String) {
        /**
         * Gson maps these JSON strings to the matching constant.
         */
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
             * Matches on the exact, case-sensitive constant name and returns null instead of
             * throwing, so "type1" gives null.
             */
            fun valueOrNullOf(name: String): Type? {
                return entries.firstOrNull {
                    it.name == name
                }
            }
        }
    }
}
