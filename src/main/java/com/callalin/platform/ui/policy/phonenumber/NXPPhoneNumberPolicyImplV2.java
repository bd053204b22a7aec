package com.callalin.platform.ui.policy.phonenumber;

import android.app.Activity;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * Phone number policy backed by the V2 policy list, where it is the policy of type 1.
 */
public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {

    /**
     * The number's subscription is asked only when the policy list has a type-1 policy; the result
     * then carries that policy. Otherwise the listener gets the list's outcome with no subscription.
     */
    @Override
    public void getPolicy(Activity activity, final String phoneNumber, final NUILegacyListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV2(activity.getApplicationContext(), result -> {
            NXToyPhoneNumberPolicyResult policyResult =
                    new NXToyPhoneNumberPolicyResult(result.errorCode, result.errorText, result.errorDetail);
            NXPPolicy phoneNumberPolicy = null;

            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                for (NXPPolicy policy : ((NXToyGetPolicyListResult) result).result.policyList) {
                    if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        phoneNumberPolicy = policy;
                        break;
                    }
                }
            }

            if (phoneNumberPolicy == null) {
                if (listener != null) {
                    listener.onResult(policyResult);
                }
                return;
            }

            final NXPPolicy listedPolicy = phoneNumberPolicy;
            NXToyRequestPostman.getInstance().postRequest(new NXToyGetPhoneNumberPolicyRequest(phoneNumber), result1 -> {
                ((NXToyPhoneNumberPolicyResult) result1).result.policy = listedPolicy;
                if (listener != null) {
                    listener.onResult(result1);
                }
            });
        });
    }

    @Override
    public void putPolicy(String phoneNumber, final NUILegacyListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyPutPhoneNumberPolicyRequest(phoneNumber), result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    @Override
    public void deletePolicy(String phoneNumber, final NUILegacyListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyDeletePhoneNumberPolicyRequest(phoneNumber), result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }
}
