/*
 * Describes what tapping a push or one of its buttons does: an Action, an ActionType and a target
 * URL. from() reads the two integer codes from a JSON object and maps each to its enum, falling
 * back to NotDefined. It then picks the URL from the nested "urls" object by action and, for deep
 * and app links, by the configured store type. The Parcelable pair writes and reads the two enum
 * names and then the URL, so the write order and the read order must stay matched.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUINotificationActionInfo @JvmOverloads constructor(
    val action: Action,
    val actionType: ActionType = ActionType.NotDefined,
    val url: String = ""
) : Parcelable {

    /**
     * Codes are matched by their value field, not by ordinal; Video is -2 and -1 is the fallback.
     */
    enum class Action(val value: Int) {
        WebLink(0),
        DeepLink(1),
        AppLink(2),
        AppLaunch(3),
        Upstream(4),
        Video(-2),
        NotDefined(-1);

        companion object {
            /**
             * Linear search over all entries; an unknown code, such as 7, yields NotDefined rather
             * than throwing.
             */
            fun of(value: Int): Action {
                values().forEach {
                    if (it.value == value) {
                        return it
                    }
                }
                return NotDefined
            }
        }
    }

    enum class ActionType(val type: Int) {
        MAIL(0),
        AUCTION(1),
        SHOP(2),
        NOTI(3),
        COMMUNITY(4),
        CUSTOMER_CENTER(5),
        ETC(6),
        NotDefined(-1);

        companion object {
            /**
             * Same lookup as Action.of, so an unknown type such as 9 yields NotDefined.
             */
            fun of(type: Int): ActionType {
                values().forEach {
                    if (it.type == type) {
                        return it
                    }
                }
                return NotDefined
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enum names are written, not codes, so renaming a constant makes valueOf throw in
        // createFromParcel for parcels written under the old name.
        dest.writeString(action.name)
        dest.writeString(actionType.name)
        dest.writeString(url)
    }

    companion object {

        fun from(jsonObject: JsonObject): NUINotificationActionInfo {
            // An unmatched code becomes NotDefined, which falls to the else branch and leaves url
            // empty.
            val action = Action.of(with(NXPJsonUtil) { jsonObject.getIntOrElse("action") })

            val urlsObj = jsonObject.getAsJsonObject("urls")
            var url = ""

            when (action) {

                Action.WebLink -> {
                    url = with(NXPJsonUtil) { urlsObj.getStringFromJsonObject("webUrl") }
                }

                // The URL is chosen by store type, compared ignoring case; any other store type
                // leaves url empty.
                Action.DeepLink, Action.AppLink -> {
                    val storeType = NXPApplicationConfigManager.getInstance().storeType
                    when {
                        storeType.equals("samsung", true) -> {
                            url = with(NXPJsonUtil) { urlsObj.getStringFromJsonObject("galaxyUrl") }
                        }

                        storeType.equals("one", true) -> {
                            url = with(NXPJsonUtil) { urlsObj.getStringFromJsonObject("oneUrl") }
                        }

                        storeType.equals("google", true) -> {
                            url = with(NXPJsonUtil) { urlsObj.getStringFromJsonObject("playUrl") }
                        }
                    }
                }


                Action.Upstream -> {
                    url = with(NXPJsonUtil) { urlsObj.getStringFromJsonObject("upUrl") }
                }


                else -> {

                }
            }

            val actionType = ActionType.of(with(NXPJsonUtil) { jsonObject.getIntOrElse("actionType") })

            return NUINotificationActionInfo(
                action = action,
                actionType = actionType,
                url = url
            )
        }


        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationActionInfo> {

            override fun createFromParcel(parcel: Parcel): NUINotificationActionInfo {
                // Reads in the order writeToParcel writes; valueOf throws on an unknown name, and
                // !! throws on a null string.
                return NUINotificationActionInfo(
                    Action.valueOf(parcel.readString()!!),
                    ActionType.valueOf(parcel.readString()!!),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<NUINotificationActionInfo?> {
                return Array(size) { null }
            }
        }
    }


}
