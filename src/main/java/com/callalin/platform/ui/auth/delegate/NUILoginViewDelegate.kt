package com.callalin.platform.ui.auth.delegate

import android.app.Activity
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import k4.l_2

/**
 * Login entry points for the UI. Each takes the calling activity and reports back through
 * loginListener.
 */
internal interface NUILoginViewDelegate {
    fun loginWithType(activity: Activity, providerCode: Int, loginListener: l_2)

    fun changeAccount(activity: Activity, providerCode: Int, loginListener: l_2)

    fun signInWithAuthInfo(activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginListener: l_2)

    fun signInWithPendingAuthenticationInfo(activity: Activity, loginListener: l_2)

    fun showTermsAndPrivacyPolicyWeb(activity: Activity, clickedText: String, termsLinkText: String)

    /**
     * Observers added here stay registered until removePrimaryPlatformChangeObserver is called
     * with the same instance.
     */
    fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)

    fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)
}
