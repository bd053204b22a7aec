/*
 * Builds Arena web addresses and small UI helpers for Arena screens. The stored country code picks
 * a page language, and that language picks a subdomain. A Japan rule applies when region-based CS
 * is enabled and the initial country is JP. Under that rule, fixed term and policy pages are used,
 * and sign-up uses the ja language. The remaining methods style clickable text, post toasts on the
 * UI thread and show error alerts with the code appended.
 */
package com.callalin.platform.ui.auth.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.List;

public class NUIArenaUtil {
    public static final int VERIFY_MODE_C = 0;
    public static final int VERIFY_MODE_N = 1;
    public static final int VERIFY_MODE_S = 2;

    private static String getHost(){
        switch (getLanguage()) {
            case "zh":
                return "tw";
            case "th":
                return "th";
        }

        return "www";
    }

    /**
     * Any country code not listed here, such as KR, maps to en.
     */
    private static String getLanguage(){
        String countryCode = NXToyCommonPreferenceController.getInstance().getCountry();

        switch (countryCode) {
            case "TW":
                return "zh";
            case "TH":
                return "th";
            case "RU":
                return "ru";
            case "ES":
                return "es";
            case "PT":
                return "pt";
            case "IT":
                return "it";
            case "TR":
                return "tr";
            case "NL":
                return "nl";
            case "FR":
                return "fr";
            case "DE":
                return "de";
            case "PL":
                return "pl";
        }
        return "en";
    }

    /**
     * Country TH yields the th subdomain with path main/th/legal. An unlisted country yields the
     * www subdomain with path main/en/legal.
     */
    private static String getLegalURL(){
        String host = getHost();
        String language = getLanguage();
        StringBuilder legalURL = new StringBuilder();
        legalURL.append("https://").append(host).append(".callalin.com/main/").append(language).append("/legal");
        return legalURL.toString();
    }

    /**
     * Both the region-based CS flag and an initial country of JP are needed. Either one alone
     * keeps the regular legal URLs.
     */
    private static boolean shouldUseJapanURL() {
        final NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        return preferenceController.getUseArenaCSByRegion() && "JP".equals(preferenceController.getInitCountryFlag());
    }

    /**
     * Combines the Arena server URL, the language and the service id. The Japan rule overrides
     * only the language, setting it to ja.
     */
    public static String getSignUpURL() {
        String arenaUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena);
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

        String language = getLanguage();
        if (shouldUseJapanURL()) {
            language = "ja";
        }

        return String.format("%s/account/%s/global/signup?app_type=toy_region&app_id=%s",
                arenaUrl, language, serviceId);
    }

    /**
     * Under the Japan rule a fixed terms page is returned. Otherwise the tou page under the legal
     * URL is used, with the isToy flag.
     */
    public static String getTermURL() {
        if (shouldUseJapanURL()) {
            return "https://m.callalin.com/terms/12";
        } else {
            return getLegalURL() + "/tou?isToy=true";
        }
    }

    /**
     * This mirrors getTermURL, but uses a fixed policy page and the privacy path instead.
     */
    public static String getPolicyURL() {
        if (shouldUseJapanURL()) {
            return "https://m.callalin.com/terms/13";
        } else {
            return getLegalURL() + "/privacy?isToy=true";
        }
    }


    /**
     * Each span's content must occur in message, and only its first occurrence is styled. The
     * clickable span is paired with an underline and black text over the same range.
     */
    public static Spannable makeSpannable(String message, List<NUIClickableSpan> clickableSpans)
    {
        Spannable spannable = new SpannableString(message);

        for(NUIClickableSpan clickableSpan : clickableSpans) {
            String content = clickableSpan.getContent();
            int start = message.indexOf(content);
            int end = start + content.length();

            spannable.setSpan(clickableSpan.getClickableSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static void showToastMessage(Activity activity, String messsage) {
        // Posting through runOnUiThread lets background threads call this method.
        activity.runOnUiThread(() -> NUIToastUtil.show(activity, messsage, Toast.LENGTH_LONG));
    }
    /**
     * For example, the message "Failed" with error code 123 shows "Failed(123)".
     */
    public static void showErrorAlert(Activity activity, String message, int errorCode) {
        String resultMessage;
        if (errorCode == AuthErrorCode.Success.value || errorCode == AuthErrorCode.NotVerifiedArenaUser.value) {
            // These codes show the message without appending the error code.
           resultMessage = message;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(message);
            sb.append('(');
            sb.append(errorCode);
            sb.append(')');

            resultMessage = sb.toString();
        }

        NUIAlertDialog alert = new NUIAlertDialog(activity);
        alert.setMessage(resultMessage);

        // The button label is localized through NUILocaleManager, so it follows the app's chosen
        // locale.
        alert.setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm), null);
        alert.show();
    }

    /**
     * Pairs the text to find in a message with the ClickableSpan that makeSpannable attaches to
     * it.
     */
    public static class NUIClickableSpan {
        String content;
        ClickableSpan clickableSpan;

        public NUIClickableSpan(@NonNull String content, @NonNull ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public String getContent() { return content; }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }
    }
}
