package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.core.utils.getMcc
import com.callalin.core_ktx.core.utils.getMnc
import com.callalin.core_ktx.policy.NXPFundsSettlement

/**
 * Shows the dialog for a policy status. For any status other than 1 or 2, no dialog is shown and
 * the listener is never called.
 */
class NUIFundsSettlement {

    /**
     * NXPFundsSettlement.putFundsSettlementPolicy API 호출
     * @param applicationContext 앱 컨텍스트
     * @param birth 생년월일
     * @param listener 응답 콜백
     * @return Unit
     * */
    private fun putPolicy(
        applicationContext: Context,
        birth: String,
        listener: (Int, String, Int) -> Unit
    ) {
        // A missing or non-numeric MCC or MNC is sent as 0.
        NXPFundsSettlement.putFundsSettlementPolicy(
            getMcc(applicationContext)?.toIntOrNull() ?: 0,
            getMnc(applicationContext)?.toIntOrNull() ?: 0,
            birth,
            object : NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse> {
                // The listener receives (result code, message, isSubscription). Only a SUCCESS
                // code can carry a non-zero isSubscription.
                override fun onSuccess(response: NXPPutFundsSettlementPolicyResponse) {
                    // 1. [응답] API 호출 결과 코드와 메시지
                    val resultCode = response.errorCode
                    // A null error text is passed on as an empty string.
                    val message = response.errorText ?: ""

                    // 2. [결과 체크] 결과 코드가 SUCCESS 인지 확인합니다.
                    if (resultCode == NXToyErrorCode.SUCCESS.code) {
                        // 3. [데이터 추출] 결과가 존재하면 구독 여부(isSubscription)를 뽑아 냅니다.
                        ToyLog.d("putPolicy: result - ${response.result}")
                        // A SUCCESS response without a result reports isSubscription as 0.
                        val isSubscription = response.result?.isSubscription ?: 0

                        // 4. [결과 반환] 콜백으로 결과 코드와 구독 여부를 전달
                        listener.invoke(resultCode, message, isSubscription)
                    } else {
                        // 5. [로직 실패] 서버가 내려준 에러 코드와 메시지를 그대로 콜백으로 전달합니다.
                        listener.invoke(resultCode, message, 0)
                    }
                }

                // Network failures reach the listener in the same shape as server errors, with
                // isSubscription 0.
                override fun onFailure(nxpError: NXPError) {
                    val resultCode = nxpError.errorCode
                    val message = nxpError.errorText ?: ""
                    listener.invoke(resultCode, message, 0)
                }
            }
        )
    }

    /**
     * 자금 정산 정책 관련 UI 를 보여줍니다. (status 가 2 이면 연령 확인 다이얼로그를, 1 이면 상품 확인 다이얼로그를 보여주며 그 외에는 아무것도 보여주지 않습니다.)
     *
     * @param activity 액티비티
     * @param policy 정책 객체
     * @param itemName 물품 이름
     * @param itemDetailsList 물품 상세 목록
     * @param totalPrice 총 가격
     * @param listener Response 콜백
     * @return Unit
     */
    fun showFundsSettlement(
        activity: Activity,
        policy: NXPPolicy,
        itemName: String,
        itemDetailsList: List<String>,
        totalPrice: String,
        listener: (NXToyResult) -> Unit
    ) {
        // status 에 따라 보여줄 다이얼로그를 결정합니다.
        when (policy.status) {
            // 연령 확인 Flow
            2 -> {
                // 연령 확인 다이얼로그
                val dialog = NUIFundsSettlementAgeCheckDialog
                    .newInstance(
                        activity,
                        itemName,
                        itemDetailsList,
                        totalPrice
                    )
                    dialog.setResultListener { listener.invoke(it) }
                    // The age-check dialog supplies the context and entered birth date, and its
                    // callback receives putPolicy's result.
                    dialog.setPolicyValidation { context, birth, policyValidationCallback ->
                        putPolicy(context, birth, policyValidationCallback)
                    }
                    dialog.setPolicyTerms(policy.termsList)
                    dialog.showDialog(activity, "NUIFundsSettlementAgeCheckDialog")
            }
            // 상품 확인 Flow
            1 -> {
                val dialog = NUIFundsSettlementItemConfirmDialog
                    .newInstance(
                        activity,
                        itemName,
                        itemDetailsList,
                        totalPrice
                    )
                dialog.setResultListener { listener.invoke(it) }
                dialog.setPolicyTerms(policy.termsList)
                dialog.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
            }
        }
    }
}
