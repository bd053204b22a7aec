/*
 * Wraps a notification's style type, which can be built from the payload's integer code or
 * directly from the enum. StyleType.of maps integer codes and falls back to Normal for unknown
 * ones; for example, 7 gives Normal. Parcelling writes the enum's name and reads it back with
 * valueOf.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcel
import android.os.Parcelable

data class NUINotificationStyleInfo(
    val styleType: StyleType
) : Parcelable {

    constructor(typeCode: Int) : this(StyleType.of(typeCode)) {

    }

    enum class StyleType(val type : Int){
        Normal(0),
        Image(1),
        Video(2),
        GIF(3),
        Banner(4)

        ;

        companion object {
            fun of(type: Int): StyleType {
                entries.forEach {
                    if (it.type == type) {
                        return it
                    }
                }
                return Normal
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name is written, not the code, so renaming a constant makes valueOf throw when
        // reading.
        dest.writeString(styleType.name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<NUINotificationStyleInfo> {
            override fun createFromParcel(parcel: Parcel): NUINotificationStyleInfo {
                return NUINotificationStyleInfo(
                    StyleType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<NUINotificationStyleInfo?> {
                return Array(size) { null }
            }
        }
    }


}
