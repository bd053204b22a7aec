package com.callalin.platform.ui.store

import android.app.Activity

/**스토어 대화상자 표시용 델리게이트. */
interface NUIStoreViewDelegate {
    /**팝업에서 멀티 결제 구매 수량을 선택하도록 하는 함수
     */
    suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int): Result<Int>

    /**멀티 결제 주의 경고창을 표시 */
    suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int): Result<Unit>
}
