/*
 * Runs a one-time-password check before a provider login is accepted, and reports at most one
 * success or failure per run to the caller's listener. A run first claims the listener slot, then
 * asks the server for the user's security state. That answer settles the run at once, shows a
 * Turnstile challenge and retries, or opens a web dialog where the user authenticates or registers
 * the device. Custom schemes loaded in the dialog become results for an internal listener, which
 * either finishes the run or falls back to a queued second lookup of the security state. The
 * listener slot, dialog, success-scheme flag and task queue are shared across these steps, and the
 * dispatch and dismiss helpers guard them with one lock.
 */
package com.callalin.platform.ui.security.otp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo;
import com.callalin.platform.auth.util.NXPIdentifierUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXPGetUserSecurityInfoLookupRequest;
import kr.co.callalin.npaccount.auth.request.NXPRegisterMobileDeviceWithNexonOTP;
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse;
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

import kotlin.Unit;

public class NXPNexonPlayOtpProvider implements OtpProvider {

    /**
     * Message used for almost every failure raised here, including every OtpError and every
     * scheme-parsing failure.
     */
    private static final String ERROR_TEXT_COMMON = "OTP authentication failed";
    /**
     * KEY_AUTH_REQUEST_TOKEN, KEY_CLIENT_IDENTIFIER and KEY_SIMPLE_AUTH_CALLBACK name the headers
     * sent when the dialog loads its page; the last one carries the host app's package name.
     */
    private static final String KEY_AUTH_REQUEST_TOKEN = "authRequestToken";
    private static final String KEY_CLIENT_IDENTIFIER = "clientIdentifier";
    /**
     * Bundle key under which validateSecurityInfo hands the validated token to the web listener,
     * which reads it back in handleSecurityInfoResult.
     */
    private static final String KEY_SECURITY_TOKEN = "securityToken";
    private static final String KEY_SIMPLE_AUTH_CALLBACK = "simpleAuthCallBack";

    /**
     * Scheme strings matched by the scheme actions registered in showSecurityWeb; when the page
     * loads one, the matching action runs. The serial-code one is an ordinary web address that is
     * also opened outside the app.
     */
    private static final String SCHEME_NEXONPLAY_EXECUTION_SCHEME =
            "nexonotp://opennexonplay";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED =
            "registereddevice://failure";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS =
            "registereddevice://complete";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN =
            "registereddevice://generate";
    private static final String SCHEME_SERIAL_CODE_CHANGE =
            "https://security.vendor.example/otp/serialcodechange.aspx";
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS =
            "nexonotp://success";
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_FAILED =
            "nexonotp://failure";

    /**
     * Monitor for the listener slot and the dialog field. Java monitors are reentrant, so a
     * dispatch reached from inside the close listener's synchronized block on the same thread does
     * not block.
     */
    private final Object lock = new Object();

    /**
     * Callback for the run in progress; it is non-null from the start of a run until the first
     * dispatch, and it doubles as the busy flag checked when a run starts.
     */
    private NXPProviderAuthenticationListener authenticateWithOtpListener;

    /**
     * The dialog currently shown, or null; set in showSecurityWeb and cleared by
     * dismissSecurityWebDialog or by the close listener.
     */
    private NUIWebDialog otpWebDialog;

    /**
     * Set by the first of the two success schemes to fire, so any later success scheme in the same
     * run is ignored; reset only at the start of the next run.
     */
    private boolean isCalledSuccessScheme = false;

    /**
     * Resets per-run state; emptying the queue drops any fallback task a previous run left behind,
     * so it cannot fire in this run.
     */
    private void clearLogicFlag() {
        isCalledSuccessScheme = false;
        runnableBlockingQueue.clear();
    }

    /**
     * Starts OTP authentication for the given provider authentication.
     *
     * @param activity              An activity instance.
     * @param defaultAuthentication The provider authentication to check; may be null.
     * @param callback              A callback that receives information after the OTP process is completed.
     */
    @Override
    public void authenticateWithOtp(Activity activity,
                                    @Nullable NXPProviderAuthenticationInfo defaultAuthentication,
                                    @NonNull NXPProviderAuthenticationListener callback) {
        // Entry for a provider login: no cached session is passed, so the member comes from the
        // authentication or, when that is null, from the stored OTP session.
        authenticateWithOtpInternal(
                activity,
                defaultAuthentication,
                null,
                callback
        );
    }

