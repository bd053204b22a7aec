/*
 * from() turns a message Bundle into one value by reading every field as a string and deriving the
 * style, picture, flags, icon and buttons from those strings. Both asMap() and parcelling go
 * through NXPJsonUtil's JSON form of the whole object, so they only need the class to survive that
 * JSON round trip. toJsonForEngine() keeps only subject, body and meta, under the keys title,
 * message and meta.
 */
package com.callalin.platform.ui.push.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.json.JSONObject

/**
 * One push, remote or local, as the toy push server or the game sends it. The bundle keys are the
 * payload keys; the property names are the keys the push ack and upstream requests read from
 * asMap(). Parcelled as its JSON.
 */
data class NUINotificationMessage(
    val npsn: String? = null,
    val token: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val metaString: String? = null,
    val pushId: String? = null,
    val messageId: String? = null,
    val svcId: String? = null,
    val timestamp: String? = null,
    val utc: String? = null,
    val styleInfo: NUINotificationStyleInfo? = NUINotificationStyleInfo(NUINotificationStyleInfo.StyleType.Normal),
    val bigContentText: String? = null,
    val bigContentTitle: String? = null,
    val url: String? = null,
    val videoUrlType: String? = null,
    val sound: String? = null,
    val iconUrl: String? = null,
    val console: String? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    val abGroup: String? = null,
    val pushSourceType: String? = KEY_TOY,
    val isLocalPush: Boolean = false,
    val isForce: Boolean = false,
    val isForeground: String? = null,
    val useActivity: String? = null,
    val group: String = KEY_TOY,
    val iconResource: Int = 0,
    val color: Int = 0,
    val buttonInfoList: List<NUINotificationButtonInfo>? = null,
    var originalJson: String = "{}",
) : Parcelable {

    /**
     * Converts via a JSON string into a map. On any exception it logs under the push category and
     * returns an empty map, so callers see no failure.
     */
    fun asMap(): Map<String, Any> {
        val map: Map<String, Any>? = try {
            NXPJsonUtil.fromObject(NXPJsonUtil.toJsonString(this), object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "NUINotificationMessage.asMap exception $e")
            null
        }
        return map ?: emptyMap()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole message travels as one JSON string that CREATOR parses with fromObjectOrThrow,
        // so a new field needs no parcel change as long as the JSON mapping reads it back.
        dest.writeString(NXPJsonUtil.toJsonString(this))
    }

    companion object {
        /**
         * Reads a push payload. A missing body falls back to "message", and the small icon is the
         * application's icon.
         */
        @JvmStatic
        fun from(context: Context, bundle: Bundle): NUINotificationMessage {
            // Every bundle value is turned into text with toString, so numbers and booleans are
            // compared as strings below, and a missing key gives null.
            fun str(key: String): String? = bundle.get(key)?.toString()
            // "buttons" is JSON text parsed into an array. Only object elements become buttons,
            // and each keeps its original array position as index, so a non-object element leaves
            // a gap in the indices.
            val buttons = str("buttons")?.let { NXPJsonUtil.fromObject(it, JsonArray::class.java) }
            // A missing or non-numeric "style" gives code 0, which is Normal. isLocalPush is true
            // only for "true" in any case, while isForce also accepts "1". The icon falls back to
            // the platform's default app icon when the application's icon id is 0.
            return NUINotificationMessage(
                npsn = str(KEY_SENDER),
                token = str("token"),
                subject = str("subject"),
                body = str("body") ?: str("message"),
                metaString = str("meta"),
                pushId = str("pushId"),
                messageId = str("google.message_id"),
                svcId = str("svcId"),
                timestamp = str("timestamp"),
                utc = str("utc"),
                styleInfo = NUINotificationStyleInfo(str("style")?.toIntOrNull() ?: 0),
                bigContentText = str("bigContentText"),
                bigContentTitle = str("bigContentTitle"),
                url = str("url"),
                videoUrlType = str("videoUrlType"),
                sound = str("sound"),
                iconUrl = str("iconUrl"),
                console = str("console"),
                bigPictureImageInfo = str("thumbnail")?.let { NUINotificationBitmapImageInfo(it) },
                abGroup = str("abGroup"),
                pushSourceType = str("pushSourceType") ?: KEY_TOY,
                isLocalPush = str("isLocalPush").toBoolean(),
                isForce = str("isForce").let { it == "1" || it.toBoolean() },
                isForeground = str("isForeground"),
                useActivity = str("useActivity"),
                group = str("group") ?: KEY_TOY,
                iconResource = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon,
                buttonInfoList = buttons?.mapIndexedNotNull { i, el ->
                    (el as? JsonObject)?.let { NUINotificationButtonInfo.from(it, i) }
                },
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationMessage> {
            override fun createFromParcel(parcel: Parcel): NUINotificationMessage =
                NXPJsonUtil.fromObjectOrThrow(parcel.readString()!!, NUINotificationMessage::class.java)

            override fun newArray(size: Int): Array<NUINotificationMessage?> = Array(size) { null }
        }
    }
}

/**
 * Nulls become empty strings, so all three keys are always present; a push with only a body gives
 * title "" and meta "".
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    val data = JSONObject()
    data.put("title", subject.orEmpty())
    data.put("message", body.orEmpty())
    data.put("meta", this.metaString.orEmpty())

    return data
}

/**
 * Bundle key whose value becomes the npsn property.
 */
private const val KEY_SENDER = "senderNPSN"
/**
 * Default for pushSourceType and group when the payload omits them.
 */
private const val KEY_TOY = "toy"
