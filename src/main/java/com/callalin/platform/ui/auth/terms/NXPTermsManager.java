/*
 * Drives the terms agreement flow through a lazily created singleton. It fetches a user's term
 * agreement states from the server and checks whether every term has been answered. Unanswered
 * terms go to NUILegacyCompatibleTerms dialogs, whose results are passed on to legacy listeners or
 * to a Kotlin callback. Each time the agreement dialog is opened, a TermsAgree tracking event is
 * recorded first. The class also shows localized toasts confirming ad and night push consent, and
 * opens term pages under the page server URL in a web view.
 */
package com.callalin.platform.ui.auth.terms;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXPSessionTermAgree;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.auth.terms.NXPTerms;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.model.NUIErrorKt;
import com.callalin.platform.ui.push.TermsManagerDelegate;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIThemeUtils;
import com.callalin.platform.ui.util.NUIToastUtil;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NXPTermsManager implements TermsManagerDelegate {
    /**
     * These are values of NXToyTerm.optional.
     */
    public static final int TERMS_TYPE_REQUIRED = 0;
    public static final int TERMS_TYPE_OPTIONAL = 1;
    /**
     * These are values of NXToyTerm.isAgree. TERMS_NONE means the user has not answered that term
     * yet.
     */
    public static final int TERMS_NONE = 0;
    public static final int TERMS_AGREE = 1;
    public static final int TERMS_DISAGREE = 2;

    /**
     * volatile makes other threads see a fully constructed instance after the unlocked null check
     * in getInstance.
     */
    private static volatile NXPTermsManager instance = null;

    private NXPTermsManager() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static NXPTermsManager getInstance() {
        if (instance == null) {
            synchronized (NXPTermsManager.class) {
                if (instance == null) {
                    instance = new NXPTermsManager();
                }
            }
        }
        return instance;
    }

    /**
     * The base URL is read from the config on every call, so both showTermsDetail variants follow
     * the current server setting.
     */
    private String getPageServerURL() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * Sends a TermsAgree event whose time value uses an ISO-8601 pattern with milliseconds and a
     * literal Z suffix.
     */
    private void sendRegistrationCompleteNXLog(Activity activity) {
        String time = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0);

        HashMap params = new HashMap<>();
        params.put("time", time);

        NUIEventKeys.INSTANCE.trackingEvent(activity.getApplicationContext(), "TermsAgree", params);
    }

    /**
     * When every term is already answered, the listener gets a synthetic result tagged EnterToy
     * and no dialog is shown. Otherwise the agreement dialog opens with moveNext true and no
     * ticket.
     */
    public void checkAdditionalTermsFromEnterToy(Activity activity, List<NXToyTerm> toyRegistrationTerms, NUILegacyListener listener, NUILegacyCompatibleTerms.NUIUpdateNpTokenCallback callback) {
        if(didCheckAllTerms(toyRegistrationTerms) == true) {
            NXToyResult result = new NXToyResult();
            result.requestTag = NXToyRequestTag.EnterToy.getValue();
            listener.onResult(result);
        } else
        {
            goTermsAgree(activity, toyRegistrationTerms, true, null, listener, callback);
        }
    }

    /**
     * Rules: a null or empty list passes. A required term must be TERMS_AGREE. An optional term
     * passes with either agree or disagree, and fails only on TERMS_NONE. For example, [required
     * agree, optional disagree] returns true, while [optional none] returns false. Terms with any
     * other optional value are not checked.
     */
    public boolean didCheckAllTerms(List<NXToyTerm> termsList) {
        if(termsList == null || termsList.isEmpty() == true) {
            return true;
        }

        for(NXToyTerm term : termsList)
        {
            if(term.optional == TERMS_TYPE_REQUIRED)
            {
                if(term.isAgree != TERMS_AGREE)
                {
                    return false;
                }
            }
            else
            {
                if(term.optional == TERMS_TYPE_OPTIONAL)
                {
                    if(term.isAgree == TERMS_NONE)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The callback gets either a term list with a null error, or null with the converted error. It
     * never gets both.
     */
    public void getTermsList(@NonNull final NXPAuthRequestCredential credential, @NonNull final NUIFetchTermsListCallback callback) {
        NXPTerms.fetchTermsList(credential, (successResult, error) -> {
            if (error != null) {
                ToyLog.d("fetchTermsList errorCode:" + error.getErrorCode() + " / errorText:" + error.getErrorText());
                callback.onResult(null, NUIErrorKt.toUIError(error));
            } else {
                // The server answers the agreement state of each term; the callers read it as terms.
                List<NXToyTerm> termsList = new ArrayList<>();
                for (NXPSessionTermAgree termAgree : successResult) {
                    NXToyTerm term = new NXToyTerm();
                    term.termID = termAgree.termID;
                    term.isAgree = termAgree.isAgree;
                    termsList.add(term);
                }
                callback.onResult(termsList, null);
            }
            // The Kotlin callback expects a Unit result, and a Java lambda supplies it by
            // returning null.
            return null;
        });
    }

    /**
     * The tracking event is sent before the dialog appears. A ticket is passed only when
     * authenticationInfo exists and reports a valid ticket; otherwise the dialog gets null. Each
     * updated token from the dialog is forwarded to callback when one was given.
     */
    public void goTermsAgree(Activity activity, List<NXToyTerm> termsList, boolean moveNext, NXPProviderAuthenticationInfo authenticationInfo, NUILegacyListener listener, NUILegacyCompatibleTerms.NUIUpdateNpTokenCallback callback) {
        sendRegistrationCompleteNXLog(activity);

        NUILegacyCompatibleTerms terms = new NUILegacyCompatibleTerms();
        String ticket = null;
        if (authenticationInfo != null && authenticationInfo.hasValidTicket()) {
            ticket = authenticationInfo.getTicket();
        }

        terms.showUserAgreementDialog(activity, termsList, moveNext, ticket, listener, npToken -> {
            if (callback != null) {
                callback.onUpdate(npToken);
            }
        });
    }

    public void showTermsAgreementFromPolicyDialog(Activity activity, List<NXToyTerm> termsList, List<NXToyTerm> checkedTermsList, NUILegacyListener listener) {
        NUILegacyCompatibleTerms terms = new NUILegacyCompatibleTerms();
        // A dialog result is dropped when no listener was given.
        terms.showUserAgreementDialogForPolicy(activity, termsList, checkedTermsList, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Entries are keyed by termID. When two terms share an id, the later one in the list wins. A
     * null or empty list gives an empty map, never null.
     */
    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> items) {
        HashMap<Integer, NXToyTerm> map = new HashMap<>();
        if (items == null || items.isEmpty() == true) {
            return map;
        }

        for (NXToyTerm i : items) {
            map.put(i.termID, i);
        }
        return map;
    }

    /**
     * Shows up to two toasts, one for ad push consent and one for night push consent. Each message
     * comes from the first agreed term whose type list holds the matching key. The message is
     * formatted with a company name and today's date as yyyy.MM.dd.
     */
    public void showPushAgreementToastIfNeeded(Activity activity, List<NXToyTerm> termsList)
    {
        if (termsList == null || termsList.isEmpty() == true) {
            return;
        }

        Context localizedContext = NUILocaleManager.localizedContext(activity);
        String adToast = null;
        String nightToast = null;
        String type_adToast = "adToast";
        String type_nightToast = "nightToast";

        for (NXToyTerm term : termsList) {
            // Terms without a type list cannot match either key, so they are skipped.
            if (term.type == null || term.type.isEmpty() == true) {
                continue;
            }

            for (String t : term.type) {
                if (t.equals(type_adToast) == true) {
                    if (adToast == null && term.isAgree == TERMS_AGREE) {
                        adToast = localizedContext.getString(R.string.npres_term_of_ad_push_agreed);
                    }
                } else if (t.equals(type_nightToast) == true) {
                    if (nightToast == null && term.isAgree == TERMS_AGREE) {
                        nightToast = localizedContext.getString(R.string.npres_night_push_receive_on);
                    }
                }
            }

            // Once both messages are found, later terms cannot change them, so the scan stops.
            if (NXStringUtil.isNotEmpty(adToast) && NXStringUtil.isNotEmpty(nightToast)) {
                break;
            }
        }

        String todays = NXDateUtil.getCurrentTimeFormat("yyyy.MM.dd");
        // The company name falls back in layers: the localized default, then the configured name,
        // then a fixed name for the GAMANIA and MINTROCKET environments.
        String companyName = localizedContext.getString(R.string.npres_default_company_name);
        companyName = NXPApplicationConfigManager.getInstance().getCompanyName(companyName);

        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            companyName = "Gamania";
        } else if (NXPAuthenticationEnvironment.MINTROCKET == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            companyName = localizedContext.getString(R.string.npres_mintrocket_word);
        }

        if (NXStringUtil.isNotEmpty(adToast)) {
            String text = NXStringUtil.formatString(adToast, companyName, todays);

            NUIToastUtil.show(activity, text, Toast.LENGTH_SHORT);
        }
        if (NXStringUtil.isNotEmpty(nightToast)) {
            String text = NXStringUtil.formatString(nightToast, companyName, todays);

            NUIToastUtil.show(activity, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * For termID 5 this opens the page server URL plus /term/5, adjusted to the current color
     * system, in a web view without a title bar.
     */
    public void showTermsDetail(Activity activity, int termID) {
        String url = getPageServerURL() + "/term/" + termID;
        url = NUIThemeUtils.toCurrentColorSystemUrl(url, activity);
        NUIWebInfo webInfo = new NUIWebInfo(url);
        webInfo.setHasTitleBar(false);
        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    /**
     * Opens the plain-text page under /term/text/ plus the termID, with urlPath shown as the
     * window title. Unlike the other overload, this URL gets no color-system adjustment.
     */
    public void showTermsDetail(Activity activity, String urlPath, int termID) {
        String url = getPageServerURL() + "/term/text/" + termID;
        NUIWebInfo webInfo = new NUIWebInfo(url);
        webInfo.setTitle(urlPath);
        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    /**
     * Null lists become empty lists. Every legacy result, whatever its code, is wrapped in an
     * NUIError built from its errorCode, errorText and errorDetail before the callback is invoked.
     */
    @Override
    public void showTermsAgreementFromPolicyDialog(@NonNull Activity owner, @Nullable List<NXToyTerm> termsList,
                                                   @Nullable List<NXToyTerm> checkedTermsList, @NonNull Function1<? super NUIError, Unit> callback) {
        showTermsAgreementFromPolicyDialog(owner, termsList != null ? termsList : new ArrayList<>(),
                checkedTermsList != null ? checkedTermsList : new ArrayList<>(), result -> {
            callback.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail));
        });
    }

    public interface NUIFetchTermsListCallback {
        void onResult(@Nullable List<NXToyTerm> termList, @Nullable NUIError error);
    }
}
