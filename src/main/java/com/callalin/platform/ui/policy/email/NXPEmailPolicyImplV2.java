/*
 * Reads, sets and removes the email policy, which is the policy of type 2, and reports every
 * outcome as an NXToyEmailPolicyResult through an optional listener. hasPolicy searches the shared
 * policy list for it. getPolicy first calls hasPolicy and only sends a dedicated get request when
 * a matching policy was found, then copies the found policy onto the new result. putPolicy and
 * deletePolicy each send one request and attach a blank type-2 policy to whatever comes back. Each
 * result is tagged with its request tag before delivery.
 */
package com.callalin.platform.ui.policy.email;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

public class NXPEmailPolicyImplV2 implements NXPEmailPolicy {

    @Override
    public void getPolicy(@NonNull Context context, @Nullable final NUILegacyListener listener) {
        // The second request runs only when the list lookup succeeded and found a type-2 policy.
        // Otherwise the hasPolicy result is passed straight on: on success with no match no policy
        // is set by this code, and on failure it carries a blank type-2 policy.
        hasPolicy(context, result -> {
            final NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
            if (emailPolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode() &&
                    emailPolicyResult.result.policy != null) {
                final NXToyGetEmailPolicyRequest toyGetEmailPolicyRequest =
                        new NXToyGetEmailPolicyRequest();
                NXToyRequestPostman.getInstance().postRequest(toyGetEmailPolicyRequest, result1 -> {
                    NXToyEmailPolicyResult emailPolicyNewResult =
                            (NXToyEmailPolicyResult) result1;
                    // The error code of the second response is kept, but its tag and policy are
                    // overwritten. The policy comes from the list lookup and its type is set to 2
                    // again.
                    emailPolicyNewResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                    emailPolicyNewResult.result.policy = emailPolicyResult.result.policy;
                    emailPolicyNewResult.result.policy.setType(2);
                    if (listener != null) {
                        listener.onResult(emailPolicyNewResult);
                    }
                });
            } else {
                if (listener != null) {
                    listener.onResult(emailPolicyResult);
                }
            }
        });
    }

    @Override
    public void putPolicy(String emailAddress, @Nullable final NUILegacyListener listener) {
        NXToyPutEmailPolicyRequest toyPutEmailPolicyRequest = new NXToyPutEmailPolicyRequest(emailAddress);
        NXToyRequestPostman.getInstance().postRequest(toyPutEmailPolicyRequest, result -> {
            NXToyEmailPolicyResult putEmailPolicyResult = (NXToyEmailPolicyResult) result;
            putEmailPolicyResult.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();
            // A fresh type-2 policy is attached whether or not the request succeeded, so listeners
            // cannot tell the outcome from the policy. They must check errorCode.
            putEmailPolicyResult.result.policy = new NXPPolicy();
            putEmailPolicyResult.result.policy.setType(2);

            if (listener != null) {
                listener.onResult(putEmailPolicyResult);
            }
        });
    }

    @Override
    public void deletePolicy(String emailAddress, @Nullable final NUILegacyListener listener) {
        NXToyDeleteEmailPolicyRequest toyDeleteEmailPolicyRequest = new NXToyDeleteEmailPolicyRequest(emailAddress);
        NXToyRequestPostman.getInstance().postRequest(toyDeleteEmailPolicyRequest, result -> {
            NXToyEmailPolicyResult deleteEmailPolicyResult = (NXToyEmailPolicyResult) result;
            deleteEmailPolicyResult.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();
            // As in putPolicy, the attached policy is blank and does not reflect whether the
            // delete succeeded.
            deleteEmailPolicyResult.result.policy = new NXPPolicy();
            deleteEmailPolicyResult.result.policy.setType(2);

            if (listener != null) {
                listener.onResult(deleteEmailPolicyResult);
            }
        });
    }

    @Override
    public void hasPolicy(@NonNull Context context, @Nullable final NUILegacyListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV2(context, result -> {
            NXToyGetPolicyListResult toyGetPolicyListResult = (NXToyGetPolicyListResult) result;
            // Copies the error code, text and detail from the list result, so the email result
            // reports the same outcome.
            NXToyEmailPolicyResult toyEmailPolicyResult =
                    new NXToyEmailPolicyResult(toyGetPolicyListResult.errorCode, toyGetPolicyListResult.errorText, toyGetPolicyListResult.errorDetail);
            toyEmailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();

            if (toyGetPolicyListResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The first policy of type 2 wins. If none is found, this loop leaves
                // result.policy unset.
                for (NXPPolicy policy : toyGetPolicyListResult.result.policyList) {
                    if (policy.getType() == 2) {
                        toyEmailPolicyResult.result.policy = policy;
                        break;
                    }
                }
                if (listener != null) {
                    listener.onResult(toyEmailPolicyResult);
                }
            } else {
                // On failure a blank type-2 policy is still attached. Because errorCode is not
                // SUCCESS, getPolicy passes this result through without a second request.
                toyEmailPolicyResult.result.policy = new NXPPolicy();
                toyEmailPolicyResult.result.policy.setType(2);

                if (listener != null) {
                    listener.onResult(toyEmailPolicyResult);
                }
            }
        });
    }
}
