package com.callalin.platform.ui.policy.nexonopenapi.view

import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable

/**
 * Every request emits Loading first. Initial comes only from the first check, and Update from
 * enable or disable.
 */
sealed interface NUINexonOpenApiUiState {
    /**
     * 해당 값은 초기 조회 결과값을 변환할 때 사용합니다.
     */
    data class Initial(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

    /**
     * 해당 값은 아이템을 업데이트 한 결과값을 변환할 때 사용합니다.
     */
    data class Update(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

    /**
     * 해당 값은 로딩상태값을 변환할 때 사용합니다.
     */
    data object Loading : NUINexonOpenApiUiState

    /**
     * origin is the last successfully stored agreement, so the view can restore its toggle.
     */
    data class ToastError(
        val origin: NUINexonOpenApiEnable,
        val message: String
    ) : NUINexonOpenApiUiState

    data class AlertDialogError(
        val origin: NUINexonOpenApiEnable,
        val message: String
    ) : NUINexonOpenApiUiState
}
