/*
 * Carries the single image URL used for a notification's big picture. It is parcelled as one
 * string, which createFromParcel reads back with !!, so a null string there throws instead of
 * yielding an empty URL.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable

data class NUINotificationBitmapImageInfo(
    val imgUrl: String = ""
): Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imgUrl)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationBitmapImageInfo> {

            override fun createFromParcel(parcel: Parcel): NUINotificationBitmapImageInfo {
                return NUINotificationBitmapImageInfo(
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<NUINotificationBitmapImageInfo?> {
                return Array(size) { null }
            }
        }
    }
}
