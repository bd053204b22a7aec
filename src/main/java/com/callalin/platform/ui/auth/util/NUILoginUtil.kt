/*
 * Turns login types into the localized text and drawable resource IDs that the login screens show,
 * and also picks a layout orientation and commits autofill data. Functions that take an Int first
 * convert it with NXToyLoginType.convertIntLoginTypeToEnumLoginType and then branch on the enum.
 * Text is read through NUILocaleManager.localizedContext, so the app's chosen locale applies
 * rather than the context's own resources. For Arena login, the text functions read shared
 * preferences from NXToyCommonPreferenceController to choose a region-specific string. Login types
 * with no branch give an empty string for text or -1 for a resource ID, and callers must check for
 * these values. The JvmName annotation lets Java call these top-level functions as static methods
 * of NUILoginUtil.
 */
@file:JvmName("NUILoginUtil")

package com.callalin.platform.ui.auth.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.autofill.AutofillManager
import androidx.annotation.RequiresApi
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Builds the "signed in as" line for a user, in a locale the caller can choose. Each branch loads
 * a template and puts userName into it with String.format. Types with no branch get an empty
 * string, and that includes LoginTypeBeanfun in this overload.
 */
fun getUserNameAsLoginTypeText(context: Context, loginType: NXToyLoginType, userName: String, paramLocale: NXPLocale.LOCALE?): String {
    var xmlResource: Int
    // A null paramLocale falls back to the device locale, so the result follows the system
    // language unless the caller overrides it.
    val locale  = paramLocale ?: NXPDevice.getLocale()
    // All getString calls below go through this context, so templates resolve in the chosen locale
    // and not in the context's current configuration.
    val localizedContext = NUILocaleManager.localizedContext(context, locale)

    when (loginType) {
        NXToyLoginType.LoginTypeFaceBook -> {
            xmlResource = R.string.nplogin_login_text_msg_facebook
            var text : String = localizedContext.getString(xmlResource)
            // String.format fills the template's format specifier with userName. If a translated
            // template has no specifier, the extra argument is ignored and the name does not
            // appear.
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeGoogle -> {
            xmlResource = R.string.nplogin_login_text_msg_google
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeTwitter -> {
            xmlResource = R.string.nplogin_login_text_msg_twitter
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeNXCom,
        NXToyLoginType.LoginTypeNXJapan-> {
            xmlResource = R.string.nplogin_login_text_msg_nxcom
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeNXArena -> {
            // Both preferences are read fresh on every call. The Japan string is used only when
            // the region flag is true and the stored country flag is exactly "JP", with case
            // counted. In every other case Arena gets the same text as NXCom, so with the flag on
            // and country "KR" the nxcom template is used.
            val useArenaCSByRegion = NXToyCommonPreferenceController.getInstance().useArenaCSByRegion
            val countryFlag = NXToyCommonPreferenceController.getInstance().initCountryFlag
            if (useArenaCSByRegion && "JP" == countryFlag) {
                xmlResource = R.string.nplogin_login_text_msg_arena_jp
                var text : String = localizedContext.getString(xmlResource)
                return String.format(text, userName)
            } else {
                xmlResource = R.string.nplogin_login_text_msg_nxcom
                var text : String = localizedContext.getString(xmlResource)
                return String.format(text, userName)
            }

        }
        NXToyLoginType.LoginTypeNaver,
        NXToyLoginType.LoginTypeNaverChannel-> {
            xmlResource = R.string.nplogin_login_text_msg_naver
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeGuest -> {
            xmlResource = R.string.nplogin_login_text_msg_guest
            var text : String = localizedContext.getString(xmlResource)
            // Guest text is returned unformatted, so userName is never shown and any literal
            // percent signs in the template stay as written.
            return text
        }
        NXToyLoginType.LoginTypePlayNow -> {
            xmlResource = R.string.nplogin_login_text_msg_playnow
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            xmlResource = R.string.nplogin_login_text_msg_gamecenter
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeApple -> {
            xmlResource = R.string.nplogin_login_text_msg_apple
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        NXToyLoginType.LoginTypeLine -> {
            xmlResource = R.string.nplogin_login_text_msg_line
            var text : String = localizedContext.getString(xmlResource)
            return String.format(text, userName)
        }
        else -> {
            // Any unhandled login type gives an empty string rather than throwing, so a new enum
            // value shows nothing until a branch is added here.
            return ""
        }
    }
}

/**
 * Works like the locale-taking overload but uses the locale chosen inside NUILocaleManager and
 * accepts a null user name. This overload adds a LoginTypeBeanfun branch, so Beanfun gets real
 * text here while the other overload returns an empty string.
 */
fun getUserNameAsLoginTypeText(context: Context, loginType: NXToyLoginType, userName: String?): String {
    var xmlResource: Int
    val localizedContext = NUILocaleManager.localizedContext(context)
    // A null name becomes an empty string before formatting, so a Facebook login with no name
    // gives the Facebook template with the specifier replaced by nothing.
    val userNameOrEmpty = userName ?: ""

    when (loginType) {
        NXToyLoginType.LoginTypeFaceBook -> {
            xmlResource = R.string.nplogin_login_text_msg_facebook
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeGoogle -> {
            xmlResource = R.string.nplogin_login_text_msg_google
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeTwitter -> {
            xmlResource = R.string.nplogin_login_text_msg_twitter
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeNXCom,
        NXToyLoginType.LoginTypeNXJapan-> {
            xmlResource = R.string.nplogin_login_text_msg_nxcom
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeNXArena -> {
            val useArenaCSByRegion = NXToyCommonPreferenceController.getInstance().useArenaCSByRegion
            val countryFlag = NXToyCommonPreferenceController.getInstance().initCountryFlag
            // Uses the same region rule as the other overload: the Japan Arena template applies
            // only when the flag is on and the country is "JP", and otherwise the nxcom template
            // applies.
            if (useArenaCSByRegion && "JP" == countryFlag) {
                xmlResource = R.string.nplogin_login_text_msg_arena_jp
                val text : String = localizedContext.getString(xmlResource)
                return String.format(text, userNameOrEmpty)
            } else {
                xmlResource = R.string.nplogin_login_text_msg_nxcom
                val text : String = localizedContext.getString(xmlResource)
                return String.format(text, userNameOrEmpty)
            }

        }
        NXToyLoginType.LoginTypeNaver,
        NXToyLoginType.LoginTypeNaverChannel-> {
            xmlResource = R.string.nplogin_login_text_msg_naver
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeGuest -> {
            xmlResource = R.string.nplogin_login_text_msg_guest
            val text : String = localizedContext.getString(xmlResource)
            return text
        }
        NXToyLoginType.LoginTypePlayNow -> {
            xmlResource = R.string.nplogin_login_text_msg_playnow
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            xmlResource = R.string.nplogin_login_text_msg_gamecenter
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeApple -> {
            xmlResource = R.string.nplogin_login_text_msg_apple
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        NXToyLoginType.LoginTypeLine -> {
            xmlResource = R.string.nplogin_login_text_msg_line
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        // This branch exists only in this overload, so a Beanfun user gets formatted text here.
        NXToyLoginType.LoginTypeBeanfun -> {
            xmlResource = R.string.nplogin_login_text_msg_beanfun
            val text : String = localizedContext.getString(xmlResource)
            return String.format(text, userNameOrEmpty)
        }
        else -> {
            return ""
        }
    }
}


/**
 * Returns the label for a sign-in button from an Int login type. NXCom, NXJapan and Arena outside
 * Japan share the nexon label. Kakao, MapleId and PlayPark use the same nplogin_type_*_btn strings
 * that getNameFromLoginType returns. PlayNow has no branch and falls through to an empty string.
 */
fun getLoginButtonDisplayText(context: Context, loginType: Int): String {
    val localizedContext = NUILocaleManager.localizedContext(context)
    // The enum returned here is the only value matched below. Any result without a branch, unknown
    // or unmapped, reaches the empty-string return at the end.
    val loginTypeEnum = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
    when (loginTypeEnum) {
        NXToyLoginType.LoginTypeFaceBook -> return localizedContext.getString(R.string.npres_sign_in_facebook)
        NXToyLoginType.LoginTypeGoogle -> return localizedContext.getString(R.string.npres_sign_in_google)
        NXToyLoginType.LoginTypeTwitter -> return localizedContext.getString(R.string.npres_sign_in_twitter)
        NXToyLoginType.LoginTypeNXCom -> return localizedContext.getString(R.string.npres_sign_in_nexon)
        // Arena buttons follow the same preference rule as the text functions: the Japan label
        // when the region flag is on and the country is "JP", and the nexon label otherwise.
        NXToyLoginType.LoginTypeNXArena -> {
            val useArenaCSByRegion = NXToyCommonPreferenceController.getInstance().useArenaCSByRegion
            val countryFlag = NXToyCommonPreferenceController.getInstance().initCountryFlag
            if (useArenaCSByRegion && "JP" == countryFlag) {
                return localizedContext.getString(R.string.npres_sign_in_arena_jp)
            } else {
                return localizedContext.getString(R.string.npres_sign_in_nexon)
            }
        }
        NXToyLoginType.LoginTypeNXJapan -> return localizedContext.getString(R.string.npres_sign_in_nexon)
        NXToyLoginType.LoginTypeNaver -> return localizedContext.getString(R.string.npres_sign_in_naver)
        NXToyLoginType.LoginTypeNaverChannel -> return localizedContext.getString(R.string.npres_sign_in_naver)
        NXToyLoginType.LoginTypeGuest -> return localizedContext.getString(R.string.npres_sign_in_guest)
        NXToyLoginType.LoginTypeGameCenter -> return localizedContext.getString(R.string.npres_sign_in_gamecenter)
        NXToyLoginType.LoginTypeApple -> return localizedContext.getString(R.string.npres_sign_in_apple)
        NXToyLoginType.LoginTypeLine -> return localizedContext.getString(R.string.npres_sign_in_line)
        NXToyLoginType.LoginTypeBeanfun -> return localizedContext.getString(R.string.npres_sign_in_gamania)
        NXToyLoginType.LoginTypeNexonPlay -> return localizedContext.getString(R.string.npres_sign_in_nexonplay)
        NXToyLoginType.LoginTypeKakao -> return localizedContext.getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeMapleId -> return localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> return localizedContext.getString(R.string.nplogin_type_playpark_btn)
        else -> {}
    }
    // Reached from the empty else branch, so an empty label means the type has no button text.
    return ""
}

/**
 * Maps an Int login type to a light-theme button background drawable. Unlike the text functions,
 * Arena always gets the nexon background here with no region check.
 */
fun getLoginSelectorResourceId(loginType: Int): Int {
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> return R.drawable.bg_signin_facebook_light
        NXToyLoginType.LoginTypeGoogle -> return R.drawable.bg_signin_google_light
        NXToyLoginType.LoginTypeTwitter -> return R.drawable.bg_signin_x_light
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> return R.drawable.bg_signin_nexon_light
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return R.drawable.bg_signin_naver_light
        NXToyLoginType.LoginTypeGuest -> return R.drawable.bg_signin_guest_light
        NXToyLoginType.LoginTypeGameCenter -> return R.drawable.bg_signin_playgame_light
        NXToyLoginType.LoginTypeApple -> return R.drawable.bg_signin_apple_light
        NXToyLoginType.LoginTypeLine -> return R.drawable.bg_signin_line_light
        NXToyLoginType.LoginTypeBeanfun -> return R.drawable.bg_signin_gamapass_light
        NXToyLoginType.LoginTypeNexonPlay -> return R.drawable.bg_signin_nexonplay_light
        else -> {}
    }
    // -1 marks a type with no background. Callers must check for it before passing it as a
    // drawable resource. Guest/PlayNow, Kakao, MapleId and PlayPark are among the types that end
    // here.
    return -1
}

/**
 * Returns a localized provider name for a login type. Each branch builds its own localized
 * context, but only one branch runs per call. Google uses the gplus resource. NexonPlay and
 * PlayNow have no branch and give an empty string.
 */
fun getNameFromLoginType(context: Context, loginType: Int): String {
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_facebook_btn)
        NXToyLoginType.LoginTypeGoogle -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_gplus_btn)
        NXToyLoginType.LoginTypeTwitter -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_twitter_btn)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_nexon_btn)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_naver_btn)
        NXToyLoginType.LoginTypeGuest -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_guest_btn)
        NXToyLoginType.LoginTypeGameCenter -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_gamecenter_btn)
        NXToyLoginType.LoginTypeApple -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_apple_signin_btn)
        NXToyLoginType.LoginTypeLine -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_line_btn)
        NXToyLoginType.LoginTypeBeanfun -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_beanfun_btn)
        NXToyLoginType.LoginTypeKakao -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeMapleId -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_type_playpark_btn)
        else -> {}
    }
    return ""
}

/**
 * Reports portrait whenever the screen is too narrow to fit two login buttons side by side, and
 * otherwise reports the real configuration orientation.
 */
fun getOrientation(context: Context): Int {
    val configuration = context.resources.configuration
    val metrics = context.resources.displayMetrics
    // In spite of the variable name, widthPixels is in physical pixels. That matches
    // getDimensionPixelSize below, which also converts the dimension to pixels for the current
    // density, so both sides of the comparison use the same unit.
    val widthDp = metrics.widthPixels
    // If a button is 300 px wide, the limit is 600 px. A 540 px wide screen then reports portrait
    // even in landscape, while a 1080 px screen reports whatever the configuration says.
    val baseWFB = context.resources.getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2

    return if (widthDp < baseWFB) {
        Configuration.ORIENTATION_PORTRAIT
    } else {
        configuration.orientation
    }
}

/**
 * 로그인타입별 아이콘 이미지 반환
 */
fun loginIconType(loginType: Int): Int {
    // Picks the small account icon for an Int login type. Here PlayNow shares the guest icon, and
    // all three Nexon-family types share one icon.
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> return R.drawable.ic_account_facebook
        NXToyLoginType.LoginTypeGoogle -> return R.drawable.ic_account_google
        NXToyLoginType.LoginTypeTwitter -> return R.drawable.ic_account_x
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> return R.drawable.ic_account_nexon
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return R.drawable.ic_account_naver
        NXToyLoginType.LoginTypeGuest, NXToyLoginType.LoginTypePlayNow -> return R.drawable.ic_account_guest
        NXToyLoginType.LoginTypeGameCenter -> return R.drawable.ic_account_playgame
        NXToyLoginType.LoginTypeApple -> return R.drawable.ic_account_apple
        NXToyLoginType.LoginTypeLine -> return R.drawable.ic_account_line
        NXToyLoginType.LoginTypeBeanfun -> return R.drawable.ic_account_gamapass
        else -> {}
    }
    // -1 means no icon for this type, for example Kakao, MapleId, PlayPark or NexonPlay. Callers
    // must check for it before using the value as a drawable.
    return -1
}

/**
 * AutofillManager exists only from API 26, so callers on older devices must check the SDK level
 * before calling this.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
fun saveAccountInfoToAutofillService(activity: Activity) {
    // getSystemService with a class returns null when the service is not available, and then the
    // function returns without doing anything.
    val autofillManager: AutofillManager = activity.getSystemService(AutofillManager::class.java) ?: return

    // Commits the current autofill session, which lets the autofill service offer to save the
    // credentials typed into the activity's fields. It only has an effect if fields in the session
    // were filled or edited.
    autofillManager.commit()
}