    /**
     * Starts OTP authentication for a cached session.
     *
     * @param activity              An activity instance.
     * @param nexonAppCachedSession The cached user session.
     * @param callback              A callback that receives information after the OTP process is completed.
     */
    @Override
    public void authenticateWithOtpForCachedSession(Activity activity, @NonNull NXToySession nexonAppCachedSession, @NonNull NXPProviderAuthenticationListener callback) {
        // Entry for a cached session: the session supplies the member serial number and login
        // type, and no authentication is passed, so every success result carries a null default
        // authentication.
        authenticateWithOtpInternal(
                activity,
                null,
                nexonAppCachedSession,
                callback
        );
    }

    /**
     * Main logic of the OTP authentication process.
     *
     * @param activity              An activity instance.
     * @param defaultAuthentication The provider authentication to check; may be null.
     * @param cachedSession         The cached user session; may be null.
     * @param callback              A callback that receives information after the OTP process is completed.
     */
    private void authenticateWithOtpInternal(Activity activity,
                                             @Nullable NXPProviderAuthenticationInfo defaultAuthentication,
                                             @Nullable NXToySession cachedSession,
                                             @NonNull NXPProviderAuthenticationListener callback) {
        // Only one run at a time: a second call while a run holds the slot fails on its own
        // callback with ALREADY_RUNNING_IN_ANOTHER_PROCESS and leaves the first run untouched.
        if (this.authenticateWithOtpListener != null) {
            callback.onFailure(
                    new NXPAuthError(
                            NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(),
                            "", "")
            );
            return;
        } else {
            this.authenticateWithOtpListener = callback;
        }

        // Runs only after the slot is claimed, so a rejected caller never resets the state of the
        // run in progress.
        clearLogicFlag();

        // With the service's OTP switch off, no check is made: a given authentication passes
        // straight through, and a call without one, such as the cached-session entry, fails with
        // NEXON_OTP_INTERNAL_ERROR.
        if (!NXPService.INSTANCE.useNexonOTP()) {
            if (defaultAuthentication == null) {
                dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");
                return;
            }
            dispatchSuccessResult(defaultAuthentication);
            return;
        }


        // The check applies when there is no provider authentication or its login type is a main
        // provider type; any other login type passes through unchecked. A fresh auth identifier is
        // made per run and reused by the Turnstile retry and the fallback lookup.
        if (defaultAuthentication == null || NXToyLoginType.isMainProviderType(defaultAuthentication.getLoginType())) {
            String authIdentifier = NXPIdentifierUtil.generateOtpAuthIdentifier();
            authenticateOtp(activity, authIdentifier, defaultAuthentication, cachedSession);
        } else {
            dispatchSuccessResult(defaultAuthentication);
        }
    }

    private void authenticateOtp(Activity activity, String authIdentifier, @Nullable NXPProviderAuthenticationInfo defaultAuthentication, @Nullable NXToySession cachedSession) {
        // Final holder the lambdas share for the login type to report; each success path takes it
        // with getAndSet(null).
        final AtomicReference<Integer> type = new AtomicReference<>();

        String clientIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);

