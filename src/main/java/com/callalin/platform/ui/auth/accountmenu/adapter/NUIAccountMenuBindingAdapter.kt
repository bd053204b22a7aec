/*
 * Data-binding adapters for an account menu that pick button visibility, a provider icon and a
 * partly bolded account label from an integer login type and a bound-to-Beanfun flag. The label
 * adapter reads every string through NUILocaleManager's localized context and the display name
 * from the NXToySessionManager singleton. It passes both to the top-level helpers, which map the
 * login type, converted to the NXToyLoginType enum, to string or drawable resources. The Arena
 * text also reads region flags from the NXToyCommonPreferenceController singleton.
 */
package com.callalin.platform.ui.auth.accountmenu.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * With requireAll the adapter runs only when the layout sets both attributes; guest logins show
 * the change button only once bound, and every other login type always shows it.
 */
@BindingAdapter("gamaniaChangeAccountButtonVisibility", "isBindBeanfunAccount", requireAll = true)
fun setChangeAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    if (loginType == NXToyLoginType.LoginTypeGuest.value) {
        button.visibility = if(!isBind) View.GONE else View.VISIBLE
    } else {
        button.visibility = View.VISIBLE
    }
}

/**
 * Beanfun logins never show the link button; any other type shows it only while unbound, e.g.
 * Google with isBind false gives VISIBLE, and with isBind true gives GONE.
 */
@BindingAdapter("gamaniaLinkAccountButtonVisibility", "isBindBeanfunAccount", requireAll = true)
fun setLinkAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    if (loginType == NXToyLoginType.LoginTypeBeanfun.value ) {
        button.visibility = View.GONE
    } else {
        button.visibility = if(!isBind) View.VISIBLE else View.GONE
    }
}

@BindingAdapter("gamaniaLoginType")
fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
    val iconResId = loginIconType(loginType)
    // loginIconType returns -1 for unmapped types, so this guard leaves whatever image the view
    // already had instead of passing an invalid resource id.
    if (iconResId > 0) {
        imageView.setImageResource(iconResId)
    }
}

@BindingAdapter("gamaniaLoginType", "isBindBeanfunAccount", requireAll = true)
fun setLoginTypeText(textView: TextView, loginType: Int, isBind: Boolean) {
    val context = textView.context
    // Every string below is read through this localized context, so the label follows
    // NUILocaleManager's locale rather than the raw context's.
    val localizedContext = NUILocaleManager.localizedContext(context)
    val userName: String
    if (loginType == NXToyLoginType.LoginTypeGuest.value) {
        // 게스트 유저 일때 안내 문구를 덧붙이고 [ ] 구간을 굵게 표시
        userName = String.format(localizedContext.getString(R.string.npres_account_menu_desc), getNameFromLoginType(localizedContext, loginType))
        // The bold range is computed on userName alone; because userName is the first line of
        // text, those offsets are also valid in the combined text.
        val desc = localizedContext.getString(R.string.npres_account_menu_desc_guset)
        val text = "$userName\n$desc"
        textView.text = text.toBoldSpannableString(userName.indexOf("["), userName.indexOf("]"))
    } else if (loginType == NXToyLoginType.LoginTypeBeanfun.value) {
        // A session without a display name yields "", for which indexOf returns 0 and the bold
        // range is empty (start and end both 0).
        val displayName = NXToySessionManager.getInstance().getSession().displayName ?: ""
        // The helper switches on the enum, so the int is converted first; the Beanfun format
        // embeds displayName, which indexOf then locates for bolding.
        userName = getUserNameAsLoginTypeText(localizedContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName)
        val start = userName.indexOf(displayName)
        textView.text = userName.toBoldSpannableString(start, start + displayName.length)
    } else {
        // 로그인 유저  일때
        val displayName = NXToySessionManager.getInstance().getSession().displayName ?: ""
        var nameText: String

        // When bound, displayName is placed first, so indexOf returns 0 and the bold range is 0 to
        // displayName.length, followed by the formatted already-bound line.
        if (isBind) {
            var accountName = localizedContext.getString(R.string.npres_account_already_bind_to_beanfun)
            accountName = String.format(accountName, getNameFromLoginType(localizedContext, loginType))
            nameText = "$displayName\n$accountName"
            val start = nameText.indexOf(displayName)
            textView.text = nameText.toBoldSpannableString(start, start + displayName.length)
        } else {
            // The helper returns "" for types it does not map (e.g. Kakao), so ifEmpty falls back
            // to the bare display name, which indexOf then finds at 0.
            nameText = getUserNameAsLoginTypeText(localizedContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName).ifEmpty { displayName }
            val start = nameText.indexOf(displayName)
            // The end is inclusive, so the name may close the text.
            textView.text = nameText.toBoldSpannableString(start, start + displayName.length - 1)
        }
    }
}

