package com.callalin.platform.ui.push

/**
 * adInformationViewOrder also serves as the adapter's view type and selects how the row behaves;
 * isChecked is var so it can be updated in place.
 */
data class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val title: String,
    val subTitle: String = "",
    var isChecked: Boolean,
) {
    /** Item이 활성화(Enable)되어있는지 여부 (Default : 활성화)*/
    var isEnabled = true
    /**
     * Values 1 to 6 act as both display order and view type, so each must stay unique.
     */
    internal companion object {
        /** 전체 동의 뷰 순서 id */
        const val ITEM_ORDER_ALL_AGREE= 1

        /** 광고성 정보 수신 동의 뷰 순서 id  */
        const val ITEM_ORDER_AD_PUSH = 2

        /** 밤사이 앱 설정 뷰 순서 id  */
        const val ITEM_ORDER_NIGHT_PUSH = 3

        /** 전화번호 수집 뷰 순서 id  */
        const val ITEM_ORDER_PHONE_NUMBER_COLLECTION = 4

        /** 이메일 수집 뷰 순서 id  */
        const val ITEM_ORDER_EMAIL_COLLECTION = 5

        /** Exact Alarm(정확한 알람) 권한 관련 뷰 순서 id  */
        const val ITEM_ORDER_EXACT_ALARM = 6
    }
}
