/*
 * Manages the logged-in user's consent policies on the server through one shared instance: phone
 * number, email, ad and night push, the open API flag and funds settlement. Most flows fetch the
 * policy list, pick entries by numeric type and compute each policy's status against the user's
 * login or sign-up terms with getPolicyStatus. They then put or delete the matching policy, asking
 * for the phone permission and showing notice or agreement dialogs along the way. Most operations
 * also have a Kotlin-function form for PolicyManagerDelegate that turns the legacy NXToyResult
 * into an NUIError plus extracted values. Results arrive only through callbacks, and the class
 * keeps no state besides its singleton.
 */
package com.callalin.platform.ui.policy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.NXPStringUtil;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.email.NXPEmailPolicyImplV2;
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlement;
import com.callalin.platform.ui.policy.fundssettlement.NXPFundsSettlementPolicy;
import com.callalin.platform.ui.policy.fundssettlement.NXPFundsSettlementPolicyImplV2;
import com.callalin.platform.ui.policy.fundssettlement.legacy.NPFundsSettlementDialog;
import com.callalin.platform.ui.policy.fundssettlement.legacy.NPFundsSettlementItemConfirmDialog;
import com.callalin.platform.ui.policy.openapi.NPNexonOpenApiPolicy;
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.policy.phonenumber.NXPPhoneNumberPolicy;
import com.callalin.platform.ui.policy.phonenumber.NXPPhoneNumberPolicyImplV2;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.push.NUIPushPolicy;
import com.callalin.platform.ui.push.PolicyManagerDelegate;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function2;

import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;

import kotlin.Unit;

/**
 * Provide methods for using Policy.
 * <p>Policy entry can be distinguished by type value. Type of policy is 1 for phone number, 2 for email, 4 for ad push, 5 for night push and 6 for nexon open api.</p>
 */
public class NXPPolicyManager implements PolicyManagerDelegate {

    /**
     * Callback for getAdMessagePolicy. It receives either the found policy's title and enable flag
     * or an error code with text, exactly once per call.
     */
    public interface GetAdMessagePolicyListener {
        void onResult(NXPGetAdMessagePolicyResult result);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance, so another thread never sees a half-built object.
     */
    private static volatile NXPPolicyManager instance;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private NXPPolicyManager() {}