        // Three sources for the member to look up, in order: an explicit cached session, the
        // stored OTP session when there is no authentication either, or the provider
        // authentication itself. Each branch records the matching login type and routes the answer
        // to handleSecurityInfoResult.
        if (cachedSession != null) {
            type.set(cachedSession.getType());
            NXPAuth.INSTANCE.getUserSecurityInfo(authIdentifier, cachedSession.getMemberSNForAutoSignIn(), clientIdentifier,
                    result -> handleSecurityInfoResult(this, defaultAuthentication, activity, authIdentifier, cachedSession, type, result));
        } else if (defaultAuthentication == null) {
            NXToySession otpCachedSession = NXToySessionManager.getInstance().getOtpUserSession();
            type.set(otpCachedSession.getType());

            NXPAuth.INSTANCE.getUserSecurityInfo(authIdentifier, otpCachedSession.getMemberSNForAutoSignIn(), clientIdentifier,
                    result -> handleSecurityInfoResult(this, defaultAuthentication, activity, authIdentifier, cachedSession, type, result));
        } else {
            type.set(defaultAuthentication.getLoginType());

            NXPAuth.INSTANCE.getUserSecurityInfo(defaultAuthentication, authIdentifier, clientIdentifier,
                    result -> handleSecurityInfoResult(this, defaultAuthentication, activity, authIdentifier, cachedSession, type, result));
        }
    }

    /**
     * Decides the run's next step from the security-state lookup. A Turnstile demand shows the
     * challenge and, on success, retries authenticateOtp with the authentication wrapped with the
     * token, leaving the callback registered; a failed challenge ends the run. Other errors fail
     * the run, a non-OTP user succeeds with the raw security id, and a registered device succeeds
     * at once. Any other state queues a fallback lookup and opens the web dialog. Each branch
     * returns null for the Kotlin Unit result.
     */
    static Unit handleSecurityInfoResult(final NXPNexonPlayOtpProvider module,
                                         final NXPProviderAuthenticationInfo defaultAuthentication,
                                         final Activity activity,
                                         final String authIdentifier,
                                         final NXToySession cachedSession,
                                         final AtomicReference<Integer> type,
                                         final NXToyResult nxToyResult) {
        if (nxToyResult.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
            NUITurnstile.SuccessCallback successCallback = turnstileToken -> {
                NXPProviderAuthenticationInfo info = new NXPTurnstileProviderAuthenticationInfo(
                        defaultAuthentication,
                        turnstileToken,
                        null
                );

                // On the retry info is non-null, so unless a cached session was given the third
                // branch of authenticateOtp runs and the type comes from info's login type.
                module.authenticateOtp(activity, authIdentifier, info, cachedSession);
            };
            NUITurnstile.FailureCallback failureCallback = (errorCode, errorMessage) -> {
                module.dispatchFailedResult(errorCode, errorMessage, "");
            };
            new NUITurnstile().showTurnstileDialog(activity, successCallback, failureCallback);

            return null;
        }

        if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            module.dispatchFailedResult(nxToyResult.errorCode, nxToyResult.errorText, "");
            return null;
        }

        // A success answer from getUserSecurityInfo is cast to this result type to read the state
        // and id.
        NXToyGetUserSecurityInfoResult getUserSecurityInfoResult = (NXToyGetUserSecurityInfoResult) nxToyResult;

        final int securityState = getUserSecurityInfoResult.result.securityState;

        if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue()) {
            // Not an OTP user: the security id is passed on as it is
            String securityId = getUserSecurityInfoResult.result.securityId;
            // No member serial number is passed on this path.
            module.dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(
                    type.getAndSet(null),
                    defaultAuthentication,
                    securityId,
                    null
            ));
            return null;
        }

        // The id must decode from Base64 into two pipe-separated fields, member serial number
        // first and token second; a decoded "12345|abc" gives memberSN 12345 and token "abc". The
        // split pattern is a character class because a bare pipe would be regex alternation and
        // split on the empty string.
        String securityId = getUserSecurityInfoResult.result.securityId;
        final String decodedSecurityId = NXStringUtil.base64DecodeStr(securityId);
        String[] decodedSecurityIdValues = decodedSecurityId.split("[|]");
        String securityToken = decodedSecurityIdValues[1];
        final long memberSN = Long.parseLong(decodedSecurityIdValues[0]);

        // Registered device user: succeed with the decoded security token and memberSN
        if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {

            module.dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(
                    type.getAndSet(null),
                    defaultAuthentication,
                    securityToken,
                    memberSN
            ));
            return null;
        }

        // Queued before the dialog opens, this fallback re-reads the security state from the
        // server. It runs only when the web listener reports a cancel or a success without a
        // token, and poll removes it, so it runs at most once.
        module.runnableBlockingQueue.add(() -> {
            ToyLog.dd("Handle Security Web Result Task Run.");
            module.handleSecurityWebResult(
                    activity,
                    authIdentifier,
                    securityId,
                    securityState,
                    (resultSecurityToken, resultMemberSN) -> module.dispatchSuccessResult(
                            new NXPKrpcProviderAuthenticationInfo(
                                    type.getAndSet(null),
                                    defaultAuthentication,
                                    resultSecurityToken,
                                    resultMemberSN
                            )
                    )
            );
        });

        // The decoded token goes out as the request-token header and the auth identifier as the
        // client-identifier header.
        module.showSecurityWeb(activity, securityToken, authIdentifier, memberSN, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, @NonNull String resultMessage, Bundle resultBundle) {
                // A cancel, as sent by the close listener, is not final: the queued lookup may
                // find the device registered by now and succeed.
                if (resultCode == NXToyErrorCode.LOGIN_USER_CANCELED.getCode()) {
                    // User canceled: run the pending security info lookup, if any
                    Runnable task = module.runnableBlockingQueue.poll();

                    if (task != null) {
                        task.run();
                    }

                    return;
                }

                // Any other non-success code, from a failure scheme or from server validation,
                // ends the run with that code and message.
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    module.dispatchFailedResult(
                            resultCode,
                            resultMessage,
                            "");
                    return;
                }

                if (resultBundle == null) {
                    module.dispatchFailedResult(
                            NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(),
                            ERROR_TEXT_COMMON, "");
                    return;
                }

                // Only validateSecurityInfo fills this key; the registration success scheme sends
                // an empty Bundle, so its token reads as "" and control falls through to the
                // queued lookup.
                String securityToken = resultBundle.getString(KEY_SECURITY_TOKEN, "");

                if (!NXStringUtil.isNullOrEmpty(securityToken)) {
                    module.dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(
                            type.getAndSet(null),
                            defaultAuthentication,
                            securityToken,
                            memberSN
                    ));
                    return;
                }

                // No security token: run the pending security info lookup, if any
                Runnable task = module.runnableBlockingQueue.poll();

                if (task != null) {
                    task.run();
                }

            }
        });

        return null;
    }

    /**
     * Fallback lookup run from the queue: sends the security id and state back with the auth and
     * device identifiers, and succeeds only if the answer now says the device is registered. Any
     * other state ends the run as a user cancel with a localized message, and a request error ends
     * it with that error.
     */
    private void handleSecurityWebResult(Activity activity,
                                         String authIdentifier,
                                         String securityId,
                                         int securityState,
                                         SuccessCallback successCallback) {
        String clientIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);

        NXToyRequestListener getUserSecurityInfoLookupResultCallback = result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                dispatchFailedResult(
                        result.errorCode,
                        result.errorText,
                        "");
                return;
            }

            NXPGetUserSecurityInfoLookupResponse response = (NXPGetUserSecurityInfoLookupResponse) result;

            // Registered device user: succeed with the decoded security token and memberSN
            if (response.getResult().getSecurityState() == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                // Same decoding as in handleSecurityInfoResult: token at index 1, member serial
                // number at index 0.
                String resultDecodedSecurityId = NXStringUtil.base64DecodeStr(response.getResult().getSecurityId());
                String[] resultDecodedSecurityIdValues = resultDecodedSecurityId.split("[|]");
                String securityToken = resultDecodedSecurityIdValues[1];
                long memberSN = Long.parseLong(resultDecodedSecurityIdValues[0]);

                successCallback.onSuccess(securityToken, memberSN);
                return;
            }

            // Otherwise the login is treated as canceled by the user
            String resultMessage = NUILocaleManager.localizedContext(activity.getApplicationContext())
                    .getString(R.string.npres_logincancel);
            dispatchFailedResult(
                    NXToyErrorCode.LOGIN_USER_CANCELED.getCode(),
                    resultMessage, "");
        };

        NXPGetUserSecurityInfoLookupRequest request;

        request = new NXPGetUserSecurityInfoLookupRequest(
                authIdentifier,
                clientIdentifier,
                securityId,
                securityState
        );

        // The answer arrives through the listener above, which reports only through the dispatch
        // helpers, so if the run is already settled it is dropped.
        NXToyRequestPostman.getInstance().postRequest(request, getUserSecurityInfoLookupResultCallback);
    }

    /**
     * Builds and shows the OTP web dialog, registering one action per scheme. Most actions report
     * to listener and dismiss the dialog; the registration-token and app-launch schemes leave it
     * open and report nothing. The close listener and lifecycle observer are wired up last, just
     * before showing.
     */
    private void showSecurityWeb(Activity activity,
                                 String authRequestToken,
                                 String clientIdentifier,
                                 long memberSN, NPAuthListener listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put(KEY_AUTH_REQUEST_TOKEN, authRequestToken);
        headers.put(KEY_CLIENT_IDENTIFIER, clientIdentifier);
        headers.put(KEY_SIMPLE_AUTH_CALLBACK, activity.getPackageName());

        // The service id becomes the gameCode query value; a service id "abc" gives a URL ending
        // in reqType=8&gameCode=abc.
        String gameCode = NXPApplicationConfigManager.getInstance().getServiceId();
        final String dialogUrl = String.format("https://security.vendor.example/auth/otp/toy?reqType=8" +
                "&gameCode=%s", gameCode);
        NUIWebInfo webInfo = new NUIWebInfo(dialogUrl);
        webInfo.setHeaders(headers);
        webInfo.setHasTitleBar(false);
        final String REGISTER_MOBILE_DEVICE_COMPLETE_URL =
                "https://security.vendor.example/registered/device/mobile/regist/complete";
        webInfo.setCompletionUrl(REGISTER_MOBILE_DEVICE_COMPLETE_URL);

        // Registration step: the page hands over a one-time token, which is posted with the member
        // serial number and both identifiers. The result is only logged, so the run goes on when
        // the page later loads a success or failure scheme.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN, (scheme, queryString) -> {
            Map<String, String> queryParams = NXStringUtil.parseQueryString(queryString);
            String registrationToken = queryParams.get("token");

            if (NXStringUtil.isNullOrEmpty(registrationToken)) {
                ToyLog.e("[registerDeviceTokenScheme] registrationToken is null or empty");
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
                dismissSecurityWebDialog();
                return;
            }

            // The device identifier is read again here; it is distinct from the auth identifier
            // captured as clientIdentifier, and both go into the request.
            String clientIdentifier1 = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);
            // The device type is the fourth colon-separated field of the device identifier; for
            // "a:b:c:d" it is "d".
            String[] splitClientIdentifier = clientIdentifier1.split(":");
            String deviceType = splitClientIdentifier[3];

            NXPRegisterMobileDeviceWithNexonOTP request =
                    new NXPRegisterMobileDeviceWithNexonOTP(
                            memberSN,
                            registrationToken,
                            clientIdentifier1,
                            clientIdentifier,
                            deviceType
                    );

            NXToyRequestListener registerMobileDeviceForNexonOtpWithMemberSNCallback = new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    ToyLog.d(String.format("registerMobileDeviceForNexonOtpWithMemberSN result : %s", result.toString()));
                }
            };

            NXToyRequestPostman.getInstance().postRequest(request, registerMobileDeviceForNexonOtpWithMemberSNCallback);
        });

        // Registration done: reports success with an empty Bundle, which sends the web listener to
        // the queued lookup to fetch the token of the now-registered device.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS, (scheme, queryString) -> {
            if (isCalledSuccessScheme) {
                return;
            }
            isCalledSuccessScheme = true;

            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
            dismissSecurityWebDialog();
        });

        // Page-reported failure: the numeric code query value is mapped through OtpError, so
        // code=11 yields NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE; a missing or non-numeric code
        // yields NEXON_OTP_SCHEME_PARSING_FAILED. The dialog is dismissed in every case.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED, (scheme, queryString) -> {
            Map<String, String> queryParams = NXStringUtil.parseQueryString(queryString);
            String failureCode = queryParams.get("code");

            if (NXStringUtil.isNullOrEmpty(failureCode)) {
                ToyLog.e("[registerdDeviceFailureScheme] failure code is null or empty");
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
                dismissSecurityWebDialog();
                return;
            }

            try {
                int code = Integer.parseInt(failureCode);
                OtpError error = new OtpError(code);
                listener.onResult(error.getErrorCode(), error.getErrorText(), new Bundle());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToyLog.e(String.format("[registerdDeviceFailureScheme] error code parsing failed, queryString : %s", failureCode));
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
            }

            dismissSecurityWebDialog();
        });

        // Authentication done: the completion token is checked with the server before any result
        // is reported, so the dialog stays open until validateSecurityInfo answers.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS, (scheme, queryString) -> {
            if (isCalledSuccessScheme) {
                return;
            }

            isCalledSuccessScheme = true;

            Map<String, String> queryParams = NXStringUtil.parseQueryString(queryString);
            String completionAuthToken = queryParams.get("token");

            if (NXStringUtil.isNullOrEmpty(completionAuthToken)) {
                ToyLog.e("[otpAuthCompletionScheme] complete auth token is null or empty");
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
                dismissSecurityWebDialog();
                return;
            }

            validateSecurityInfo(completionAuthToken, clientIdentifier, memberSN, listener);
        });

        // Same code mapping and dismissal as the registration failure scheme.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_FAILED, (scheme, queryString) -> {
            Map<String, String> queryParams = NXStringUtil.parseQueryString(queryString);
            String failureCode = queryParams.get("code");

            if (NXStringUtil.isNullOrEmpty(failureCode)) {
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
                dismissSecurityWebDialog();
                return;
            }

            try {
                int code = Integer.parseInt(failureCode);
                OtpError error = new OtpError(code);
                listener.onResult(error.getErrorCode(), error.getErrorText(), new Bundle());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToyLog.e(String.format("[otpAuthFailureScheme] registrationToken parsing failed, queryString : %s", failureCode));
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
            }

            dismissSecurityWebDialog();
        });

        // Opens the redirect target in a new task. The page script is paused first; if no activity
        // can handle the intent, the script is resumed and told the launch failed, and the dialog
        // stays open with no result reported.
        webInfo.addSchemeAction(SCHEME_NEXONPLAY_EXECUTION_SCHEME, (scheme, queryString) -> {
            Map<String, String> queryParams = NXStringUtil.parseQueryString(queryString);
            String redirectUrl = queryParams.get("redirect");

            if (NXStringUtil.isNullOrEmpty(redirectUrl)) {
                listener.onResult(
                        NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(),
                        ERROR_TEXT_COMMON,
                        new Bundle());
                dismissSecurityWebDialog();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                otpWebDialog.evaluateJavascript("javascript:pause()");
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                otpWebDialog.evaluateJavascript("javascript:resume()");
                otpWebDialog.evaluateJavascript("javascript:failNexonPlayOpen()");
            }
        });

        // Opens this address itself outside the app, then ends the web step with
        // NEXON_OTP_SERIAL_CODE_CHANGED and closes the dialog.
        webInfo.addSchemeAction(SCHEME_SERIAL_CODE_CHANGE, (scheme, queryString) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            listener.onResult(
                    NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode(),
                    ERROR_TEXT_COMMON,
                    new Bundle());
            dismissSecurityWebDialog();
        });

        otpWebDialog = NUIWebDialog.newInstance(activity, webInfo, true);
        // On close, a cancel is reported only while the run is unsettled; the web listener then
        // runs the queued lookup if still present, and a second cancel finds the queue empty and
        // does nothing. The observer is removed and the field cleared under the lock, as in
        // dismissSecurityWebDialog.
        otpWebDialog.setCloseListener((key, result) -> {
            synchronized (lock) {
                if (authenticateWithOtpListener != null) {
                    listener.onResult(
                            NXToyErrorCode.LOGIN_USER_CANCELED.getCode(),
                            ERROR_TEXT_COMMON,
                            new Bundle());
                }
                NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);
                otpWebDialog = null;
            }
            return Unit.INSTANCE;
        });

        // The observer is added right before the dialog shows and removed in
        // dismissSecurityWebDialog() or when the dialog closes. It forwards process pause and
        // resume to the page's script.
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
        otpWebDialog.showDialog(activity, "NUIWebDialog");
    }

    /**
     * Forwards process resume and pause to the page script. It reads otpWebDialog at call time, so
     * it expects to be registered only while a dialog is set, which the add before showDialog and
     * the two removals keep.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            NUIWebDialog dialog = otpWebDialog;

            dialog.evaluateJavascript("javascript:resume()");
        }

        @Override
        public void onPause() {
            NUIWebDialog dialog = otpWebDialog;

            dialog.evaluateJavascript("javascript:pause()");
        }
    };

    /**
     * Holds the fallback task: handleSecurityInfoResult adds one, the web listener polls it, and
     * clearLogicFlag empties it at each run start. In a LinkedBlockingQueue add and poll are
     * atomic.
     */
    private final BlockingQueue<Runnable> runnableBlockingQueue = new LinkedBlockingQueue<>();

    /**
     * Posts the completion token with memberSN and the auth identifier for server validation. On
     * error it reports the result's errorDetail as the message; on success it stores the returned
     * token under KEY_SECURITY_TOKEN so the web listener can finish the run. Both paths close the
     * dialog.
     */
    private void validateSecurityInfo(String completionAuthToken,
                                      String clientIdentifier,
                                      long memberSN, NPAuthListener authListener) {
        NXPValidateSecurityInfoWithNexonOtpRequest request =
                new NXPValidateSecurityInfoWithNexonOtpRequest(
                        memberSN,
                        clientIdentifier,
                        completionAuthToken);
        NXToyRequestListener validateSecurityInfoResult = new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    authListener.onResult(result.errorCode, result.errorDetail, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }

                NXPValidateNexonOtpSecurityInfoResult otpSecurityInfoResult = (NXPValidateNexonOtpSecurityInfoResult) result;
                String securityToken = otpSecurityInfoResult.result.toySecurityToken;

                Bundle resultBundle = new Bundle();
                resultBundle.putString(KEY_SECURITY_TOKEN, securityToken);
                authListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultBundle);
                dismissSecurityWebDialog();
            }
        };

        NXToyRequestPostman.getInstance().postRequest(request, validateSecurityInfoResult);
    }

    /**
     * Removes the observer even if the dialog is already gone; the field is copied and cleared
     * before dismiss, so a repeated call finds null and skips the dismiss.
     */
    private void dismissSecurityWebDialog() {
        synchronized (lock) {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);

            if (otpWebDialog != null) {
                NUIWebDialog dialog = otpWebDialog;

                otpWebDialog = null;

                dialog.dismiss();
            }
        }
    }

    private void dispatchFailedResult(@NonNull NXToyResult nxToyResult,
                                      @NonNull NXPProviderAuthenticationInfo defaultAuthentication) {
        synchronized (lock) {
            if (authenticateWithOtpListener != null) {
                NXPProviderAuthenticationListener callback = authenticateWithOtpListener;

                authenticateWithOtpListener = null;

                callback.onFailure(
                        new NXPAuthError(
                                NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(),
                                "", "")
                );
            }
        }
    }

    /**
     * Ends the run with the given error if it is still open. The slot is cleared before the
     * callback runs, so a callback that starts a new run is not rejected as already running.
     */
    private void dispatchFailedResult(int errorCode,
                                      @NonNull String errorText,
                                      @NonNull String errorDetail) {
        synchronized (lock) {
            if (authenticateWithOtpListener != null) {
                NXPProviderAuthenticationListener callback = authenticateWithOtpListener;

                authenticateWithOtpListener = null;

                callback.onFailure(
                        new NXPAuthError(errorCode, errorText, errorDetail)
                );
            }
        }
    }

    /**
     * Success counterpart: only the first dispatch of a run reaches the callback; later success or
     * failure dispatches see a null slot and are dropped.
     */
    private void dispatchSuccessResult(@NonNull NXPProviderAuthenticationInfo securityInfo) {
        synchronized (lock) {
            if (authenticateWithOtpListener != null) {
                NXPProviderAuthenticationListener callback = authenticateWithOtpListener;

                authenticateWithOtpListener = null;

                callback.onSuccess(securityInfo);
            }
        }
    }

    /**
     * Receives the token and member serial number from the fallback lookup; the parsed long is
     * boxed into Long.
     */
    interface SuccessCallback {
        void onSuccess(String securityToken, Long memberSN);
    }

    /**
     * Maps a numeric failure code from a page scheme to an SDK error code; any unlisted code, such
     * as 5, becomes NEXON_OTP_INTERNAL_ERROR, and the text is always ERROR_TEXT_COMMON.
     */
    private static class OtpError {

        private int errorCode;

        public OtpError(int errorCode) {
            wrappingToyErrorFromOtpError(errorCode);
        }

        /**
         * Called once from the constructor; each case assigns one fixed SDK code, so errorCode is
         * set on every path.
         */
        private void wrappingToyErrorFromOtpError(int errorCode) {
            switch (errorCode) {
                case -999:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_UNKNOWN.getCode();
                    break;
                case 1:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT.getCode();
                    break;
                case 2:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT.getCode();
                    break;
                case 11:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE.getCode();
                    break;
                case 21:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                case 22:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                case 31:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH.getCode();
                    break;
                case 32:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_GAME_CODE_MISMATCH.getCode();
                    break;
                case 41:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE.getCode();
                    break;
                case 1000:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_INPUT_EXCEED.getCode();
                    break;
                case 1100:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_EXCEED_THE_PERIOD.getCode();
                    break;
                case 3000:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode();
                    break;
                case 3001:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_ALREADY_USING.getCode();
                    break;
                case 3002:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_UNDER_MAINTENANCE.getCode();
                    break;
                case 3003:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_NUMBER_NOT_FOUND.getCode();
                    break;
                case 4000:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                case 4001:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                case 4003:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_TOKEN_NOT_EXISTS.getCode();
                    break;
                case 9999:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_UNKNOWN.getCode();
                    break;
                default:
                    this.errorCode = NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode();
                    break;
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return ERROR_TEXT_COMMON;
        }
    }
}