/**
 * Returns the provider's localized format filled with userName. Guest ignores userName, NXCom and
 * NXJapan share the nxcom text, and any unlisted type returns "".
 */
fun getUserNameAsLoginTypeText(localizedContext: Context, loginType: NXToyLoginType, userName: String): String {
    return when (loginType) {
        NXToyLoginType.LoginTypeFaceBook -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_facebook), userName)
        NXToyLoginType.LoginTypeGoogle -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_google), userName)
        NXToyLoginType.LoginTypeTwitter -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_twitter), userName)
        NXToyLoginType.LoginTypeNXCom -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        NXToyLoginType.LoginTypeNXArena -> {
            val instance = NXToyCommonPreferenceController.getInstance()
            val useArenaCSByRegion = instance.useArenaCSByRegion
            val initCountryFlag = instance.initCountryFlag
            // The Japan-specific Arena text is used only when useArenaCSByRegion is set and
            // initCountryFlag equals "JP"; a null flag compares false, so it falls back to the
            // nxcom text.
            val useArena = useArenaCSByRegion && "JP" == initCountryFlag
            if (useArena) {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_arena_jp), userName)
            } else {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
            }
        }

        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_naver), userName)
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.nplogin_login_text_msg_guest)
        NXToyLoginType.LoginTypePlayNow -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_playnow), userName)
        NXToyLoginType.LoginTypeGameCenter -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_gamecenter), userName)
        NXToyLoginType.LoginTypeApple -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_apple), userName)
        NXToyLoginType.LoginTypeLine -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_line), userName)
        NXToyLoginType.LoginTypeBeanfun -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_beanfun), userName)
        NXToyLoginType.LoginTypeNXJapan -> String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)

        else -> ""
    }
}

/**
 * Returns a drawable id or -1. NXCom, NXArena and NXJapan share one icon, Guest and PlayNow share
 * another, and types such as Kakao, MapleId and PlayPark get -1.
 */
@DrawableRes
fun loginIconType(loginType: Int): Int {
    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> R.drawable.ic_account_facebook
        NXToyLoginType.LoginTypeGoogle -> R.drawable.ic_account_google
        NXToyLoginType.LoginTypeTwitter -> R.drawable.ic_account_x
        NXToyLoginType.LoginTypeNXCom,
        NXToyLoginType.LoginTypeNXArena,
        NXToyLoginType.LoginTypeNXJapan -> R.drawable.ic_account_nexon
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> R.drawable.ic_account_naver
        NXToyLoginType.LoginTypeGuest,
        NXToyLoginType.LoginTypePlayNow -> R.drawable.ic_account_guest
        NXToyLoginType.LoginTypeGameCenter -> R.drawable.ic_account_playgame
        NXToyLoginType.LoginTypeApple -> R.drawable.ic_account_apple
        NXToyLoginType.LoginTypeLine -> R.drawable.ic_account_line
        NXToyLoginType.LoginTypeBeanfun -> R.drawable.ic_account_gamapass
        else -> -1
    }
}

/**
 * Returns the localized provider name used in the guest and bound labels. Unlike the icon map, it
 * covers Kakao, MapleId and PlayPark but not PlayNow, so PlayNow gets "".
 */
fun getNameFromLoginType(localizedContext: Context, loginType: Int): String {
    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> localizedContext.getString(R.string.nplogin_type_facebook_btn)
        NXToyLoginType.LoginTypeGoogle -> localizedContext.getString(R.string.nplogin_type_gplus_btn)
        NXToyLoginType.LoginTypeTwitter -> localizedContext.getString(R.string.nplogin_type_twitter_btn)
        NXToyLoginType.LoginTypeNXCom,
        NXToyLoginType.LoginTypeNXArena,
        NXToyLoginType.LoginTypeNXJapan -> localizedContext.getString(R.string.nplogin_type_nexon_btn)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> localizedContext.getString(R.string.nplogin_type_naver_btn)
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.nplogin_type_guest_btn)
        NXToyLoginType.LoginTypeGameCenter -> localizedContext.getString(R.string.nplogin_type_gamecenter_btn)
        NXToyLoginType.LoginTypeApple -> localizedContext.getString(R.string.nplogin_type_apple_signin_btn)
        NXToyLoginType.LoginTypeLine -> localizedContext.getString(R.string.nplogin_type_line_btn)
        NXToyLoginType.LoginTypeBeanfun -> localizedContext.getString(R.string.nplogin_type_beanfun_btn)
        NXToyLoginType.LoginTypeKakao -> localizedContext.getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeMapleId -> localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> localizedContext.getString(R.string.nplogin_type_playpark_btn)
        else -> ""
    }
}
