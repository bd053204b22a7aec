/*
 * Wraps existing provider authentication info and adds Arena two-factor fields. It copies the
 * wrapped object's login type, id, password chars, email, biz token and refresh token into the
 * superclass. writeToParcel writes the wrapped object first, then the user id, security token,
 * device identifier and security state. Creator reads them back in that same order, so the two
 * methods must change together. Every read uses !!, so a parcel with a null string or a null
 * wrapped object throws.
 */
package com.callalin.platform.auth.model

import android.os.Parcel
import android.os.Parcelable

class NXPArenaProviderAuthenticationInfo(
    val authenticationInfo: NXPProviderAuthenticationInfo,
    override val platformUserId: String,
    override val securityToken: String,
    override val deviceIdentifier: String,
    override val securityState: Int = 0,
) : NXPProviderAuthenticationInfo(
    authenticationInfo.loginType,
    authenticationInfo.id,
    authenticationInfo.passwordChars,
    authenticationInfo.email,
    authenticationInfo.fbBizToken,
    authenticationInfo.refreshToken
), NXPArena2FAAuthenticationInfo {

    class Creator : Parcelable.Creator<NXPArenaProviderAuthenticationInfo> {
        override fun createFromParcel(parcel: Parcel): NXPArenaProviderAuthenticationInfo {
            return NXPArenaProviderAuthenticationInfo(
                parcel.readParcelable(NXPArenaProviderAuthenticationInfo::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NXPArenaProviderAuthenticationInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole wrapped object goes into the parcel, and the copied superclass fields are
        // rebuilt from it when read.
        dest.writeParcelable(authenticationInfo, flags)
        dest.writeString(platformUserId)
        dest.writeString(securityToken)
        dest.writeString(deviceIdentifier)
        dest.writeInt(securityState)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NXPArenaProviderAuthenticationInfo> = Creator()
    }
}
