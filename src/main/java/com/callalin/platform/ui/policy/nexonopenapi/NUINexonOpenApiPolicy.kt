/*
 * Reads and changes one user's on/off setting for the open API policy, and shows a dialog for it.
 * Public calls first check the session, then fetch the policy list through the given delegate, and
 * keep only policies of type 6. Enabling may open a terms agreement dialog before the setting is
 * written. Callback APIs are bridged into coroutines. Every outcome is returned as a Result whose
 * failure is normally an NUIError for the UI.
 */
package com.callalin.platform.ui.policy.nexonopenapi

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.policy.NXPNexonOpenApiPolicy
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiPolicyDialog
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @description Nexon Open API 정책 동의 UI SDK
 */
class NUINexonOpenApiPolicy {
    /**
     * Every read and write of the stored setting goes through this instance. Each
     * NUINexonOpenApiPolicy object creates its own.
     */
    private val repository = NXPNexonOpenApiPolicy()

    // NXPNexonOpenApiEnable으로 변환
    private fun NUINexonOpenApiEnable.toNXPNexonOpenApiEnable(): NXPNexonOpenApiEnable {
        // Maps true to 1 and false to 2. checkEnableState reads these same codes back.
        return NXPNexonOpenApiEnable(
            state = if (this.state) 1 else 2
        )
    }

    /**
     * The error builders below take their message from a localized context, so the text follows
     * the app's locale rather than the device locale.
     */
    private fun invalidNetworkError(context: Context) = NUIError(
        code = NXToyErrorCode.INVALID_NETWORK.code,
        message = NUILocaleManager.localizedContext(context).getString(R.string.npres_check_network)
    )

    private fun operationFailedError(context: Context) = NUIError(
        code = NXToyErrorCode.CODE_POLICY_SETTING_OPERATION_FAILED.code,
        message = NUILocaleManager.localizedContext(context).getString(R.string.npres_push_sms_error)
    )

    private fun notEligibleForFeatureError(context: Context) = NUIError(
        code = NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
        message = NUILocaleManager.localizedContext(context).getString(R.string.npres_policy_terms_not_using_msg)
    )

    /**
     * Unlike the builders above, this message is fixed English text and needs no context.
     */
    private fun getInvalidAuthError() = NUIError(
        code = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
        message = "not logged in user."
    )

    /**
     * 사용자의 로그인 상태를 확인합니다.
     *
     * @return 사용자가 로그인 처리되었으면 success 리턴, 아니면 Error 리턴
     */
    private fun checkLogin(): Result<Unit> {
        // Success depends only on validSession being non-null. Nothing inside the session is
        // inspected here.
        return NXToySessionManager.getInstance().validSession?.let {
            Result.success(Unit)
        } ?: run {
            Result.failure(getInvalidAuthError())
        }
    }

    /**
     * 이용정책 목록을 조회합니다.
     *
     * @return Nexon Open API 이용정책(type 6) 리스트
     */
    private suspend fun findPolicies(context: Context, policyManagerDelegate: PolicyManagerDelegate): Result<List<NXPPolicy>> {
        // Suspends until the delegate's callback fires. An error code of 0 means the list is
        // usable, and any other code fails with that error object.
        return suspendCancellableCoroutine { continuation ->
            policyManagerDelegate.getPolicyListV2(context.applicationContext) { error, policyList ->
                if(error.code == 0) {
                    // An empty result means the feature is not offered to this user. Callers turn
                    // that into the not-eligible error.
                    val policies = policyList.filter { policy -> policy.type == 6 }
                    continuation.safeResume(Result.success(policies))
                } else {
                    continuation.safeResume(Result.failure(error))
                }
            }
        }
    }

    /**
     * 사용자의 이용정책 동의를 진행합니다.
     *
     * @return 이용정책 동의 결과 ([NUIError])
     */
    private suspend fun acceptTerms(activity: Activity, terms: List<NXToyTerm>, loginTermsList: List<NXToyTerm>): Result<NUIError> {
        return suspendCancellableCoroutine {
            // On success the Result carries the callback's error object itself, whose code is 0.
            NXPTermsManager.getInstance().showTermsAgreementFromPolicyDialog(activity, terms, loginTermsList) { error ->
                if(error.code == 0) {
                    it.safeResume(Result.success(error))
                } else {
                    it.safeResume(Result.failure(error))
                }
            }
        }
    }

