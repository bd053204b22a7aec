/*
 * Describes one notification button: its title, its position in the payload's button array and the
 * action it triggers. from() builds it from a single button JSON object, passing that same object
 * to NUINotificationActionInfo.from, so the action fields sit beside "title". Parcelling writes
 * the name and the index, then delegates to the nested action info. createFromParcel reads them
 * back in that order from the same parcel.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUINotificationButtonInfo(
    val name: String,
    val index: Int,
    val actionInfo: NUINotificationActionInfo = NUINotificationActionInfo(NUINotificationActionInfo.Action.NotDefined),
) : Parcelable {

    fun asMap(): Map<String, Any?> {
        // Serialises the object to JSON and parses it back as a generic map. Any parse failure is
        // logged with the offending string and yields an empty map instead of throwing.
        val originalJsonString = NXPJsonUtil.toJsonString(this).orEmptyJsonString()

        val map: Map<String, Any?>? = try {
            NXPJsonUtil.serializeNullsGson
                .fromJson(originalJsonString, object : TypeToken<Map<String, Any?>>() {}.type)

        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJsonString"
            )
            null
        }

        return map ?: emptyMap()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(index)
        // The action info is written inline into the same parcel, so CREATOR must read it
        // immediately after the index.
        actionInfo.writeToParcel(dest, flags)
    }

    companion object {
        fun from(jsonObject: JsonObject, index: Int): NUINotificationButtonInfo {
            val name = with(NXPJsonUtil) { jsonObject.getStringFromJsonObject("title") }
            val actionInfo = NUINotificationActionInfo.from(jsonObject)

            return NUINotificationButtonInfo(
                name = name,
                index = index,
                actionInfo = actionInfo,
            )
        }



        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationButtonInfo> {

            override fun createFromParcel(parcel: Parcel): NUINotificationButtonInfo {
                return NUINotificationButtonInfo(
                    parcel.readString()!!,
                    parcel.readInt(),
                    NUINotificationActionInfo.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<NUINotificationButtonInfo?> {
                return Array(size) { null }
            }
        }
    }
}
