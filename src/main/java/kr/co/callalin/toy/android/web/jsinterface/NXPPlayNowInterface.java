/*
 * A JavaScript bridge between a PlayNow web page shown in an NXPWebDialog and the native app,
 * exposed under the name returned by getName. Each bridge method gets one encoded string that
 * parseJavaScriptData decodes into JSON and splits into the parameter JSON text and a callback
 * function name. Methods then either forward an action or the raw parameter to the
 * NXPPlayNowInterfaceCallback, or build a reply with createResponse, fill its "result" entry, and
 * send it back through makeJavaScript and webDialog.evaluateJavascript. The local credential
 * methods read and write stored credentials through NXPLocalCredential, using the dialog
 * activity's application context.
 */
package kr.co.callalin.toy.android.web.jsinterface;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.auth.playnow.NXPLocalCredential;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPPlayNowInterface
implements NXPWebJavascriptInterface {
    private static final String NAME = "ToyNative";
    /**
     * Receiver for every action and sign-in result the page sends; public and non-final, so it can
     * be swapped after construction.
     */
    public NXPPlayNowInterfaceCallback interfaceCallback;
    private final NXPWebDialog webDialog;
    private static final String CALLBACK = "callback";
    private static final String PARAMETER = "parameter";
    private static final String RESULT = "result";

    public NXPPlayNowInterface(@NonNull Activity activity, @NonNull NXPWebDialog webDialog, @NonNull NXPPlayNowInterfaceCallback interfaceCallback) {
        this.webDialog = webDialog;
        this.interfaceCallback = interfaceCallback;
    }

    /**
     * Request body for agreeTermsWithTicket: just the device UUID from common preferences.
     */
    @NonNull
    private Map<String, String> createAgreeTermsBody() {
        HashMap<String, String> body = new HashMap<String, String>();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        body.put("uuid", uuid);
        return body;
    }

    /**
     * Request body for queryPlayNowCode: platform, device UUID and the current session's game
     * token, read fresh on every call.
     */
    @NonNull
    private Map<String, String> createQueryPlayNowCodeBody() {
        HashMap<String, String> body = new HashMap<String, String>();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        String nptoken = NXToySessionManager.getInstance().getSession().getNptoken();
        body.put("client_platform", "android");
        body.put("device_id", uuid);
        body.put("game_token", nptoken);
        return body;
    }

    /**
     * Common reply envelope; every caller in this class passes 0 with empty error text and detail,
     * then adds its own map under "result" where it has one.
     */
    @NonNull
    private Map<String, Object> createResponse(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        HashMap<String, Object> response = new HashMap<String, Object>();
        response.put("errorCode", errorCode);
        response.put("errorText", errorText);
        response.put("errorDetail", errorDetail);
        return response;
    }

    /**
     * Request body shared by signUpGuest and signInGuest: platform and device UUID only.
     */
    @NonNull
    private Map<String, String> createSignGuestBody() {
        HashMap<String, String> body = new HashMap<String, String>();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        body.put("client_platform", "android");
        body.put("device_id", uuid);
        return body;
    }

    /**
     * Request body for signInWithTicket, with the device locale code and UUID; the os key holds
     * the fixed letter A here, while the other bodies send client_platform android instead.
     */
    @NonNull
    private Map<String, String> createSignInBody() {
        HashMap<String, String> body = new HashMap<String, String>();
        String localeCode = NXPDevice.getLocale().getLocaleCode();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        body.put("os", "A");
        body.put("locale", localeCode);
        body.put("uuid", uuid);
        return body;
    }

    /**
     * Builds a javascript: URL that calls the named page function with the data, encoded by
     * base64EncodeStr, as one single-quoted argument, e.g. callback cb gives
     * javascript:cb('<encoded json>');. A null or empty callback yields an empty string instead of
     * a script.
     */
    @NonNull
    private String makeJavaScript(String callback, String data) {
        if (NXStringUtil.isNullOrEmpty(callback)) {
            return "";
        }
        return "javascript:" + callback + "('" + NXStringUtil.base64EncodeStr(data, 2) + "');";
    }

    /**
     * Decodes the incoming string with base64DecodeStr, parses it as JSON and returns (parameter,
     * callback): the parameter value re-serialized as JSON text and the callback field as a
     * string. If the decoded text does not parse, both parts are empty strings, which makes
     * makeJavaScript return an empty script.
     */
    @Nullable
    private Pair<String, String> parseJavaScriptData(String data) {
        ToyLog.dd("[PlayNow] parseJavaScriptData. data: " + data);
        JsonObject jsonObject = NXJsonUtil.fromJsonString(NXStringUtil.base64DecodeStr(data, 2));
        if (jsonObject == null) {
            return new Pair<String, String>("", "");
        }
        String parameter = NXJsonUtil.toDefaultJsonString(jsonObject.get("parameter"));
        String callback = NXJsonUtil.getStringFromJsonObject(jsonObject, "callback");
        return new Pair<String, String>(parameter, callback);
    }

    @JavascriptInterface
    public void cancelSignOut(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] cancelSignOut. parameter: " + pair.first + ", callback: " + pair.second);
        // Cancelling sign-out is reported as the same CLOSE action that onClose and onConfirmCode
        // send.
        this.interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void copyCodeText(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] copyCodeText. parameter: " + pair.first + ", callback: " + pair.second);
        // The parameter must hold a code field; its value is put on the system clipboard as plain
        // text labelled code.
        String code = NXJsonUtil.getStringFromJsonObject(NXJsonUtil.fromJsonString(pair.first), "code");
        Context context = this.webDialog.getActivity().getApplicationContext();
        ((ClipboardManager)context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("code", code));
        // Newer Android versions show their own clipboard confirmation
        if (Build.VERSION.SDK_INT < 33) {
            String message = NUILocaleManager.localizedContext(context).getString(R.string.npres_clipboard_copy_completion_message);
            NUIToastUtil.show(this.webDialog.getActivity(), message, 1);
        }
        String callback = pair.second;
        Map<String, Object> result = new HashMap<String, Object>();
        // The reply carries showToast false whichever API-level branch ran above.
        result.put("showToast", false);
        Map<String, Object> response = this.createResponse(0, "", "");
        response.put(RESULT, result);
        String json = NXJsonUtil.toDefaultJsonString(response);
        String script = this.makeJavaScript(callback, json);
        this.webDialog.evaluateJavascript(script);
    }

    @JavascriptInterface
    public void deleteLocalCredential(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] deleteLocalCredential. parameter: " + pair.first + ", callback: " + pair.second);
        NXPLocalCredential credential = NXPLocalCredential.load(this.webDialog.getActivity().getApplicationContext());
        // Nothing is sent back to the callback here, whether or not a stored credential was found
        // and deleted.
        if (credential == null) {
            ToyLog.d("[PlayNow] DeleteLocalCredential fail, because local credential is null.");
            return;
        }
        credential.deleteLocalCredential();
    }

    @JavascriptInterface
    public void generateLocalCredential(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] generateLocalCredential. parameter: " + pair.first + ", callback: " + pair.second);
        String callback = pair.second;
        // The new random UUID is only returned to the page, not stored; storing happens in
        // saveLocalCredential, which reads a localCredentialID from its own parameter.
        String localCredentialId = UUID.randomUUID().toString();
        Map<String, String> result = new HashMap<String, String>();
        result.put("localCredentialID", localCredentialId);
        Map<String, Object> response = this.createResponse(0, "", "");
        response.put(RESULT, result);
        String json = NXJsonUtil.toJsonString(response);
        String script = this.makeJavaScript(callback, json);
        this.webDialog.evaluateJavascript(script);
    }

    @JavascriptInterface
    public void getGameInfoForNxcmd(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] getGameInfoForNxcmd. parameter: " + pair.first + ", callback: " + pair.second);
        String callback = pair.second;
        Map<String, Object> response = this.createResponse(0, "", "");
        Map<String, String> result = new HashMap<String, String>();
        GameIdentifiers gameIdentifiers = Games.getInstance();
        NXPAuthRequestCredential authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential();
        // The ids come from three sources: the service id from app config, guid from the session's
        // auth request credential, and the server, character, world and channel ids from Games;
        // only the last five pass through getOrEmpty.
        result.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
        result.put("guid", NXStringUtil.getOrEmpty(authRequestCredential.getGuid()));
        result.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
        result.put("gcid", NXStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()));
        result.put("world_id", NXStringUtil.getOrEmpty(gameIdentifiers.getWorldID()));
        result.put("channel_id", NXStringUtil.getOrEmpty(gameIdentifiers.getChannelID()));
        response.put(RESULT, result);
        String json = NXJsonUtil.toDefaultJsonString(response);
        String script = this.makeJavaScript(callback, json);
        this.webDialog.evaluateJavascript(script);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @JavascriptInterface
    public void getRequestBody(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] getRequestBody. parameter: " + pair.first + ", callback: " + pair.second);
        JsonObject parameter = NXJsonUtil.fromJsonString(pair.first);
        String callback = pair.second;
        Map<String, Object> response = this.createResponse(0, "", "");
        String methodName = NXJsonUtil.getStringFromJsonObject(parameter, "methodName");
        // Picks which native request body the page gets for the named server call; e.g. methodName
        // signInGuest returns client_platform and device_id under result.
        switch (methodName) {
            case "signInWithTicket": {
                response.put(RESULT, this.createSignInBody());
                break;
            }
            case "signUpGuest":
            case "signInGuest": {
                response.put(RESULT, this.createSignGuestBody());
                break;
            }
            case "queryPlayNowCode": {
                response.put(RESULT, this.createQueryPlayNowCodeBody());
                break;
            }
            case "agreeTermsWithTicket": {
                response.put(RESULT, this.createAgreeTermsBody());
                break;
            }
            default: {
                // An unknown method name returns without calling back, so the page's callback is
                // never invoked for it.
                return;
            }
        }
        String script = this.makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        this.webDialog.evaluateJavascript(script);
    }

    @JavascriptInterface
    public void moveAccountSettings(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] moveAccountSettings. parameter: " + pair.first + ", callback: " + pair.second);
        this.interfaceCallback.execute(Method.MOVE_ACCOUNT_SETTINGS);
    }

    @JavascriptInterface
    public void moveLoginSelector(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] moveLoginSelector. parameter: " + pair.first + ", callback: " + pair.second);
        this.interfaceCallback.execute(Method.MOVE_LOGIN_SELECTOR);
    }

    @JavascriptInterface
    public void onAgreeTermsResponse(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onAgreeTermsResponse. parameter: " + pair.first + ", callback: " + pair.second);
        String parameter = pair.first;
        // The parameter JSON text is passed on unparsed; interpreting it is left to the callback.
        this.interfaceCallback.onAgreeTerms(parameter);
    }

    @JavascriptInterface
    public void onClose(String data) {
        // The data is parsed only for the debug log inside parseJavaScriptData; its contents are
        // not used.
        this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onClose");
        this.interfaceCallback.execute(Method.CLOSE);
    }

    @JavascriptInterface
    public void onCompleteSignIn(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onCompleteSignIn. parameter: " + pair.first + ", callback: " + pair.second);
        String parameter = pair.first;
        this.interfaceCallback.onCompleteSignIn(parameter);
    }

    @JavascriptInterface
    public void onConfirmCode(String data) {
        // As in onClose, the parsed data is discarded and only the CLOSE action is forwarded.
        this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onConfirmCode");
        this.interfaceCallback.execute(Method.CLOSE);
    }

    /**
     * Called from native code rather than the page: it invokes the page's fixed global onResume
     * function with a success reply that has no result entry.
     */
    public void onResume() {
        ToyLog.d("[PlayNow] onResume");
        Map<String, Object> response = this.createResponse(0, "", "");
        String json = NXJsonUtil.toDefaultJsonString(response);
        String script = this.makeJavaScript("onResume", json);
        this.webDialog.evaluateJavascript(script);
    }

    @JavascriptInterface
    public void onSignInResponse(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] onSignInResponse. parameter: " + pair.first + ", callback: " + pair.second);
        String parameter = pair.first;
        this.interfaceCallback.onSignIn(parameter);
    }

    @JavascriptInterface
    public void openNewWindow(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] openNewWindow. parameter: " + pair.first + ", callback: " + pair.second);
        String parameter = pair.first;
        String url = NXJsonUtil.getStringFromJsonObject(NXJsonUtil.fromJsonString(parameter), "url");
        this.interfaceCallback.openNewWindow(url);
    }

    @JavascriptInterface
    public void saveLocalCredential(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] saveLocalCredential. parameter: " + pair.first + ", callback: " + pair.second);
        String callback = pair.second;
        JsonObject parameter = NXJsonUtil.fromJsonString(pair.first);
        String playNowUserId = NXJsonUtil.getStringFromJsonObject(parameter, "playNowUserID");
        String localCredentialId = NXJsonUtil.getStringFromJsonObject(parameter, "localCredentialID");
        String serviceId = NXJsonUtil.getStringFromJsonObject(parameter, "gid");
        // generate takes the application context and a block that fills the new credential's user
        // id, identifier and service id from the parameter before saveLocalCredential stores it.
        NXPLocalCredential.generate(this.webDialog.getActivity().getApplicationContext(), credential -> {
            credential.playNowUserID = playNowUserId;
            credential.identifier = localCredentialId;
            credential.serviceID = serviceId;
        }).saveLocalCredential();
        Map<String, Object> response = this.createResponse(0, "", "");
        // The page gets a success reply with an empty result object once the save call returns.
        response.put(RESULT, new HashMap<String, Object>());
        String script = this.makeJavaScript(callback, NXJsonUtil.toDefaultJsonString(response));
        this.webDialog.evaluateJavascript(script);
    }

    @JavascriptInterface
    public void signOutPlayNow(String data) {
        Pair<String, String> pair = this.parseJavaScriptData(data);
        ToyLog.d("[PlayNow] signOutPlayNow. parameter: " + pair.first + ", callback: " + pair.second);
        // Like the other navigation methods, only the action is forwarded; the callback name is
        // logged but never answered.
        this.interfaceCallback.execute(Method.SIGN_OUT);
    }

    public static interface NXPPlayNowInterfaceCallback {
        public void onSignIn(String parameter);

        public void onAgreeTerms(String parameter);

        public void onCompleteSignIn(String parameter);

        public void openNewWindow(String url);

        public void execute(Method method);
    }

    /**
     * Actions that carry no data: CLOSE comes from cancelSignOut, onClose and onConfirmCode,
     * SIGN_OUT from signOutPlayNow, and the two MOVE values from moveLoginSelector and
     * moveAccountSettings.
     */
    public static enum Method {
        CLOSE,
        SIGN_OUT,
        MOVE_LOGIN_SELECTOR,
        MOVE_ACCOUNT_SETTINGS;

    }
}