    /**
     * 정책값을 설정합니다.
     *
     * @return [NUINexonOpenApiEnable] 값을 반환
     */
    private suspend fun setPolicy(enabled: NUINexonOpenApiEnable, context: Context): Result<NUINexonOpenApiEnable> {
        // For example, true becomes state 1. On success the method returns the value that was
        // passed in, not one read back from the repository.
        val policy = enabled.toNXPNexonOpenApiEnable()
        return repository.setPolicy(policy)
            .map { enabled }
            .rethrowError(context)
    }


    // 실패 시 오류를 UI 에서 사용하는 NUIError 형태로 변환
    private fun <T> Result<T>.rethrowError(context: Context): Result<T> {
        // recoverCatching runs only when this Result failed. Throwing inside it yields a new
        // failure that holds the mapped NUIError. Network and operation exceptions become
        // localized errors. An NXPError is copied with null text and detail turned into empty
        // strings. An NUIError passes through, and anything else becomes the operation-failed
        // error.
        return this.recoverCatching {
            throw when (val error = exceptionOrNull()) {
                is NXPNexonOpenApiPolicy.InvalidNetworkException -> invalidNetworkError(context)
                is NXPNexonOpenApiPolicy.OperationFailedException -> operationFailedError(context)
                is NXPError -> NUIError(
                    code = error.errorCode,
                    message = error.errorText.orEmpty(),
                    detail = error.errorDetail.orEmpty(),
                    cause = error.cause
                )
                is NUIError -> error
                else -> operationFailedError(context) // 알 수 없는 오류는 일단 이걸로...
            }
        }
    }


    /**
     * 사용자의 정책값을 가져옵니다.
     *
     * @return 현재 정책값 [NUINexonOpenApiEnable] 을 반환
     */
    internal suspend fun checkEnableState(context: Context): Result<NUINexonOpenApiEnable> {
        return repository.getPolicy()
            .mapCatching {
                // State 1 reads as enabled. State 2 and any other value, such as 0 or 3, read as
                // disabled.
                when (it.state) {
                    1 -> NUINexonOpenApiEnable(true)
                    2 -> NUINexonOpenApiEnable(false)
                    else -> NUINexonOpenApiEnable(false)
                }
            }
            .rethrowError(context)
    }

    /**
     *  사용자의 정책값 상태에 따라 사용상태를 가져옵니다. [NUINexonOpenApiEnable]
     *
     *  @param manager v3 나 v2 를 매니저를 사용
     *
     * @return [NUINexonOpenApiEnable] 값을 반환
     *
     */
    suspend fun getPolicy(context: Context, manager: PolicyManagerDelegate): Result<NUINexonOpenApiEnable> {
        // Each getOrThrow rethrows its failure, so the first failing step ends the call. The order
        // is login, then eligibility, then the stored state.
        return runCatching {
            checkLogin().getOrThrow()

            val policies = findPolicies(context, manager).getOrThrow()
            if(policies.isEmpty()) {
                throw notEligibleForFeatureError(context)
            }

            // 정책값
            checkEnableState(context).getOrThrow()
        }
    }

    /**
     * 사용자의 정책값 상태에 따라 정책을 중지활용거부 합니다. [NUINexonOpenApiEnable]
     *
     *  @param manager v3 나 v2 를 매니저를 사용
     *
     * @return 중지활용거부 진행 후 [NUINexonOpenApiEnable] 값을 반환
     *
     */
    suspend fun disablePolicy(context: Context, manager: PolicyManagerDelegate): Result<NUINexonOpenApiEnable> {
        // Follows the same login and eligibility checks as getPolicy, then adds a status check
        // before writing.
        return runCatching {
            checkLogin().getOrThrow()

            val policies = findPolicies(context, manager).getOrThrow()
            if(policies.isEmpty()) {
                throw notEligibleForFeatureError(context)
            }
            // Only the first type-6 policy decides the status, even when several are returned.
            val policy = policies.first()

            // A missing login terms list is treated as empty.
            val loginTermsList = NXToySessionManager.getInstance().session.loginTermsList.orEmpty()
            val status = manager.getPolicyStatus(loginTermsList, policy)
            // Status 0 means not eligible. Any other status goes straight to writing "disabled",
            // with no terms dialog.
            if (status == 0) {
                throw notEligibleForFeatureError(context)
            }

            setPolicy(NUINexonOpenApiEnable(false), context).getOrThrow()
        }
    }


