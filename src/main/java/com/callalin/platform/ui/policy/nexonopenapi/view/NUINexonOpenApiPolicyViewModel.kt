/*
 * Drives a policy-agreement screen through a single state flow. Each public action sets the flow
 * to Loading, then launches a coroutine that calls the use case. A successful result is recorded
 * as the last known agreement, and the result is mapped to Initial, Update or an error state.
 * Error states carry that recorded agreement as origin. After clear(), actions still set Loading,
 * but their coroutines are cancelled before they write a result.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NUINexonOpenApiPolicyViewModel {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate runs state
     * writes on the main thread without redispatching when already there.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val useCase = NUINexonOpenApiPolicy()

    private val uiState: MutableStateFlow<NUINexonOpenApiUiState> = MutableStateFlow(NUINexonOpenApiUiState.Loading)

    // 마지막으로 성공한 약관 동의 상태
    private var agreement: NUINexonOpenApiEnable = NUINexonOpenApiEnable(false)

    /**
     * 약관 현황 저장용 함수
     */
    private fun saveAgreement(result: Result<NUINexonOpenApiEnable>): Result<NUINexonOpenApiEnable> {
        return result.also {
            // A failure leaves agreement untouched, so it always holds the last success, or false
            // if nothing has succeeded yet.
            if (it.isSuccess) { agreement = it.getOrThrow() }
        }
    }

    /**
     * [Result] 를 UI State로 변경하는 함수 - 초기화
     */
    private fun toInitialUiState(result: Result<NUINexonOpenApiEnable>): NUINexonOpenApiUiState {
        // A failed initial check is not reported as an error; the screen starts as not agreed
        // instead.
        return when (result.exceptionOrNull()) {
            null -> {
                val enable = result.getOrThrow()
                NUINexonOpenApiUiState.Initial(agreement = enable)
            }

            else -> NUINexonOpenApiUiState.Initial(agreement = NUINexonOpenApiEnable(false))
        }
    }

    /**
     * [Result] 를 UI State로 변경하는 함수 - 업데이트 및 에러처리
     */
    private fun toUpdateOrErrorUiState(
        result: Result<NUINexonOpenApiEnable>,
        context: Context
    ): NUINexonOpenApiUiState {
        // On success the fresh value is used directly. On failure, origin is the agreement from
        // before this call, because saveAgreement skipped the failed result.
        return when (val exception = result.exceptionOrNull()) {
            null -> {
                val enable = result.getOrThrow()
                NUINexonOpenApiUiState.Update(agreement = enable)
            }

            else -> when (exception) {
                is NUIError -> {
                    val error = exception as NUIError
                    // Only the not-eligible code produces a toast with the error's own message.
                    // Every other failure, whether an NUIError or not, becomes an alert dialog.
                    if (error.code == NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code) {
                        NUINexonOpenApiUiState.ToastError(
                            origin = agreement,
                            message = error.message
                        )
                    } else {
                        // When the exception has no message, the dialog falls back to a resource
                        // string resolved through the localized context.
                        NUINexonOpenApiUiState.AlertDialogError(
                            origin = agreement,
                            message = exception.message ?: NUILocaleManager.localizedContext(
                                context
                            ).getString(R.string.npres_policy_terms_not_using_msg)
                        )
                    }

                }

                else -> NUINexonOpenApiUiState.AlertDialogError(
                    origin = agreement,
                    message = exception.message ?: NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_policy_terms_not_using_msg)
                )
            }
        }
    }

    /**
     * 메모리 해제
     */
    fun clear() {
        // Cancels every in-flight launch, so results arriving afterwards are never written to
        // uiState.
        scope.coroutineContext.cancel()
    }

    /**
     * UI 상태 관찰용
     */
    fun getUiState(): MutableStateFlow<NUINexonOpenApiUiState> {
        return uiState
    }

    /**
     * 약관 미동의 처리 함수
     */
    fun disablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        // Loading is set synchronously before the launch, so observers see it before any result
        // arrives.
        uiState.value = NUINexonOpenApiUiState.Loading

        scope.launch {
            val result = useCase.disablePolicy(activity, manager)
            // The activity doubles as the Context used to resolve the fallback error string.
            uiState.value = toUpdateOrErrorUiState(
                result = saveAgreement(result),
                context = activity
            )
        }
    }

    /**
     * 약관 동의 처리 함수
     */
    fun enablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        uiState.value = NUINexonOpenApiUiState.Loading

        scope.launch {
            val result = useCase.enablePolicy(activity, manager)
            uiState.value = toUpdateOrErrorUiState(
                result = saveAgreement(result),
                context = activity
            )
        }
    }

    /**
     * 약관 정보 초기화 함수
     */
    fun initPolicyState(context: Context) {
        uiState.value = NUINexonOpenApiUiState.Loading

        scope.launch {
            // Only this path maps through toInitialUiState, so its failures never reach the toast
            // or dialog states.
            val result = useCase.checkEnableState(context)
            uiState.value = toInitialUiState(
                result = saveAgreement(result)
            )
        }
    }
}
