/*
 * Connects the open-API policy use case to callback listeners. Each public method starts a
 * coroutine on the main dispatcher, waits for a Result from the use case, and passes the outcome
 * to a listener. getPolicy turns a failure into an NUIError and a success into the enable state.
 * Both setters pass their Result through toNXToyResult, so legacy listeners receive an
 * NXToyResult. Any throwable that is not an NUIError is logged and replaced by the not-eligible
 * error code with a localized message.
 */
package com.callalin.platform.ui.policy.openapi

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.NXPPolicyManager
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ExcludeFromDocs
class NPNexonOpenApiPolicy {
    /**
     * Each policy object creates one use-case instance, and every call on that object shares it.
     */
    private val useCase: NUINexonOpenApiPolicy = NUINexonOpenApiPolicy()

    /**
     * A success gives code 0. An NUIError keeps its own code, message and detail. Any other
     * throwable becomes the not-eligible code with localized text, so callers never see a raw
     * exception.
     */
    private fun toNXToyResult(result: Result<NUINexonOpenApiEnable>, context: Context): NXToyResult {
        val exception = result.exceptionOrNull()
        return if (exception == null) {
            val openApiEnable = result.getOrNull()
            NXToyResult(0, "", "")
        } else {
            if (exception is NUIError) {
                NXToyResult(exception.code, exception.message, exception.detail)
            } else {
                ToyLog.e(Policy.OPEN_API, "Unknown Error $exception")
                NXToyResult(
                    NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_policy_terms_not_using_msg))
            }
        }
    }

    /**
     * onFailure and onSuccess each run only for their own outcome, so the listener is called once,
     * with only one of its two arguments set.
     */
    fun getPolicy(context: Context, listener: GetNexonOpenApiPolicyListener) {
        // Because of Dispatchers.Main, the listener runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            useCase.getPolicy(context, NXPPolicyManager.getInstance()).run {
                this.onFailure { exception ->
                    val errorResult = if (exception is NUIError) {
                        exception
                    } else {
                        ToyLog.e(Policy.OPEN_API, "Unknown Error $exception")
                        NUIError(
                            code = NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                            message = NUILocaleManager.localizedContext(context)
                                .getString(R.string.npres_policy_terms_not_using_msg),
                            detail = ""
                        )
                    }

                    listener.onResult(errorResult, null)
                }.onSuccess { openApiEnable ->
                    listener.onResult(null, openApiEnable.state)
                }
            }
        }
    }

    /**
     * Passes the policy manager instance to the use case, while setPolicyDirectly passes only the
     * context.
     */
    fun setPolicy(activity: Activity, enable: Boolean, listener: NUILegacyListener) {
        CoroutineScope(Dispatchers.Main).launch {
            // True calls enablePolicy and false calls disablePolicy; both results are converted
            // the same way.
            val result = if (enable) {
                useCase.enablePolicy(activity, NXPPolicyManager.getInstance())
            } else {
                useCase.disablePolicy(activity, NXPPolicyManager.getInstance())
            }
            listener.onResult(toNXToyResult(result, activity))
        }
    }

    /**
     * Follows the same flow as setPolicy, but takes a plain Context and does not use
     * NXPPolicyManager.
     */
    fun setPolicyDirectly(context: Context, enable: Boolean, listener: NUILegacyListener) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = if (enable) {
                useCase.enablePolicyDirectly(context)
            } else {
                useCase.disablePolicyDirectly(context)
            }
            listener.onResult(toNXToyResult(result = result, context = context))
        }
    }

    interface GetNexonOpenApiPolicyListener {
        /**
         * On failure, error is set and enable is null; on success, error is null and enable holds
         * the state.
         */
        fun onResult(error: NUIError?, enable: Boolean?)
    }
}
