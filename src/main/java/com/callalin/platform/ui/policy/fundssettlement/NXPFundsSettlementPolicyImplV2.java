/*
 * Adapts the v2 policy list and the funds-settlement put request into
 * NXToyFundsSettlementPolicyResult objects whose policy has type 3, and hands them to a
 * NUILegacyListener. getPolicy asks NXPPolicyManager for the v2 policy list and reduces it to one
 * status. That status is 0 when no type-3 policy exists, 1 when the type-3 policy's own status is
 * 1, and 2 otherwise. putPolicy sends the carrier's MCC and MNC with the given date, then copies
 * the response's isSubscription into the policy status. Neither method calls back when the
 * listener is null, and errors pass through with their code, text and detail.
 */
package com.callalin.platform.ui.policy.fundssettlement;

import android.content.Context;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

@Deprecated
public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {

    // Get v2 의 policy list 를 받아와서 우선자금 관련 된 것만을 생성해서 return
    @Override
    public void getPolicy(final Context context, final NUILegacyListener listener) {

        ToyLog.d("FundsSettlementPolicy V2(Get)");

        // Get PolicyList api 사용
        NXPPolicyManager.getInstance().getPolicyListV2(context, new NUILegacyListener() {
            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("FundsSettlementPolicy V2(Get) : result - " + result.toString());

                // 타입이 별도로 있기 때문에 이렇게 처리
                NXToyFundsSettlementPolicyResult fundsSettlementPolicyV2 = new NXToyFundsSettlementPolicyResult(0, "", "");
                // The result is built before the listener check, so every path below returns the
                // same shape. It is tagged as a GetPolicyList response and carries a fresh type-3
                // policy that later steps may replace.
                fundsSettlementPolicyV2.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                fundsSettlementPolicyV2.result.policy = new NXPPolicy();
                fundsSettlementPolicyV2.result.policy.setType(3);

                // listener 가 null 이면 전달할 곳이 없음
                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : listener is null");
                    return;
                }

                // GetPolicyList api 에서 에러난 경우엔 에러 내용을 그대로 전달
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : error return result - " + fundsSettlementPolicyV2);
                    // Copies the list call's code, text and detail so callers see the original
                    // failure; the placeholder type-3 policy is returned unchanged.
                    fundsSettlementPolicyV2.errorCode = result.errorCode;
                    fundsSettlementPolicyV2.errorText = result.errorText;
                    fundsSettlementPolicyV2.errorDetail = result.errorDetail;

                    listener.onResult(fundsSettlementPolicyV2);
                    return;
                }

                // policy list 중에 타입 3 인 policy 의 status 값을 처리
                List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;
                // An absent or empty list returns the placeholder without calling setStatus, so
                // its status stays whatever a new NXPPolicy holds. A non-empty list that has no
                // type-3 entry gets 0 instead.
                if (policyList == null || policyList.isEmpty()) {// policy 리스트가 없는 경우
                    ToyLog.d("FundsSettlementPolicy V2(Get) : policy is null");
                    listener.onResult(fundsSettlementPolicyV2);
                    return;
                }

                // 해당 타입의 policy 가 없으면 status 는 0
                int status = 0;
                // Only the first type-3 policy counts. A type-3 entry with status 1 gives 1, one
                // with status 0 or 5 gives 2, and a list of only type-1 and type-2 entries leaves
                // 0.
                for (NXPPolicy policy : policyList) {
                    if (policy.getType() == 3) {

                        // The list's own policy object replaces the placeholder, so the setStatus
                        // below overwrites the status on that shared object.
                        fundsSettlementPolicyV2.result.policy = policy;

                        status = 1;
                        if (policy.getStatus() != 1) {
                            status = 2;
                        }
                        break;
                    }
                }
                fundsSettlementPolicyV2.result.policy.setStatus(status);

                ToyLog.d("FundsSettlementPolicy V2(Get) : return result - " + fundsSettlementPolicyV2);
                listener.onResult(fundsSettlementPolicyV2);
            }
        });
    }

    // Put 요청 결과의 isSubscription 값을 policy 의 status 로 전달해 줌
    @Override
    public void putPolicy(final Context context, String date, final NUILegacyListener listener) {

        ToyLog.d("FundsSettlementPolicy V2(Put)");

        // MCC and MNC arrive as strings; a null value maps to 0.
        String mcc = NXPTelephonyUtil.getMcc(context);
        String mnc = NXPTelephonyUtil.getMnc(context);

        int mcc_int = 0;
        int mnc_int = 0;
        // Any parse failure leaves both values 0. If mcc fails, mnc is never parsed; if only mnc
        // fails, the catch resets mcc.
        try {
            mcc_int = mcc == null ? 0 : Integer.parseInt(mcc);
            mnc_int = mnc == null ? 0 : Integer.parseInt(mnc);
        } catch (Exception e) {
            // 파싱 실패 시 mcc 는 0 으로 처리
            mcc_int = 0;
        }

        // The constructor takes mnc before mcc.
        NXToyPutFundsSettlementPolicyRequest request = new NXToyPutFundsSettlementPolicyRequest(mnc_int, mcc_int, date);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                ToyLog.d("FundsSettlementPolicy V2(Put) : result - " + result.toString());

                // 타입이 별도로 있기 때문에 이렇게 처리
                NXToyFundsSettlementPolicyResult fundsSettlementPolicyV2 = (NXToyFundsSettlementPolicyResult) result;
                // Unlike getPolicy, the response itself is cast and reused, then retagged as
                // PutFundsSettlementPolicy and given a new type-3 policy. Because the cast comes
                // before any error check, failing responses must also be of this type.
                fundsSettlementPolicyV2.requestTag = NXToyRequestTag.PutFundsSettlementPolicy.getValue();
                fundsSettlementPolicyV2.result.policy = new NXPPolicy();
                fundsSettlementPolicyV2.result.policy.setType(3);

                // listener 가 null 이면 전달할 곳이 없음
                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V2(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V1(Put) : error return Result - " + fundsSettlementPolicyV2);
                    fundsSettlementPolicyV2.errorCode = result.errorCode;
                    fundsSettlementPolicyV2.errorText = result.errorText;
                    fundsSettlementPolicyV2.errorDetail = result.errorDetail;

                    // result and fundsSettlementPolicyV2 are the same object, so the fields copied
                    // above are already on what the listener receives.
                    listener.onResult(result);
                    return;
                }

                ToyLog.d("FundsSettlementPolicy V2(Put) : return result - " + fundsSettlementPolicyV2);
                // isSubscription is copied unchanged into the policy status, so callers can read
                // either field.
                fundsSettlementPolicyV2.result.policy.setStatus(fundsSettlementPolicyV2.result.isSubscription);
                listener.onResult(fundsSettlementPolicyV2);
            }
        });
    }
}
