/*
 * Declares the login operations a login view delegates: signing in by provider code, with supplied
 * or pending authentication info, switching accounts, opening terms text, and adding or removing
 * primary-platform change observers. The sign-in and account-change calls report their outcome
 * through a listener that takes an NXToyResult.
 */
package com.callalin.platform.ui.auth.delegate

import android.app.Activity
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.core.requestpostman.result.NXToyResult

interface NUILoginViewDelegate {
    fun loginWithType(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit)

    fun changeAccount(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit)

    fun signInWithAuthInfo(activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginListener: (NXToyResult) -> Unit)

    fun signInWithPendingAuthenticationInfo(activity: Activity, loginListener: (NXToyResult) -> Unit)

    fun showTermsAndPrivacyPolicyWeb(activity: Activity, clickedText: String, termsLinkText: String)

    /**
     * Pair each add with removePrimaryPlatformChangeObserver using the same observer instance.
     */
    fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)

    fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)
}
