/*
 * Opens a web dialog on the sign-in server's playnow pages (code, signin or signout) and listens
 * to that page through a JavaScript interface. Messages from the page either act right away
 * (close, sign out, open a window, switch to the native login selector or account menu) or build
 * up state: onAgreeTerms and onSignIn store parsed responses, and onCompleteSignIn merges them
 * with a ticket into a login result. Every outcome ends in one of the three dispatch methods,
 * which close the session before calling the caller back.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.platform.ui.util.NXPCookieUtil;

import java.lang.reflect.Type;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

/**
 * Runs at most one PlayNow web dialog at a time. A session counts as open while any callback or
 * the lifecycle adapter is set. Every result path clears the callbacks, unregisters the lifecycle adapter and dismisses the
 * dialog, and only then calls the saved callback.
 */
public class NXPPlayNowSelector {
    public interface PlayNowCloseCallback {
        void onClose();
    }

    public interface PlayNowSignInCallback {
        void onSignIn(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> termsResponse, @Nullable NXPProviderAuthenticationInfo playNowAuthInfo);
    }

    public interface PlayNowSignOutCallback {
        void onSignOut(@NonNull NXToyResult result);
    }

    //웹에서 점유하고 있는 상태로 분기처리.
    NXPPlayNowInterface.NXPPlayNowInterfaceCallback interfaceCallback = new NXPPlayNowInterface.NXPPlayNowInterfaceCallback() {
        @Override
        public void execute(NXPPlayNowInterface.Method method) {
            switch (method) {
                case CLOSE:
                    triggerCloseResult();
                    break;
                case SIGN_OUT:
                    triggerSignOut();
                    break;
                case MOVE_LOGIN_SELECTOR:
                    triggerMoveLoginSelector();
                    break;
                case MOVE_ACCOUNT_SETTINGS:
                    triggerMoveAccountSettings();
                    break;
            }
        }

        @Override
        public void openNewWindow(String url) {
            // The new window opens as a separate board web view on the PlayNow dialog's activity,
            // and the PlayNow session stays open.
            triggerShowWeb(url);
        }

        @Override
        public void onAgreeTerms(String termsJsonString) {
            JsonObject termObject = NXJsonUtil.fromJsonString(termsJsonString);
            Type type = new TypeToken<List<NXToyTerm>>() {
            }.getType();

            // Reads the "terms" array as a list of NXToyTerm; a later call replaces the earlier
            // list.
            NXPPlayNowSelector.this.termsResponse = (List<NXToyTerm>) NXJsonUtil.getObjectFromJsonObject(termObject, "terms", type);
        }

        @Override
        public void onSignIn(String signinJsonString) {
            // Only stores the parsed response; nothing is dispatched until onCompleteSignIn
            // arrives.
            NXPPlayNowSelector.this.signInResponse = NXJsonUtil.fromObject(signinJsonString, NXPSignInWithTicketResponse.class);
        }

        @Override
        public void onCompleteSignIn(String ticketJsonString) {
            // If no onSignIn came first, completion is dropped with an error log and the dialog
            // stays open.
            if (NXPPlayNowSelector.this.signInResponse == null) {
                ToyLog.e("signInResponse is null");
                return;
            }

            ToyLoginResult result = signInResponse.convertToLoginResult();

            // The request tag is derived from the PlayNow login type, so the caller sees this
            // result as a PlayNow login.
            result.requestTag = NXToyRequestTag.getCodeFromLoginType(NXToyLoginType.LoginTypePlayNow.getValue());

            List<NXToyTerm> termsResponse = null;

            // signInResponse and termsResponse are reset when a session ends, so only values from
            // the current session are used.
            if (NXPPlayNowSelector.this.termsResponse != null) {
                termsResponse = NXPPlayNowSelector.this.termsResponse;
            }

            JsonObject ticketObject = NXJsonUtil.fromJsonString(ticketJsonString);
            // The ticket is read from the "ticket" key of the completion message.
            String ticket = NXJsonUtil.getStringFromJsonObject(ticketObject, "ticket");

            // The base info carries only the PlayNow login type, with empty strings and null;
            // UpdateBuilder then produces a copy that includes the ticket.
            NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypePlayNow.getValue(), "", null, "");
            authInfo = (new NXPProviderAuthenticationInfo.UpdateBuilder(authInfo)).setTicket(ticket).build();
            // A session opened by showPlayNowCode has no sign-in callback, so this still closes
            // the session but calls nobody.
            triggerSignInResult(result, termsResponse, authInfo);
        }
    };

    /**
     * Held so that dismissDialog can close the dialog and so that the move and showWeb actions can
     * reach its activity.
     */
    private NXPWebDialog playNowDialog;
    private PlayNowSignInCallback signInCallback;
    private PlayNowSignOutCallback signOutCallback;
    private PlayNowCloseCallback closeCallback;
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter;

    /**
     * Filled by onSignIn and onAgreeTerms during a session; releaseCallback clears both.
     */
    private NXPSignInWithTicketResponse signInResponse;
    private List<NXToyTerm> termsResponse;


    ///MARK: public function

    public void showPlayNowCode(@NonNull Activity activity, @Nullable final PlayNowCloseCallback closeCallback) {
        // A call made while a session is open is ignored, and the callbacks passed in are never
        // invoked.
        if (isPlayNowSelectorRunning()) {
            return;
        }
        // With a null closeCallback the running check still blocks a later call through the
        // registered lifecycle adapter.
        this.closeCallback = closeCallback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "code"));
    }

    public void showPlayNowLoginSelector(@NonNull Activity activity, @NonNull final PlayNowSignInCallback signInListener, @Nullable final PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }
        this.signInCallback = signInListener;
        this.closeCallback = closeCallback;

        // The page's path segment, here "signin", selects which PlayNow screen is loaded.
        showPlayNowWebDialog(activity, createPlayNowUri(activity, "signin"));
    }

    public void showPlayNowLogoutSelector(@NonNull Activity activity, @NonNull final PlayNowSignInCallback signInListener, @NonNull final PlayNowSignOutCallback signOutListener, @Nullable final PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }
        this.signInCallback = signInListener;
        this.closeCallback = closeCallback;
        // Only this entry point sets a sign-out callback; a SIGN_OUT message in any other session
        // still signs out but dispatches to nobody.
        this.signOutCallback = signOutListener;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "signout"));
    }

    ///MARK: Methods

    private boolean isPlayNowSelectorRunning() {
        // The dialog field is not part of the check; the lifecycle adapter alone keeps a session
        // marked as open from the moment the dialog is created until release.
        return signInCallback != null || signOutCallback != null || closeCallback != null
                || activityLifecycleCallbackAdapter != null;
    }

    /**
     * After this runs, isPlayNowSelectorRunning returns false, so a new session can be started,
     * even from inside a callback.
     */
    private void releaseCallback() {
        signInCallback = null;
        signOutCallback = null;
        closeCallback = null;
        signInResponse = null;
        termsResponse = null;

        if (activityLifecycleCallbackAdapter != null) {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
            activityLifecycleCallbackAdapter = null;
        }
    }

    private Uri createPlayNowUri(@NonNull Context context, @NonNull String functionName) {
        // For example, with functionName "signin" the result is the InSign server URL plus
        // /playnow/signin?gid=<service ID>&type=ingame-mobile&country=<country>&locale=<locale
        // code>&platform=<code>; Uri.Builder encodes each value.
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXPDevice.getLocale().getLocaleCode();
        String platform = getPlatformCode();
        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon().appendPath("playnow").appendPath(functionName).appendQueryParameter("gid", serviceId)
                .appendQueryParameter("type", "ingame-mobile").appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale).appendQueryParameter("platform", platform).build();
    }

    private String getPlatformCode() {
        NXPAuthenticationEnvironment authenticationEnvironment = NUIService.getInstance().getAuthenticationEnvironment();
        // Any other environment yields an empty string, which still goes into the URL as an empty
        // platform parameter.
        switch (authenticationEnvironment) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                return "";
        }
    }

    private void showPlayNowWebDialog(@NonNull Activity activity, @NonNull Uri target) {
        NXPWebInfo webInfo = new NXPWebInfo(target.toString());
        webInfo.setTitleBar(false);
        // The dialog is shown without a title bar or back button, so the page's own close action
        // or the dialog's close listener ends the session.
        this.playNowDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        this.playNowDialog.hideBackButton();
        // Closing the dialog from its own close control is treated the same as the page sending
        // CLOSE.
        this.playNowDialog.setCloseListener((locale) -> triggerCloseResult());

        NXPPlayNowInterface playNowJavascript = new NXPPlayNowInterface(activity, playNowDialog, interfaceCallback);

        // The adapter fires on any activity's resume, not only the one passed in, and forwards
        // each to the page interface.
        this.activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                ToyLog.d("[PlayNow] onActivityResumed");
                playNowJavascript.onResume();
            }
        };
        // Registering here, before the dialog is shown, is what marks the session as running for
        // the guards in the show methods.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(this.activityLifecycleCallbackAdapter);

        this.playNowDialog.addJavascriptInterface(playNowJavascript);
        // Session cookies are removed first, and the dialog is shown only in that completion
        // callback, so it appears asynchronously after this method returns.
        NXPCookieUtil.removeSessionCookies(
                () -> playNowDialog.showDialog(activity, "NXPWebDialog")
        );
    }

    //MARK: Trigger Method

    private void dismissDialog() {
        final NPDialogBase dialogCopy = this.playNowDialog;
        // The field is cleared before dismiss, so a second call made while dismissing finds null
        // and does nothing.
        this.playNowDialog = null;
        if (dialogCopy != null) {
            dialogCopy.dismiss();
        }
    }

    private void dispatchCloseResult() {
        // The callback is copied before releaseCallback clears it. It runs last, after release and
        // dismissal, so it sees a closed session and may open a new one.
        final PlayNowCloseCallback closeCallbackCopy = this.closeCallback;
        releaseCallback();
        dismissDialog();
        if (closeCallbackCopy != null) {
            closeCallbackCopy.onClose();
        }
    }

    private void dispatchSignInResult(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> termsResponse, @Nullable NXPProviderAuthenticationInfo playNowAuthInfo) {
        final PlayNowSignInCallback signInCallbackCopy = this.signInCallback;
        releaseCallback();
        dismissDialog();
        if (signInCallbackCopy != null) {
            signInCallbackCopy.onSignIn(result, termsResponse, playNowAuthInfo);
        }
    }

    private void dispatchSignOutResult(NXToyResult result) {
        final PlayNowSignOutCallback signOutCallbackCopy = this.signOutCallback;
        releaseCallback();
        dismissDialog();
        if (signOutCallbackCopy != null) {
            signOutCallbackCopy.onSignOut(result);
        }
    }

    private void triggerCloseResult() {
        dispatchCloseResult();
    }

    private void triggerSignInResult(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> termsResponse, @Nullable NXPProviderAuthenticationInfo playNowAuthInfo) {
        dispatchSignInResult(result, termsResponse, playNowAuthInfo);
    }

    private void triggerSignOut() {
        signOut();
    }

    private void triggerMoveLoginSelector() {
        moveLoginSelector();
    }

    private void triggerMoveAccountSettings() {
        moveAccountSettings();
    }

    private void triggerShowWeb(String url) {
        showWeb(url);
    }

    //MARK: Action Method

    private void signOut() {
        // Whatever internalSignOut passes back is ignored; a Success result tagged Logout is
        // always dispatched, and null is returned from the lambda.
        NUIAuth.internalSignOut(it -> {
            dispatchSignOutResult((new ToyLoginResult(AuthErrorCode.Success.value, "", "", NXToyRequestTag.Logout.value)));

            return null;
        });
    }

    private void showWeb(String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);

        // This relies on playNowDialog still being set, since the new web view is attached to its
        // activity.
        NXBoardManager.getInstance().showWeb(this.playNowDialog.getActivity(), webInfo, true, null);
    }

    private void moveLoginSelector() {
        // The login selector opens on top of the PlayNow dialog, which stays open while the user
        // chooses.
        List<Integer> availableLoginTypeList = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPLoginSelectDialogWrapper dialogWrapper = new NXPLoginSelectDialogWrapper();

        dialogWrapper.setResultListener(result -> {
            // Only a success result dispatches sign-in, which closes the PlayNow session; any
            // other result leaves the session and dialog open. The result is cast to
            // ToyLoginResult with no terms or PlayNow auth info attached.
            if (result.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) result, null, null);
            }
        });

        // The last used login type is preselected in the selector.
        int defaultSelectedLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();
        dialogWrapper.showLoginSelectDialog(this.playNowDialog.getActivity(), availableLoginTypeList, defaultSelectedLoginType);
    }


    private void moveAccountSettings() {
        // As with the login selector, only a success result from the account menu ends the session
        // with a sign-in; other results leave the PlayNow dialog open.
        NXToyAuthManager.getInstance().showAccountMenu(this.playNowDialog.getActivity(), result -> {
            if (result.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) result, null, null);
            }
        });
    }
}