    /**
     * 사용자의 정책값 상태에 따라 정책을 활용동의 합니다. [NUINexonOpenApiEnable]
     *
     *  @param manager v3 나 v2 를 매니저를 사용
     *
     * @return 정책동의 진행 후 [NUINexonOpenApiEnable] 값을 반환
     * 약관 동의가 필요한 상태면 약관동의창 노출 (동의하면 정책동의 진행)
     *
     */
    suspend fun enablePolicy(activity: Activity, manager: PolicyManagerDelegate): Result<NUINexonOpenApiEnable> {
        // Uses the activity as its context throughout, because the terms dialog may need to be
        // shown.
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(activity, manager).getOrThrow()
            if(policies.isEmpty()) {
                throw notEligibleForFeatureError(activity)
            }
            val policy = policies.first()

            val loginTermsList = NXToySessionManager.getInstance().session.loginTermsList.orEmpty()
            val status = manager.getPolicyStatus(loginTermsList, policy)
            if (status == 0) {
                throw notEligibleForFeatureError(activity)
            }

            // Status 2 requires terms agreement before the setting is written. Any other non-zero
            // status writes "enabled" directly.
            when(status) {
                2 -> { // 약관 동의 후 정책동의
                    // Unlike the status check, terms are gathered from every type-6 policy, not
                    // just the first.
                    val terms = mutableListOf<NXToyTerm>().apply {
                        policies.forEach {
                            addAll(manager.getPolicyTermsListFromLoginTermsList(loginTermsList, it))
                        }
                    }

                    // 팝업 띄울 때 미동의 항목만 따로 추출
                    val agreementTerms = terms.filter {
                        // isAgree 1 means already agreed. For example, terms with isAgree 1 and 0
                        // produce a dialog with only the second one.
                        it.isAgree != 1
                    }
                    // If the dialog fails or setPolicy fails, recoverCatching replaces the error
                    // with the operation-failed error. A network error from setPolicy therefore
                    // also surfaces with that code.
                    acceptTerms(activity, agreementTerms, loginTermsList)
                        .mapCatching { setPolicy(NUINexonOpenApiEnable(true), activity).getOrThrow() }
                        .recoverCatching { throw operationFailedError(activity) }
                        .getOrThrow()
                }
                else -> { // 정책동의
                    setPolicy(NUINexonOpenApiEnable(true), activity).getOrThrow()
                }
            }
        }
    }

    /**
     * 정책값을 중지로 설정합니다.
     *
     * @return [NUINexonOpenApiEnable] 값을 반환
     */
    suspend fun disablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        // Skips the login and eligibility checks and writes "disabled" at once, with errors mapped
        // by setPolicy.
        return setPolicy(NUINexonOpenApiEnable(false), context)
    }


    /**
     * 정책값을 활용 중으로 설정합니다.
     *
     * @return [NUINexonOpenApiEnable] 값을 반환
     */
    suspend fun enablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        // Skips the login, eligibility and terms steps and writes "enabled" at once.
        return setPolicy(NUINexonOpenApiEnable(true), context)
    }

    /**
     * Nexon Open Api 사용동의 Dialog를 노출합니다.
     */
    fun showPolicyDialog(activity: Activity, title: String, label: String, manager: PolicyManagerDelegate) {
        // The delegate is set before the dialog is shown, so it is available to the dialog from
        // the start. The string passed to showDialog is the dialog's tag.
        val dialog = NUINexonOpenApiPolicyDialog.newInstance(activity, title, label, NXPService.getAuthenticationEnvironment())
        dialog.policyManagerDelegate = manager
        dialog.showDialog(activity, "NUINexonOpenApiPolicyDialog")
    }
}