    /**
     * Singleton instantiation function
     *
     * @return The called NXPPolicyManager.
     */
    public static NXPPolicyManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists. The
        // inner test, under the class lock, stops two threads that both passed the outer test from
        // each creating an instance.
        if (instance == null) {
            synchronized (NXPPolicyManager.class) {
                if (instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }

        return instance;
    }

    /**
     * Get details information collection agreement from the server.
     *
     * @param listener Process callback after completing the request. The result value is delivered as a result object.
     */
    public void getPolicyListV2(@NonNull Context context, @NonNull NUILegacyListener listener) {
        // MCC and MNC come back as strings from the telephony layer and may be null, for example
        // when no carrier is available; null maps to 0 below.
        String carrierMcc = NXPTelephonyUtil.getMcc(context);
        String carrierMnc = NXPTelephonyUtil.getMnc(context);

        int intMcc = 0;
        int intMnc = 0;

        // A parse failure in either value resets both to 0, so the request never carries one
        // parsed code and one default. "450" and "05" give 450 and 5; the leading zero of the MNC
        // is lost in the int.
        try {
            intMcc = carrierMcc == null ? 0 : Integer.parseInt(carrierMcc);
            intMnc = carrierMnc == null ? 0 : Integer.parseInt(carrierMnc);
        } catch (Exception e) {
            intMcc = 0;
            intMnc = 0;
        }

        // The request carries the carrier codes as ints, with 0 standing for an unknown or
        // unparsable value.
        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(intMcc, intMnc);

        // The postman's result is passed through unchanged, whether success or error. Callers must
        // check errorCode before casting it to NXToyGetPolicyListResult.
        NXToyRequestPostman.getInstance().postRequest(request, result -> listener.onResult(result));
    }

    /**
     * Get policy list from the server.
     *
     * @param listener Process callback after completing the request. The result value is delivered as a delegate<br/>
     * parameter: policy list<br/>
     */
    @Override
    public void getPolicyListV2(@NonNull Context context, @NonNull final Function2 listener) {
        // Delegate form: runs the legacy request and converts its result to the (NUIError,
        // List<NXPPolicy>) pair the Function2 expects.
        getPolicyListV2(context, result -> {
            // An NUIError is built for every result, including success, so the receiver tells the
            // outcomes apart by its code.
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            List<NXPPolicy> policyList = new ArrayList<>();

            // An error result of another type leaves the list empty, and a null list from the
            // server is also replaced by an empty one, so invoke never receives null.
            if (result instanceof NXToyGetPolicyListResult) {
                policyList = ((NXToyGetPolicyListResult)result).result.policyList;
                if (policyList == null) {
                    policyList = new ArrayList<>();
                }
            }

            listener.invoke(error, policyList);
        });
    }

    /**
     * Get Ad Message Policy setting value.
     * Get all policy list and deliver the name and the enable state of the ad message policy if it exists.
     *
     * @param context Context
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void getAdMessagePolicy(@NonNull Context context, @NonNull final GetAdMessagePolicyListener listener) {
        // Checked before any network call: with no valid session the listener is called right away
        // with TOYSERVER_AUTH_NOT_VALID and no request is made.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        getPolicyListV2(context, result -> {
            // The cast to NXToyGetPolicyListResult below happens only after success is confirmed;
            // error results can be of a different type.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            List<NXPPolicy> responsePolicyList = ((NXToyGetPolicyListResult)result).result.policyList;

            // An empty or missing list gives CODE_POLICY_SETTING_NOT_FOUND. That code differs from
            // the one used when the list exists but holds no type-1 entry.
            if (responsePolicyList == null || responsePolicyList.isEmpty()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            // The first type-1 entry wins and the method returns at once, so any later entries of
            // that type are ignored.
            for (NXPPolicy policy : responsePolicyList) {
                //Advertisement message policy type is 1
                if (policy.getType() == 1) {
                    NXPGetAdMessagePolicyResult adMessagePolicyResult = new NXPGetAdMessagePolicyResult();
                    adMessagePolicyResult.result.name = policy.getTitle();
                    // Only status 1 counts as enabled; status 0 (none), 2 (disagree) and any other
                    // value are all reported as false.
                    adMessagePolicyResult.result.enable = policy.getStatus() == 1;
                    listener.onResult(adMessagePolicyResult);
                    return;
                }
            }

            // Reached only when the list is non-empty but has no type-1 entry.
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
        });
    }

    /**
     * Change Ad Message Policy setting value
     * Get all policy list and change ad message policy setting value if exists ad message policy.
     *
     * @param activity Activity
     * @param value true is to enable, false is to disable
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void setAdMessagePolicy(@NonNull final Activity activity, boolean value, @NonNull final NUILegacyListener listener) {
        // Same session gate as getAdMessagePolicy: without a valid session no request or dialog
        // happens and the listener is told at once.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        // The list request runs on the application context; the activity itself is kept for the
        // dialogs and permission requests later in the flow.
        Context applicationContext = activity.getApplicationContext();

        getPolicyListV2(applicationContext, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            List<NXPPolicy> responsePolicyList = ((NXToyGetPolicyListResult)result).result.policyList;

            if (responsePolicyList == null || responsePolicyList.isEmpty()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            // Type 1 is the entry that the rest of this method turns on or off through the phone
            // number put and delete calls.
            NXPPolicy advertisementPolicy = null;

            for (NXPPolicy policy : responsePolicyList) {
                //Find the advertisement message policy (type 1).
                if (policy.getType() == 1) {
                    advertisementPolicy = policy;
                    break;
                }
            }

            if (advertisementPolicy == null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
                return;
            }

            // An effectively final copy, so the lambdas built below can read the matched policy.
            final NXPPolicy matchedPolicy = advertisementPolicy;

            //Nothing to change if the requested value equals the current status.
            if ((advertisementPolicy.getStatus() == 1 && value)
                    || ((advertisementPolicy.getStatus() == 2 || advertisementPolicy.getStatus() == 0) && !value)) {
                // The requested value already matches the server status, so success is reported
                // with no request. For example, status 2 with value false returns here. A status
                // such as 3 matches neither test and falls through for any value.
                listener.onResult(new NXToyResult());
                return;
            }

            final NXPTermsManager termsManager = NXPTermsManager.getInstance();
            // A null login terms list from the session becomes an empty list, so getPolicyStatus
            // and the terms lookups always get a list.
            List<NXToyTerm> loginTermsList = NXCollectionsUtil.getOrEmptyList(NXToySessionManager.getInstance().getSession().getLoginTermsList());

            // The result is 0 when a linked term is missing from the login terms and 2 when a
            // linked term is present but not agreed. It is 1 otherwise, including when the policy
            // has no linked terms.
            int policyStatus = getPolicyStatus(loginTermsList, advertisementPolicy);

            Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

            // Status 0 means the user never received all of the policy's terms, so the change is
            // refused with CODE_POLICY_NONRECIPIENT_USER and no dialog or request is made.
            if (policyStatus == 0) {
                String localizedTermsAgreement = localizedContext.getString(R.string.npres_policy_terms_not_using_msg);
                // Reject Callback.
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(), localizedTermsAgreement));
                return;
            }

            //Get permission for use phone number.
            boolean isAlreadyGrantedPermission;
            String permission;

            // Android 10 (Q) and below read the number under READ_PHONE_STATE, newer versions
            // under READ_PHONE_NUMBERS. The same split repeats throughout this class.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                permission = android.Manifest.permission.READ_PHONE_STATE;
            } else {
                permission = android.Manifest.permission.READ_PHONE_NUMBERS;
            }

            // Checked once here; the captured value decides the later branches, even after the
            // terms dialog below has closed.
            isAlreadyGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(applicationContext, permission);

            // Final step after the put or delete request. Any failure keeps the server's code but
            // swaps in the localized SMS error text, and success becomes an empty success result.
            final NUILegacyListener addedTermsToPolicyResultListener = result1 -> {
                if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String message = localizedContext.getString(R.string.npres_push_sms_error);
                    listener.onResult(new NXToyResult(result1.errorCode, message));
                    return;
                }

                listener.onResult(new NXToyResult());
            };

            // Handles the outcome of reading the number or of the notice dialog. On failure it
            // reports the localized "phone number not used" text and clears the stored
            // phone-number flag for the session's user. collectionPhoneNumberIfAvailable later
            // reads that flag to decide whether to prompt again.
            final NUILegacyListener phoneNumberOrPermissionResultListener = (result2) -> {
                if (result2.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String phoneNumberAuthError = localizedContext.getString(R.string.npres_phone_number_not_using_msg);
                    listener.onResult(new NXToyResult(result2.errorCode, phoneNumberAuthError));
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getUserId(), false);
                    return;
                }

                // The no-op check above returned when the status already matched the value, so
                // status 1 here means the request is to disable. Example: status 1 with value
                // false deletes; status 2 with value true puts.
                if (matchedPolicy.getStatus() == 1) {
                    // On success this listener is reached from getPhoneNumberAfterGrantPermission,
                    // whose success result is an NXToyPhoneNumberResult, so the cast holds.
                    deletePhoneNumberPolicy(((NXToyPhoneNumberResult)result2).result.phoneNumber, addedTermsToPolicyResultListener);
                    return;
                }

                putPhoneNumberPolicy(((NXToyPhoneNumberResult)result2).result.phoneNumber, addedTermsToPolicyResultListener);
            };

            // Runs after the notice dialog. A disagree or cancel result goes straight to the
            // failure path above; agreement, or a skipped dialog, goes on to the system permission
            // request.
            final NUILegacyListener isGrantedPermissionListener = isGranted -> {
                if (isGranted.errorCode != NXToyErrorCode.SUCCESS.value) {
                    phoneNumberOrPermissionResultListener.onResult(isGranted);
                    return;
                }

                //Permission Granted callback after showing phone number collection agreement dialog without error.
                getPhoneNumberAfterGrantPermission(activity, phoneNumberOrPermissionResultListener);
            };

            // Replaces the policy's terms with the user's own matching login term entries, so the
            // agreement dialog shows the user's terms. Policy terms absent from the login list are
            // dropped.
            advertisementPolicy.setTermsList(getInstance().getPolicyTermsListFromLoginTermsList(loginTermsList, advertisementPolicy));

            // Status 2 means a linked term is not agreed yet, so the terms agreement dialog comes
            // first. Only a successful agreement leads on to the permission or number step; status
            // 1 goes straight there.
            if (policyStatus == 2) {
                termsManager.showTermsAgreementFromPolicyDialog(activity, advertisementPolicy.getTermsList(), loginTermsList, result13 -> {
                    if (result13.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        String message = localizedContext.getString(R.string.npres_push_sms_error);
                        listener.onResult(new NXToyResult(result13.errorCode, message));
                        return;
                    }

                    // Uses the permission state captured before the dialog opened, not a fresh
                    // check.
                    if (!isAlreadyGrantedPermission) {
                        showPermissionNoticeDialog(activity, isGrantedPermissionListener);
                        return;
                    }

                    getPhoneNumberAfterGrantPermission(activity, phoneNumberOrPermissionResultListener);
                });
            } else {
                // Status 1 path: a missing permission goes through the notice dialog and
                // permission request; a granted one reads the number directly with no prompt.
                if (!isAlreadyGrantedPermission) {
                    showPermissionNoticeDialog(activity, isGrantedPermissionListener);
                    return;
                }

                String phoneNumber = NXPTelephonyUtil.getPhoneNumber(activity);

                // An empty or null number ends the flow with FAILED_GET_PHONE_NUMBER and the
                // localized text; nothing is sent to the server.
                if (NXStringUtil.isNull(phoneNumber)) {
                    String message = localizedContext.getString(R.string.npres_phone_number_not_using_msg);
                    listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), message));
                    return;
                }

                // Same choice as in the listener above: currently enabled means delete, anything
                // else means put.
                if (advertisementPolicy.getStatus() == 1) {
                    deletePhoneNumberPolicy(NXPTelephonyUtil.getPhoneNumber(activity), addedTermsToPolicyResultListener);
                } else {
                    putPhoneNumberPolicy(NXPTelephonyUtil.getPhoneNumber(activity), addedTermsToPolicyResultListener);
                }
            }
        });
    }

    /**
     * Set all enabled policy.
     * Get policy list from the server and requests to put or delete an email policy and phone number policy depending on the policy's status and the user's terms agreement status.
     * Get and display push policies to determine whether or not to check push policy.
     *
     * @param activity Activity
     * @param signUpTerms Terms of Services response from the server
     * @param displayTerms Terms of Services set by the developer
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void setAllEnabledPolicy(final Activity activity, final List<NXToyTerm> signUpTerms, final List<NXToyTerm> displayTerms, final NUILegacyListener listener) {
        // The activity serves as the context for the list request; the parsed MCC and MNC go with
        // it.
        getPolicyListV2(activity, result -> {
            ToyLog.d("setAllEnabledPolicy : " + result);
            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult)result;

            // On failure the server result goes to the listener unchanged and no policy is
            // touched; a null listener simply gets nothing.
            if (policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            List<NXPPolicy> responsePolicyList = policyListResult.result.policyList;

            // Each slot ends up holding the last entry of its type in the list, because later
            // matches overwrite earlier ones. Types other than 1, 2, 4, 5 and 6 are ignored.
            NXPPolicy phoneNumberPolicy = null;
            NXPPolicy emailPushPolicy = null;
            NXPPolicy apnPushPolicy = null;
            NXPPolicy nightPushPolicy = null;
            NXPPolicy nexonOpenApiPolicy = null;

            //Phone number policy type is 1
            //e-mail policy type is 2
            //apn push policy type is 4
            //night push policy type is 5
            //nexon open api policy type is 6
            for (NXPPolicy responsePolicy : responsePolicyList) {
                if (responsePolicy.getType() == 1) {
                    phoneNumberPolicy = responsePolicy;
                    continue;
                }

                if (responsePolicy.getType() == 2) {
                    emailPushPolicy = responsePolicy;
                    continue;
                }

                if (responsePolicy.getType() == 4) {
                    apnPushPolicy = responsePolicy;
                    continue;
                }

                if (responsePolicy.getType() == 5) {
                    nightPushPolicy = responsePolicy;
                    continue;
                }

                if (responsePolicy.getType() == 6) {
                    nexonOpenApiPolicy = responsePolicy;
                }
            }

            //setupPolicyWithPushReceiveAgreement depends on login terms and policy terms.
            processSetupPolicyWithPushReceiveAgreement(activity, signUpTerms, displayTerms, apnPushPolicy, nightPushPolicy);

            // The email and open API setups run without a callback to the caller; their results
            // are only logged, and they may still be running when the listener fires.
            if (emailPushPolicy != null) {
                processSetupPolicyWithEmailCollection(signUpTerms, displayTerms, emailPushPolicy);
            }

            if (nexonOpenApiPolicy != null) {
                processSetupPolicyWithNexonOpenApiEnable(activity, signUpTerms, displayTerms, nexonOpenApiPolicy);
            }

            // Only the phone number setup reports back. It receives the listener and the method
            // returns, so the listener is called once, from that setup.
            if (phoneNumberPolicy != null) {
                processSetupPolicyWithPhoneNumberCollection(activity, signUpTerms, displayTerms, phoneNumberPolicy, listener);
                return;
            }

            // With no phone number policy the listener gets a plain success at once, even while
            // the push, email and open API requests may still be running.
            if (listener != null) {
                listener.onResult(new NXToyResult(0, "", ""));
            }
        });
    }

    /**
     * Request the phone number permission and deliver the phone number if granted.
     *
     * @param phoneNumberActivity Activity called for the policy screen
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void getPhoneNumberAfterGrantPermission(final Activity phoneNumberActivity, final NUILegacyListener listener) {
        // Same permission choice by API level as in setAdMessagePolicy, so both paths request the
        // permission they checked.
        String permission;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permission = android.Manifest.permission.READ_PHONE_STATE;
        } else {
            permission = android.Manifest.permission.READ_PHONE_NUMBERS;
        }

        Context localizedContext = NUILocaleManager.localizedContext(phoneNumberActivity.getApplicationContext());

        // Requests the permission directly, with no rationale UI of its own;
        // showPermissionNoticeDialog is the place that shows any explanation.
        NUIRuntimePermission.INSTANCE.requestPermissionsWithoutExplanation(phoneNumberActivity, new String[] {permission}, NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode(),
                (requestCode, permissions, grantResults) -> {
                    // An empty grantResults array counts as a denial, like an explicit refusal.
                    // Both errorText and errorDetail carry the localized denial text.
                    if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        NXToyResult result = new NXToyResult();
                        result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                        result.errorText = localizedContext.getString(R.string.npres_runtime_permission_denied_msg);
                        result.errorDetail = localizedContext.getString(R.string.npres_runtime_permission_denied_msg);

                        ToyLog.d("failed to get permission. " + result);

                        if (listener != null) {
                            listener.onResult(result);
                        }
                    } else {
                        // Granted: the number is read right away with the activity as context.
                        String phoneNumber = NXPTelephonyUtil.getPhoneNumber(phoneNumberActivity);

                        NXToyPhoneNumberResult result = new NXToyPhoneNumberResult(0, "success", "");

                        result.result.phoneNumber = phoneNumber;

                        // A granted permission with no readable number gives
                        // FAILED_GET_PHONE_NUMBER. Callers tell this apart from PERMISSION_DENIED,
                        // which collectionPhoneNumberIfAvailable handles differently.
                        if (NXStringUtil.isNull(phoneNumber)) {
                            if (listener != null) {
                                listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                            }
                            return Unit.INSTANCE;
                        }

                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }

                    // The Kotlin callback type needs a Unit return, also on the success path.
                    return Unit.INSTANCE;
                });
    }

    /**
     * Get phone number policy from the server.
     *
     * @param activity Activity
     * @param phoneNumber {countryCode}{phoneNumber}. This value should not be a NULL string.
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, NUILegacyListener listener) {
        // A new phone number policy implementation is created for each call, so calls share no
        // state through it.
        createPhoneNumberPolicy().getPolicy(activity, phoneNumber, listener);
    }

    /**
     * Delete phone number policy in the server.
     *
     * @param phoneNumber {countryCode}{phoneNumber}. This value should not be a NULL string.
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void deletePhoneNumberPolicy(String phoneNumber, NUILegacyListener listener) {
        // The number goes to the policy implementation as given; collectionPhoneNumberIfAvailable
        // calls this with an empty string after a denial.
        createPhoneNumberPolicy().deletePolicy(phoneNumber, listener);
    }

    /**
     * Delegate form: unwraps the result into an NUIError plus the subscription flag and the agree
     * and disagree toast flags, which the delegate's callers read.
     */
    @Override
    public void deletePhoneNumberPolicy(@NonNull String phoneNumber, @NonNull final Function4 callback) {
        deletePhoneNumberPolicy(phoneNumber, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            // Only NXToyPhoneNumberPolicyResult carries the subscription and toast fields; other
            // result types, such as a failed request, fall to the zero branch.
            if (result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                int isSubscription = phoneNumberPolicyResult.result.isSubscription;
                int isAgreeToast =  phoneNumberPolicyResult.result.policy.isAgreeToast();
                int isDisagreeToast = phoneNumberPolicyResult.result.policy.isDisagreeToast();
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }else{
                // Any other result type reports 0 for all three flags next to its error.
                callback.invoke(error, 0, 0, 0);
            }
        });
    }

