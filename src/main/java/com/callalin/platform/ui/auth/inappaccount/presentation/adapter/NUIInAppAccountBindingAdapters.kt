/*
 * Maps a numeric login type to a provider logo drawable, looked up by resource name, and sets it
 * on an ImageView through the "loginTypeIcon" data binding attribute. The other helpers put fixed
 * drawables on views. Resolved identifiers are kept in one shared map keyed by name, so each name
 * goes through getIdentifier only once.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

object NUIInAppAccountBindingAdapters {
    /**
     * Keys are drawable names and values are the ids returned by getIdentifier. A value can be 0
     * when no drawable has that name, so a miss is cached and not looked up again.
     */
    private val drawableNameCache = mutableMapOf<String, Int>()

    /**
     * Several login types share one logo: three types map to the nexon logo and two to the naver
     * logo. Any type not listed returns null, and the icon setter then leaves the image as it is.
     */
    private fun loginTypeToDrawableName(loginType: Int): String? {
        val enumLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
        return when (enumLoginType) {
            NXToyLoginType.LoginTypeFaceBook -> "ic_nui_inapp_account_logo_facebook"
            NXToyLoginType.LoginTypeGoogle -> "ic_nui_inapp_account_logo_google"
            NXToyLoginType.LoginTypeTwitter -> "ic_nui_inapp_account_logo_x"
            NXToyLoginType.LoginTypeNXCom,
            NXToyLoginType.LoginTypeNXArena,
            NXToyLoginType.LoginTypeNXJapan -> "ic_nui_inapp_account_logo_nexon"
            NXToyLoginType.LoginTypeNaver,
            NXToyLoginType.LoginTypeNaverChannel -> "ic_nui_inapp_account_logo_naver"
            NXToyLoginType.LoginTypeApple -> "ic_nui_inapp_account_logo_apple"
            NXToyLoginType.LoginTypeLine -> "ic_nui_inapp_account_logo_line"
            else -> null
        }
    }

    @DrawableRes
    private fun resolveDrawableId(context: Context, drawableName: String): Int {
        // getIdentifier returns 0 when the app package has no drawable with that name, and
        // getOrPut stores that 0 like any other result.
        return drawableNameCache.getOrPut(drawableName) {
            context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        }
    }

    /**
     * Sets the enabled state along with the fixed add-account drawable.
     */
    fun applyAddAccountIcon(imageView: ImageView, isEnabled: Boolean) {
        imageView.isEnabled = isEnabled
        imageView.setImageResource(R.drawable.btn_nui_inapp_account_add)
    }

    fun applyCurrentPlayHeaderIcon(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_nui_inapp_account_refresh)
    }

    fun applyDeleteButtonDrawable(imageView: ImageView) {
        imageView.setImageResource(R.drawable.btn_nui_inapp_account_delete)
    }

    fun applyLogoutButtonDrawable(view: View) {
        view.setBackgroundResource(R.drawable.btn_nui_inapp_account_logout)
    }

    @JvmStatic
    @BindingAdapter("loginTypeIcon")
    fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
        // An unmapped login type returns here, so the ImageView keeps whatever image it already
        // had.
        val drawableName = loginTypeToDrawableName(loginType) ?: return
        val context = imageView.context
        val drawableResId = resolveDrawableId(context, drawableName)
        // A value of 0 means the name was not found, so only the missing resource name is logged.
        if (drawableResId > 0) {
            imageView.setImageResource(drawableResId)
        } else {
            ToyLog.dd("setLoginTypeIcon:missingDrawable | resourceName=$drawableName")
        }
    }
}
