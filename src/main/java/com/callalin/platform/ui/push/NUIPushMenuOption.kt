package com.callalin.platform.ui.push

import android.os.Parcel
import android.os.Parcelable

/**
 * The title and the row labels of the push settings screen; a null or blank label keeps the
 * screen's own text.
 */
data class NUIPushMenuOption @JvmOverloads constructor(
    val title: String,
    val pushLabelName: String? = null,
    val smsLabelName: String? = null,
    val nightPushLabelName: String? = null,
    val emailLabelName: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(pushLabelName)
        dest.writeString(smsLabelName)
        dest.writeString(nightPushLabelName)
        dest.writeString(emailLabelName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NUIPushMenuOption> {
            override fun createFromParcel(parcel: Parcel): NUIPushMenuOption = NUIPushMenuOption(
                parcel.readString().orEmpty(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

            override fun newArray(size: Int): Array<NUIPushMenuOption?> = arrayOfNulls(size)
        }
    }
}