    /**
     * Put phone number policy in the server.
     *
     * @param phoneNumber {countryCode}{phoneNumber}. This value should not be a NULL string.
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void putPhoneNumberPolicy(String phoneNumber, NUILegacyListener listener) {
        // New implementation per call, as with delete and get.
        createPhoneNumberPolicy().putPolicy(phoneNumber, listener);
    }
    /**
     * @see NXPPolicyManager#putPhoneNumberPolicy(String, NUILegacyListener)
     */
    @Override
    public void putPhoneNumberPolicy(@NonNull String phoneNumber, @NonNull final Function4 callback) {
        // Same unwrapping as the delete form: policy fields for a policy result, zeros for
        // anything else.
        putPhoneNumberPolicy(phoneNumber, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            if (result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                int isSubscription = phoneNumberPolicyResult.result.isSubscription;
                int isAgreeToast =  phoneNumberPolicyResult.result.policy.isAgreeToast();
                int isDisagreeToast = phoneNumberPolicyResult.result.policy.isDisagreeToast();
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }else{
                callback.invoke(error, 0, 0, 0);
            }
        });

    }

    /**
     * Get email policy in the server.
     *
     * @param activity Activity
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void getEmailPolicy(Activity activity, NUILegacyListener listener) {
        ToyLog.d("EmailPolicy V2(Get)");
        // A null activity returns without calling the listener, so a caller waiting on it gets no
        // result.
        if (activity == null) {
            return;
        }

        // The email policy implementation is built fresh per call and given the application
        // context rather than the activity.
        NXPEmailPolicyImplV2 policy = new NXPEmailPolicyImplV2();
        policy.getPolicy(activity.getApplicationContext(), listener);
    }

    /**
     * Delete email policy in the server.
     *
     * @param email Email address.
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void deleteEmailPolicy(String email, @Nullable NUILegacyListener listener) {
        ToyLog.d("EmailPolicy V2(Delete)");
        // The listener may be null here; it is passed straight to the implementation.
        NXPEmailPolicyImplV2 policy = new NXPEmailPolicyImplV2();
        policy.deletePolicy(email, listener);
    }
    /**
     * @see NXPPolicyManager#deleteEmailPolicy(String, NUILegacyListener)
     */
    @Override
    public void deleteEmailPolicy(@NonNull String email, @NonNull final Function4 callback) {
        // Delegate form: unwraps the email policy result the same way as the phone number forms,
        // with zeros for non-policy results.
        deleteEmailPolicy(email, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            if (result instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult)result;
                int isSubscription = emailPolicyResult.result.isSubscription;
                int isAgreeToast =  emailPolicyResult.result.policy.isAgreeToast();
                int isDisagreeToast = emailPolicyResult.result.policy.isDisagreeToast();
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }else{
                callback.invoke(error, 0, 0, 0);
            }
        });
    }

    /**
     * Put email policy in the server.
     *
     * @param email Email address.
     * @param listener The process callback after completing the request is delivered as a result object.
     */
    public void putEmailPolicy(String email, final NUILegacyListener listener) {
        ToyLog.d("EmailPolicy V2(Put)");
        // No null check on the email here; it goes to the implementation as given.
        NXPEmailPolicyImplV2 policy = new NXPEmailPolicyImplV2();
        policy.putPolicy(email, listener);
    }
    /**
     * @see NXPPolicyManager#putEmailPolicy(String, NUILegacyListener)
     */
    @Override
    public void putEmailPolicy(@NonNull String email, @NonNull final Function4 callback) {
        // Same unwrapping as deleteEmailPolicy's delegate form.
        putEmailPolicy(email, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail);
            if (result instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult)result;
                int isSubscription = emailPolicyResult.result.isSubscription;
                int isAgreeToast =  emailPolicyResult.result.policy.isAgreeToast();
                int isDisagreeToast = emailPolicyResult.result.policy.isDisagreeToast();
                callback.invoke(error, isSubscription, isAgreeToast, isDisagreeToast);
            }else{
                callback.invoke(error, 0, 0, 0);
            }
        });
    }

    /**
     * Set push policy.
     *
     * @param context Context
     * @param policies Push policy list.
     * @param callback The process callback after sending a request or changing properties. Results are returned as an error object.
     */
    @Override
    public void setPushPolicy(@NonNull final Context context, @Nullable final NUIPushPolicies policies, @Nullable final Function1 callback) {
        // Delegate form: both policies and callback may be null; a null callback simply drops the
        // converted error.
        setPushPolicy(context, policies, result -> {
            NUIError error = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            if (callback != null) {
                callback.invoke(error);
            }
        });
    }

    /**
     * Set push policy.
     * The policies are passed to {@link NUIPush} and, on success, changed game push policies are sent to the log.
     *
     * @param context Context
     * @param policies Push policy list.
     * @param listener The process callback after sending a request or changing properties. Results are returned as a result object.
     */
    public void setPushPolicy(@NonNull final Context context, NUIPushPolicies policies, NUILegacyListener listener) {
        // Null policies never reach NUIPush. The listener gets ParameterInvalid tagged
        // SetPushPolicy, using the error's message as both text and detail.
        if (policies == null) {
            NUIPushErrorCode errorCode = NUIPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());

            if (listener != null) {
                listener.onResult(result);
            }

            return;
        }

        // NUIPush receives policies.copy(), while the logging below reads the caller's original
        // object.
        NUIPush.Companion.getInstance().setPolicy(context, policies.copy(), (error) -> {
            // The change log is sent only on success and only when at least one game push policy
            // is present.
            if (error.getCode() == NXToyErrorCode.SUCCESS.getCode()) {
                if (!policies.getGamePolicyList().isEmpty()) {
                    List<Map<String, String>> list = new ArrayList<>();

                    // Each game policy becomes a string map. Its category is first turned into a
                    // JSON string and stored as one string value, not as a nested object.
                    for (NUIPushPolicy item : policies.getGamePolicyList()) {
                        Map<String, String> map = new HashMap<>();
                        String key = item.getKey();
                        String enable = Boolean.toString(item.getEnable());
                        String name = item.getName();

                        map.put("apppushpolicykey", key);
                        map.put("apppushflag", enable);
                        map.put("apppushpolicyname", name);

                        Map<String, Object> jsonCategory = new HashMap<>();

                        jsonCategory.put("apppushpolicycategoryid", item.getCategory().categoryId);
                        jsonCategory.put("apppushpolicytitle", item.getCategory().title);

                        map.put("apppushpolicycategory", NXPJsonUtil.INSTANCE.toJsonString(jsonCategory));
                        list.add(map);
                    }

                    // The log payload holds the service id plus the array of policy maps and is
                    // sent as JSON under the TOY_AppPushChange event.
                    Map<String, Object> jsonMap = new HashMap<>();

                    jsonMap.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                    jsonMap.put("apppushpolicyarray", list);

                    NXPNXLog.INSTANCE.sendNXLog("TOY_AppPushChange", NXJsonUtil.toJsonString(jsonMap));
                }
            }

            // The listener gets NUIPush's code, message and detail tagged SetPushPolicy, on
            // success and failure alike.
            if (listener != null) {
                listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.SetPushPolicy.getValue()));
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Display the Funds Settlement Agreement popup depending on the status of the funds settlement policy.
     *
     * @param activity Activity
     * @param itemName itemName display on the popup window.
     * @param itemPrice itemPrice display on the popup window.
     * @param productId The product ID delivered with the result.
     * @param listener Process callback after completing the request. The result is delivered as a funds settlement policy result object.
     */
    @Deprecated
    public void showFundsSettlement(final Activity activity, final String itemName, final String itemPrice, final String productId, final NUILegacyListener listener) {
        // Without a valid session the failure still goes through makeFundsSettlementPolicyResult,
        // so the item name, price and product id are filled in the result.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            if (listener != null) {
                Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

                listener.onResult(makeFundsSettlementPolicyResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localizedContext.getString(R.string.npres_get_userinfo_fail), ""), itemName, itemPrice, productId));
            }
            return;
        }

        // Wraps whatever the dialogs return with the same item name, price and product id before
        // passing it on.
        final NUILegacyListener resultListener = result12 -> {
            if (listener != null) {
                listener.onResult(makeFundsSettlementPolicyResult(result12, itemName, itemPrice, productId));
            }
        };

        // Handles the fetched funds settlement policy and chooses between an error, a dialog or a
        // direct result.
        final NUILegacyListener policyResultListener = result -> {
            final NXToyFundsSettlementPolicyResult settlementPolicyResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);

            // An error result, already wrapped with the item fields, goes straight to the
            // listener.
            if (settlementPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("Method Name : showFundsSettlement : error result : " + settlementPolicyResult);
                if (listener != null) {
                    listener.onResult(settlementPolicyResult);
                }

                return;
            }

            NXPPolicy policy = settlementPolicyResult.result.policy;

            // A success without a policy object is passed through as is, with no dialog.
            if (policy == null) {
                if (listener != null) {
                    listener.onResult(settlementPolicyResult);
                }

                return;
            }

            // Status 2 shows the agreement dialog with the policy's terms and status 1 the item
            // confirmation dialog. Any other status, such as 0, returns the policy result at once.
            if (policy.getStatus() == 2) {
                NPFundsSettlementDialog settlementAgreementDialog = NPFundsSettlementDialog.newInsatnce(activity, itemName, itemPrice);

                settlementAgreementDialog.setResultListener(resultListener);
                settlementAgreementDialog.setPolicyTerms(policy.getTermsList());
                settlementAgreementDialog.showDialog(activity, "NPFundsSettlementDialog");
            }else if (policy.getStatus() == 1) {
                NPFundsSettlementItemConfirmDialog itemConfirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemPrice);
                // Close and confirm are forwarded the same way; the two outcomes differ only by
                // the result each one carries.
                NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener confirmListener = new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                    @Override
                    public void onClose(NXToyResult result1) {
                        if (resultListener != null) {
                            resultListener.onResult(result1);
                        }
                    }

                    @Override
                    public void onConfirm(NXToyResult result1) {
                        if (resultListener != null) {
                            resultListener.onResult(result1);
                        }
                    }
                };
                itemConfirmDialog.setResultListener(confirmListener);
                itemConfirmDialog.setPolicyTerms(policy.getTermsList());
                itemConfirmDialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");
            } else {
                if (listener != null) {
                    listener.onResult(settlementPolicyResult);
                }
            }
        };

        // Starts the flow by fetching the funds settlement policy with a new implementation
        // instance.
        createFundsSettlementPolicy().getPolicy(activity, policyResultListener);
    }

    /**
     * Display the Funds Settlement Agreement if the funds settlement policy status is set.
     *
     * @param activity Activity
     * @param itemName itemName display on the popup window.
     * @param itemList List of items associated with settlement
     * @param productId The product ID of the purchase; the dialogs show no price for it.
     * @param listener Process callback after completing the request. The result is delivered as a result object.
     */
    public void showFundsSettlement(
            final Activity activity,
            final String itemName,
            final List<String> itemList,
            final String productId,
            final NUILegacyListener listener
    ){
        // Unlike the deprecated overload, the no-session failure here is a plain NXToyResult with
        // no item fields.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            if (listener != null) {

                Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

                listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localizedContext.getString(R.string.npres_get_userinfo_fail), ""));
            }
            return;
        }

        final NUILegacyListener policyResultListener = (policyResult) -> {
            // Only the error fields are copied, so error and status-0 results reach the listener
            // without the policy data.
            NXToyResult result = new NXToyResult(policyResult.errorCode, policyResult.errorText, policyResult.errorDetail);
            NXPPolicy policy = ((NXToyFundsSettlementPolicyResult) policyResult).result.policy;
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("Method Name : showFundsSettlement : error result : " + result);
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            // Any non-zero status, agreed or disagreed, opens the NUIFundsSettlement UI with the
            // item list. Status 0 returns the plain result without UI.
            if(policy.getStatus() != 0) {
                NUIFundsSettlement settlement = new NUIFundsSettlement();
                // This call carries no price: the dialogs' total price row stays empty rather than
                // showing the product id.
                settlement.showFundsSettlement(activity, policy, itemName, itemList, "", (settlementResult) -> {
                    if(listener != null){
                        listener.onResult(settlementResult);
                    }
                    return null;
                });
            }else{
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };
        // Same entry point as the deprecated overload: fetch the policy, then decide in the
        // listener above.
        createFundsSettlementPolicy().getPolicy(activity, policyResultListener);
    }


    /**
     * Put funds settlement policy in the server.
     */
    @Deprecated
    public void putFundsSettlementPolicy(Context context, String status, NUILegacyListener listener) {
        // The status is passed as a string, and the result is forwarded unchanged when a listener
        // exists.
        createFundsSettlementPolicy().putPolicy(context, status, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Reports whether SMS is enabled by reading the phone number policy's subscription flag; the
     * answer is false when any check fails.
     */
    public void getSmsEnabled(final Activity activity, final NUILegacyListener listener) {
        // One result object starts as success with isEnable false. The branches below change it
        // and deliver it, so every path returns the same tagged object.
        final NXToyGetSmsEnabledResult editFundsSettlementPolicyResult = new NXToyGetSmsEnabledResult(0, "", "");
        editFundsSettlementPolicyResult.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        editFundsSettlementPolicyResult.result.isEnable = false;

        // Outside Korea this returns success with isEnable false, with no permission check or
        // server call.
        if (NXPDevice.getCountry() != NXPLocale.COUNTRY.Korea) {
            if (listener != null) {
                listener.onResult(editFundsSettlementPolicyResult);
            }

            return;
        }
        boolean isGrantedPermission;

        // Only an already granted permission counts; this method never asks for it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
        } else {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
        }

        if (isGrantedPermission) {
            // Looks up the server policy for the number read from the device and copies the
            // server's error fields into the shared result.
            NXPPolicyManager.getInstance().getPhoneNumberPolicy(activity, NXPTelephonyUtil.getPhoneNumber(activity), result -> {
                editFundsSettlementPolicyResult.errorCode = result.errorCode;
                editFundsSettlementPolicyResult.errorText = result.errorText;
                editFundsSettlementPolicyResult.errorDetail = result.errorDetail;

                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Only isSubscription equal to 1 means enabled; any other value, or a failed
                    // request, leaves isEnable false.
                    boolean isEnable = ((NXToyPhoneNumberPolicyResult) result).result.isSubscription == 1;

                    editFundsSettlementPolicyResult.result.isEnable = isEnable;
                }

                if (listener != null) {
                    listener.onResult(editFundsSettlementPolicyResult);
                }
            });
        } else {
            // Without the permission the result becomes PERMISSION_DENIED with the common
            // localized denial text; a null listener means nothing is reported.
            if (listener != null) {
                editFundsSettlementPolicyResult.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                editFundsSettlementPolicyResult.errorText = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_runtime_permission_denied_common_msg);

                listener.onResult(editFundsSettlementPolicyResult);
            }
        }
    }

    /**
     * Display the Policy Settings popup.
     *
     * @param activity Activity
     * @param listener Process callback after completing the request. The request result is delivered as an NXToyResult object.
     */
    public void showPolicySettings(Activity activity, NUILegacyListener listener) {
        // Opens the push settings dialog and passes this manager as its PolicyManagerDelegate, so
        // the dialog calls back into the Function-based methods here. The dialog's final error is
        // returned tagged ShowPushMenu.
        NUIPush.Companion.getInstance().showPushSettingDialog(activity, this, NXPTermsManager.getInstance(), NXPService.INSTANCE.getAuthenticationEnvironment(), null, (error) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.ShowPushMenu.getValue()));
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Returns a new instance on every call; no phone number policy object is cached.
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        return new NXPPhoneNumberPolicyImplV2();
    }

    /**
     * Returns a new instance on every call, like the phone number factory.
     */
    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        return new NXPFundsSettlementPolicyImplV2();
    }

    private void processSetupPolicyWithEmailCollection(final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayTermsList, final NXPPolicy emailPolicy) {
        // The log calls size() on both term lists, so both must be non-null here. Policy status
        // legend: 0 none, 1 agree, 2 disagree.
        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailPolicy.getStatus() + ", signUpTermsList.size:" + signUpTermsList.size() + ", displayTermsList.size:" + displayTermsList.size());

        // Email collection needs a session and a stored email; without either the method only logs
        // and changes nothing.
        final NXToySession session = NXToySessionManager.getInstance().getSession();

        //login required
        if (session == null) {
            ToyLog.d("Email collection status : session is null");
            return;
        }

        String emailId = session.getEmailId();
        if (NXStringUtil.isNull(emailId)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(emailId) + "]");
            return;
        }

        List<NXToyTerm> responseTermsList = emailPolicy.getTermsList();
        // Status 0 means no choice is stored yet. If the policy has no linked terms, or every
        // linked term is agreed, the email is put at once. Example: linked terms 10 and 11 both
        // agreed gives a count of 2 equal to the size 2, so it puts.
        if (emailPolicy.getStatus() == 0 && (responseTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {
            putEmailPolicy(emailId, (result) -> ToyLog.d("Email policy result :  " + result));
            return;
        }

        // Past that point, the policy is changed only when one of its terms was among the
        // displayed terms; otherwise the server state is left as it is.
        if (!isAddedTermsOfPolicy(displayTermsList, responseTermsList)) {
            ToyLog.d("Not exist added terms list in email policy");
            return;
        }

        // Agreed status 1 puts the email; status 0 or 2 deletes it below.
        int policyStatus = getPolicyStatus(signUpTermsList, emailPolicy);
        if (policyStatus == 1) {
            putEmailPolicy(emailId, (result) -> ToyLog.d("Email policy result :  " + result));
            return;
        }

        ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));
        // The delete result is ignored; nothing reports back to setAllEnabledPolicy's caller.
        deleteEmailPolicy(emailId, (result) -> {});
    }

    /**
     * Same decision steps as the email setup, but it switches the open API flag on or off directly
     * and needs no session or email.
     */
    private void processSetupPolicyWithNexonOpenApiEnable(Context context, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy openApiPolicy) {
        NPNexonOpenApiPolicy policy = new NPNexonOpenApiPolicy();
        List<NXToyTerm> responseTermsList = openApiPolicy.getTermsList();

        // No choice stored yet, and either no linked terms or all of them agreed, turns the flag
        // on.
        if (openApiPolicy.getStatus() == 0 && (responseTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, openApiPolicy))) {
            policy.setPolicyDirectly(context, true, result -> ToyLog.d("NexonOpenApi policy enable result :  " + result));
            return;
        }

        // Without any linked term among the displayed ones, the flag is left unchanged.
        if (!isAddedTermsOfPolicy(displayTermsList, responseTermsList)) {
            ToyLog.d("Not exist added terms list in nexon open api policy");
            return;
        }

        // Status 1 turns it on; status 0 or 2 reaches the disable call below.
        int policyStatus = getPolicyStatus(signUpTermsList, openApiPolicy);
        if (policyStatus == 1) {
            policy.setPolicyDirectly(context, true, result -> ToyLog.d("NexonOpenApi policy enable result :  " + result));
            return;
        }

        ToyLog.d("Nexon Open API status : disable");
        policy.setPolicyDirectly(context, false, result -> ToyLog.d("NexonOpenApi policy disable result :  " + result));
    }

    private void processSetupPolicyWithPhoneNumberCollection(final Activity activity, final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayTermsList, final NXPPolicy phoneNumberPolicy,  final NUILegacyListener nexonCallback) {
        // Same auto-collect condition as the email setup: status 0 with no linked terms or all of
        // them agreed goes to collection, which may prompt the user.
        if (phoneNumberPolicy.getStatus() == 0 && (phoneNumberPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {
            collectionPhoneNumberIfAvailable(activity, result -> {
                ToyLog.d("Phone number policy result : " + result);
                nexonCallback.onResult(result);
            });
            return;
        }

        // One success result is reused for the early exits where nothing is changed on the server.
        NXToyResult result = new NXToyResult(0, "", "");

        // With none of the policy's terms displayed, the caller gets success and the server state
        // stays as it is.
        if (!isAddedTermsOfPolicy(displayTermsList, phoneNumberPolicy.getTermsList())) {
            ToyLog.d("Not exist added terms list in phone number policy");
            nexonCallback.onResult(result);
            return;
        }

        int policyStatus = getPolicyStatus(signUpTermsList, phoneNumberPolicy);

        // Status 0 or 2 removes the number. Deleting needs the number, which needs the permission;
        // without it the caller gets success and nothing is deleted.
        if (policyStatus != 1) {
            boolean isGrantedPermission;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
            } else {
                isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
            }

            if (!isGrantedPermission) {
                ToyLog.d("Phone number collection status : not used permission");
                nexonCallback.onResult(result);
                return;
            }

            // The delete result goes straight to the caller's listener.
            deletePhoneNumberPolicy(NXPTelephonyUtil.getPhoneNumber(activity), result1 -> {
                ToyLog.d("deletePhoneNumber");
                nexonCallback.onResult(result1);
            });
            return;
        }

        // Status 1 collects the number, which may show the notice dialog and the permission
        // request.
        collectionPhoneNumberIfAvailable(activity, result1 -> {
            ToyLog.dd("Phone number policy result : " + result1);
            nexonCallback.onResult(result1);
        });
    }

    private void processSetupPolicyWithPushReceiveAgreement(final Activity activity, final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayTermsList, final NXPPolicy ad, final NXPPolicy night) {
        // Reads the current push policies first; every decision below runs in this callback, after
        // NUIPush answers.
        NUIPush.Companion.getInstance().getPolicy(activity, (error, nuiPushPolicies) -> {
            ToyLog.d("in Get push policy Listener. agreeTermsList:" + signUpTermsList + ", adPushPolicy:" + ad + ", nightPushPolicy:" + night);

            // A null policy counts as enabled here, and any status other than 1 counts as
            // disabled.
            boolean isEnableAdPushPolicy = isEnabledPushPolicy(signUpTermsList, ad);
            boolean isEnableNightPushPolicy = isEnabledPushPolicy(signUpTermsList, night);
            NUIPushPolicies pushPolicies = nuiPushPolicies;

            // Any error other than NotRegisteredNpsn aborts without setting anything. For
            // NotRegisteredNpsn, both flags are written on a fresh NUIPushPolicies.
            if (error != null) {
                if (error.getCode() != NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
                    ToyLog.e("getPushPolicy failed. errorCode:" + error.getCode() + " message:" + error.getMessage());
                    return Unit.INSTANCE;
                }

                pushPolicies = new NUIPushPolicies();

                // In Korea a missing ad policy turns off both ad and night, and a missing night
                // policy turns off night. Elsewhere a missing policy stays enabled, the default
                // from isEnabledPushPolicy.
                if (ad == null) {
                    if (NXPDevice.getCountry() == NXPLocale.COUNTRY.Korea) {
                        isEnableAdPushPolicy = false;
                        isEnableNightPushPolicy = false;
                    }
                } else {
                    if (night == null) {
                        if (NXPDevice.getCountry() == NXPLocale.COUNTRY.Korea) {
                            isEnableNightPushPolicy = false;
                        }
                    }
                }

                // Night push never stays on without ad push. Example: ad false and night true ends
                // with both false.
                if (!isEnableAdPushPolicy) {
                    isEnableNightPushPolicy = false;
                }

                pushPolicies.setEnableAdPolicy(isEnableAdPushPolicy);
                pushPolicies.setEnableNightPolicy(isEnableNightPushPolicy);
            } else {
                // Registered device path: a flag is overwritten only when its policy's terms
                // overlap the displayed terms; any other flag keeps the value NUIPush returned.
                List<NXToyTerm> adPolicyTermsList = null;
                List<NXToyTerm> nightPolicyTermsList = null;

                if (ad != null) {
                    adPolicyTermsList = ad.getTermsList();

                    // pushPolicies may be null here even without an error; then no flag is set.
                    if (isAddedTermsOfPolicy(displayTermsList, adPolicyTermsList) && pushPolicies != null) {
                        pushPolicies.setEnableAdPolicy(isEnableAdPushPolicy);
                    }
                }

                if (night != null) {
                    nightPolicyTermsList = night.getTermsList();

                    if (isAddedTermsOfPolicy(displayTermsList, nightPolicyTermsList) && pushPolicies != null) {
                        pushPolicies.setEnableNightPolicy(isEnableNightPushPolicy);
                    }
                }
            }

            ToyLog.d("Set push policy. pushPolicies : " + pushPolicies);

            // If pushPolicies is still null, setPushPolicy reports ParameterInvalid, and that
            // result is only logged.
            setPushPolicy(activity, pushPolicies, result -> {
                ToyLog.d("setPushPolicy result :  " + result);
            });

            return Unit.INSTANCE;
        });
    }

    private void collectionPhoneNumberIfAvailable(Activity activity, final NUILegacyListener collectionResultListener) {
        // On that platform the permission popup does not appear, so it reports
        // FAILED_GET_PHONE_NUMBER without prompting.
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
            //The permission popup does not show in the Google Play Game.
            ToyLog.dd("Not supported permission with GPG platform.(CollectionPhoneNumber)");
            if (collectionResultListener != null) {
                collectionResultListener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        boolean isDeclaredPermission;

        // If the permission is not declared in the manifest it can never be granted, so this
        // reports failure before any prompt.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            isDeclaredPermission = NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, android.Manifest.permission.READ_PHONE_STATE);
        } else {
            isDeclaredPermission = NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
        }

        //check manifest permission
        if (!isDeclaredPermission) {
            if (collectionResultListener != null) {
                collectionResultListener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // The user id keys the stored phone-number flag that decides whether to prompt again.
        NXToySession session = NXToySessionManager.getInstance().getSession();

        //get user id of the current session
        String userId = session.getUserId();

        // Any result except a permission denial is read as a phone number result. A null or empty
        // number clears the flag and reports failure; otherwise the number is put.
        final NUILegacyListener getPhoneNumberResultListener = result -> {
            ToyLog.d("collectPhoneNumber Result : " + result.toString());
            if (result.errorCode != NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                String phoneNumber = ((NXToyPhoneNumberResult)result).result.phoneNumber;

                if (NXStringUtil.isNull(phoneNumber)) {
                    ToyLog.d("Not found phone number. errorText : " + result.errorText);
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false);

                    if (collectionResultListener != null) {
                        collectionResultListener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
                    }
                    return;
                }

                // The put result goes straight to the caller's listener.
                putPhoneNumberPolicy(phoneNumber, collectionResultListener);
                return;
            }

            // A denial clears the flag and deletes the policy with an empty number. The caller
            // then gets PERMISSION_DENIED, whatever the delete request returns.
            ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);
            NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false);

            deletePhoneNumberPolicy("", result12 -> {
                if (collectionResultListener != null) {
                    collectionResultListener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                }
            });
        };

        boolean isGrantedPermission;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_STATE);
        } else {
            isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, android.Manifest.permission.READ_PHONE_NUMBERS);
        }

        // The stored flag for this user; when set, the notice flow runs even if no number can be
        // read yet.
        boolean isDisplayDialog = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(userId);

        // Stays empty when the permission is missing, so then only the flag can start the prompt.
        String phoneNumber = "";

        if (isGrantedPermission) {
            phoneNumber = NXPTelephonyUtil.getPhoneNumber(activity);
        }

        // The prompt runs when the flag is set or a number is readable. Otherwise the caller gets
        // FAILED_GET_PHONE_NUMBER and the user sees nothing.
        if (isDisplayDialog || !NXStringUtil.isNull(phoneNumber)) {
            showPermissionNoticeDialog(activity, result -> {
                // A disagree or cancel on the notice dialog goes straight to the denial handling
                // above, without a system permission request.
                if (result.errorCode != NXToyErrorCode.SUCCESS.value) {
                    getPhoneNumberResultListener.onResult(result);
                    return;
                }

                getPhoneNumberAfterGrantPermission(activity, getPhoneNumberResultListener);
            });
            return;
        }

        if (collectionResultListener != null) {
            collectionResultListener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
        }
    }

    /**
     * Request the phone number permission and deliver the phone number if granted.
     *
     * @param phoneNumberActivity Activity called for the policy screen
     * @param resultListener The process callback after completing the request is delivered as error and phone number objects.
     */
    @Override
    public void getPhoneNumberAfterGrantPermission(Activity phoneNumberActivity, final Function2 resultListener) {
        // Delegate form: the number is "" when the result is not a phone number result, such as a
        // denial.
        getPhoneNumberAfterGrantPermission(phoneNumberActivity, result -> {
            String phoneNumber = "";
            if (result instanceof NXToyPhoneNumberResult) {
                phoneNumber = ((NXToyPhoneNumberResult) result).result.phoneNumber;
            }
            resultListener.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail), phoneNumber);
        });
    }

    /**
     * Display the notice dialog for the phone number collection if the permission rationale should be shown.
     *
     * @param activity Activity called for the policy screen
     * @param resultListener The process callback after completing the request is delivered as an error object.
     */
    @Override
    public void showPermissionNoticeDialog(@NonNull final Activity activity, final Function1 resultListener)
    {
        // Delegate form: passes only the converted error; agreement arrives as code 0.
        showPermissionNoticeDialog(activity, result -> {
            resultListener.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail));
        });
    }

    public void showPermissionNoticeDialog(@NonNull final Activity activity, final NUILegacyListener listener) {
        // Posted to the UI thread because it builds and shows a dialog, and it is called from
        // request callbacks such as the one in setAdMessagePolicy.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String permission;

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    permission = android.Manifest.permission.READ_PHONE_STATE;
                } else {
                    permission = android.Manifest.permission.READ_PHONE_NUMBERS;
                }

                // When no rationale should be shown, the dialog is skipped and success is
                // reported, so the caller goes on to request the permission directly.
                if (!NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, new String[] {permission})) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                    return;
                }

                Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
                // The top message is formatted with a company name chosen by the authentication
                // environment: a fixed string for one environment, a localized resource for
                // another and a default resource otherwise.
                String topNotiMsg = String.format(
                        localizedContext.getString(R.string.npres_phone_number_collection_policy_msg_top),
                        NXPService.INSTANCE.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.GAMANIA ? "Contoso" : NXPService.INSTANCE.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.MINTROCKET ? localizedContext.getString(R.string.npres_mintrocket_word) : localizedContext.getString(R.string.npres_default_company_name)
                );

                String middleNotiMsg = localizedContext.getString(R.string.npres_phone_number_collection_policy_msg);
                String noticeMessage = localizedContext.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

                // One shared denial result serves both the disagree button and cancelling the
                // dialog.
                final NXToyResult disagree = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), localizedContext.getString(R.string.npres_runtime_permission_denied_msg), localizedContext.getString(R.string.npres_runtime_permission_denied_msg));

                NUIAlertDialog permissionNoticeDialog = new NUIAlertDialog(activity, true);
                permissionNoticeDialog.setSpannable(NXPStringUtil.INSTANCE.buildMessageWithHeaderAndFooter(topNotiMsg, middleNotiMsg, noticeMessage));

                permissionNoticeDialog.setNegativeButton(localizedContext.getString(R.string.npterms_disagree_btn), view -> {
                    if (listener != null) {
                        listener.onResult(disagree);
                    }
                });

                // Agreeing only reports success; the permission itself is requested by the caller
                // afterwards.
                permissionNoticeDialog.setPositiveButton(localizedContext.getString(R.string.npterms_agree_btn), view -> {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                });

                // Dismissing the dialog counts as disagreement, so the caller sees
                // PERMISSION_DENIED.
                permissionNoticeDialog.setOnCancelListener(dialogInterface -> {
                    if (listener != null) {
                        listener.onResult(disagree);
                    }
                });

                permissionNoticeDialog.show();
            }
        });
    }

    /**
     * True when at least one policy term id appears in termsList. Example: displayed ids 3 and 7
     * with policy ids 7 and 9 gives true. Either list being empty gives false.
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> termsList, List<NXToyTerm> policyTermsList) {
        if (policyTermsList.isEmpty()) {
            ToyLog.d("policyTermsList is empty");
            return false;
        }

        if (termsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        Map<Integer, NXToyTerm> termsMap = NXPTermsManager.getInstance().termsListToTermsMap(termsList);

        for (NXToyTerm responseTerm : policyTermsList) {
            if (termsMap.containsKey(responseTerm.termID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when every policy term id is a key in the map. An empty map or an empty policy
     * list gives false, which getPolicyStatus turns into status 0.
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> signUpTermsMap, List<NXToyTerm> termsListRelatedToPolicy) {
        if (signUpTermsMap.isEmpty() || termsListRelatedToPolicy.isEmpty()) {
            return false;
        }

        for (NXToyTerm policyTerm : termsListRelatedToPolicy) {
            if (!signUpTermsMap.containsKey(policyTerm.termID)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the agreed count among the matched login terms with the policy's full term count,
     * so a term missing from the login list makes it false. Example: policy terms 1, 2 and 3 with
     * 1 and 2 agreed and 3 missing gives 2, not 3. No terms gives 0 == 0, true.
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {
        boolean result = false;

        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(agreeTermsList, pushPolicy);
        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:" + pushPolicy.getTermsList().size());
        if (alreadyAgreeTermsCountLinkedToPolicy == pushPolicy.getTermsList().size()) {
            result = true;
        }

        return result;
    }

    /**
     * A null policy keeps status 0 and returns true. getPolicyStatus 1 returns true, while 0 or 2
     * both map to 2 and return false.
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {
        // Status values: 0 None, 1 Agree, 2 Disagree
        int pushPolicyStatus = 0;

        if (pushPolicy != null) {
            int status = getPolicyStatus(agreeTermsList, pushPolicy);
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + status);

            if (status == 1) {
                pushPolicyStatus = 1;
            } else {
                pushPolicyStatus = 2;
            }

            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + pushPolicyStatus);
        }

        return pushPolicyStatus != 2;
    }

    /**
     * A result of the right type is reused and changed in place; any other result is copied into a
     * new one by its error fields. The tag and the item fields are then set, with null or empty
     * strings stored as "".
     */
    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, String itemName, String itemPrice, String productId) {
        NXToyFundsSettlementPolicyResult settlementPolicyResult;

        if (result instanceof NXToyFundsSettlementPolicyResult) {
            settlementPolicyResult = (NXToyFundsSettlementPolicyResult)result;
        }else{
            settlementPolicyResult =  new NXToyFundsSettlementPolicyResult();
            settlementPolicyResult.errorCode = result.errorCode;
            settlementPolicyResult.errorText = result.errorText;
            settlementPolicyResult.errorDetail = result.errorDetail;
        }

        settlementPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        settlementPolicyResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        settlementPolicyResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        settlementPolicyResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;

        return settlementPolicyResult;
    }

    /**
     * Counts how many of the user's matching login terms have isAgree equal to 1; policy terms
     * missing from the login list add nothing.
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> agreeTermsList, NXPPolicy pushPolicy) {
        int matchCount = 0;

        List<NXToyTerm> agreeTermsListRelatedToPolicy = getPolicyTermsListFromLoginTermsList(agreeTermsList, pushPolicy);

        for (NXToyTerm term : agreeTermsListRelatedToPolicy) {
            if (term.isAgree == 1) {
                matchCount ++;
                ToyLog.d("Get agree terms. AgreeTermsId :" + term.termID + ", matchCount:" + matchCount);
            }
        }

        return matchCount;
    }

    /**
     * @see PolicyManagerDelegate#getPolicyStatus(List, NXPPolicy)
     */
    @Override
    public int getPolicyStatus(List<NXToyTerm> loginTermsList, @NonNull NXPPolicy policy) {
        // Status values: 0 None, 1 Agree, 2 Disagree
        List<NXToyTerm> policyTermsList = policy.getTermsList();

        // A policy without linked terms is treated as agreed.
        if (policyTermsList.isEmpty()) {
            return 1;
        }

        // Builds a lookup from the login terms through the terms manager, which is then read by
        // termID.
        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTermsList);

        // A linked term missing from the login terms, or an empty login list, gives 0.
        if (!isAllIncludedTermsFromPolicy(signUpTermsMap, policyTermsList)) {
            return 0;
        }

        // A present term not agreed gives 2. Example: policy terms 5 and 6 with 5 agreed and 6 at
        // isAgree 0 gives 2; if 6 were missing, the check above would already have given 0.
        for (NXToyTerm policyTerm : policyTermsList) {
            NXToyTerm signUpTerm = signUpTermsMap.get(policyTerm.termID);
            if (signUpTerm != null && signUpTerm.isAgree != 1) {
                return 2;
            }
        }

        return 1;
    }

    /**
     * @see PolicyManagerDelegate#getPolicyTermsListFromLoginTermsList(List, NXPPolicy)
     */
    @Override
    public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<NXToyTerm> loginTermsList, NXPPolicy policy) {
        // Returns the user's login term objects, not the policy's, in the policy's term order.
        // Policy terms without a match are skipped, and an id listed twice in the policy is added
        // twice.
        List<NXToyTerm> termsList = new ArrayList<>();

        HashMap<Integer, NXToyTerm> signupTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(loginTermsList);

        for (NXToyTerm policyTerm : policy.getTermsList()) {
            NXToyTerm signUpTerm = signupTermsMap.get(policyTerm.termID);
            if (signUpTerm == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + policyTerm.termID);
                continue;
            }

            termsList.add(signUpTerm);
        }

        return termsList;
    }
}
