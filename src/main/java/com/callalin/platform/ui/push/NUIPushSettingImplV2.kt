/*
 * Reads and writes push notification policies through the request postman. `getPolicy` turns the
 * server result into `NUIPushPolicies`, putting keys "1" and "2" in the ad and night slots and
 * every entry of the other group into the game list. It then caches the ad and night enabled flags
 * in companion fields shared by all instances. `setPolicy` first makes sure the ad flag is cached,
 * fetching the policies once if it is not. It then validates on the main dispatcher, posts the
 * ad/night map and the game map, and refreshes the cache only when the post succeeds.
 */
package com.callalin.platform.ui.push

import android.content.Context
import androidx.annotation.UiThread
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.request.v2.NXToyGetPolicyRequest
import com.callalin.core.push.request.v2.NXToyPostPolicyRequest
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * NUIPushSettingImplV2 클래스는 푸시 알림 설정을 관리하는 클래스입니다.
 * 푸시 알림 설정 정보 가져오기 및 설정하기 기능을 제공합니다.
 */
class NUIPushSettingImplV2: NUIPushSetting {
    /**
     * 푸시 정책 적용 전에 서버 정책과 적용하고자 하는 정책 간 충돌 여부를 확인합니다.
     * 서버에서 광고성 푸시를 OFF 한 경우, 야간 푸시 정책을 ON 할 수 없습니다.
     *
     * @param policies 적용하고자 하는 푸시 정책 모음
     * @return 정책 충돌 시 오류 객체, 정책 충돌이 없으면 null
     */
    private fun validatePolicies(policies: NUIPushPolicies): NUIError? {
        val adPolicy = policies.adPolicy
        val nightPolicy = policies.nightPolicy

        // With the cached ad flag true, a request that turns ad off also forces night off and is
        // never rejected. With the flag false or null, the check below applies. Example: cached
        // false, request ad absent and night on gives `PushSettingNightPushViolation`; the same
        // request with ad on passes.
        if (adPushEnabled == true) {
            if (adPolicy != null && adPolicy.enable.not()) { // 광고성 푸시 정책이 비활성화 되면 푸시 정책 관리의 하위 항목인 야간 푸시 정책은 자동으로 비활성화 처리합니다.
                policies.setEnableNightPolicy(false)
            }
            return null
        }

        // adPolicy && nightPolicy 정책만 체크한다.
        if (isEmptyOrDisabled(adPolicy) && isEnabledPolicy(nightPolicy)) {
            val errorCode = NUIPushErrorCode.PushSettingNightPushViolation
            return NUIError(errorCode.value, errorCode.message, errorCode.message)
        }
        return null
    }

    private fun isEnabledPolicy(policy: NUIPushPolicy?): Boolean {
        return policy != null && policy.enable
    }

    private fun isEmptyOrDisabled(policy: NUIPushPolicy?): Boolean {
        return policy == null || !policy.enable
    }

    /**
     * get policy 수행 후 광고성 푸시와 야간 푸시 정책을 캐시에 저장합니다.
     *
     * @param policies 푸시 정책 모음
     */
    private fun cachePushPolicies(policies: NUIPushPolicies) {
        // Each flag is overwritten only when its policy is present, so a result lacking it keeps
        // the previous cached value.
        policies.adPolicy?.let { adPolicy ->
            adPushEnabled = adPolicy.enable
        }
        policies.nightPolicy?.let { nightPolicy ->
            nightPushEnabled = nightPolicy.enable
        }
        ToyLog.d("[cache Info] adPushEnabled:$adPushEnabled  nightPushEnabled:$nightPushEnabled")
    }

    override fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?) {
        val locale = NXToyCommonPreferenceController.getInstance().locale
        val request = NXToyGetPolicyRequest(locale)
        NXToyRequestPostman.getInstance().postRequest(request) { result: NXToyResult ->
            if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                ToyLog.d("get policy failed. errorCode:${result.errorCode} message:${result.errorText}")
                val errorInfo = NUIError(
                    result.errorCode,
                    result.errorText,
                    result.errorDetail
                )
                listener?.invoke(errorInfo, null)
                return@postRequest
            }
            val policies = NUIPushPolicies()
            // A successful result is cast directly to the get-policy result type.
            val getPolicyResult = result as NXToyGetPolicyResult
            getPolicyResult.push?.policies?.forEach {( key, value) ->
                val policy = NUIPushPolicy(
                    key,
                    value.enable!!,
                    value.name
                )
                when(key) {
                    // Keys other than the two constants under `push` are ignored.
                    KEY_AD_PUSH_POLICY -> policies.adPolicy = policy
                    KEY_NIGHT_PUSH_POLICY -> policies.nightPolicy = policy
                }
            }
            getPolicyResult.kind?.policies?.forEach {(key, value) ->
                val policy = NUIPushPolicy(
                    key,
                    value.enable!!,
                    value.name,
                    value.category!!
                )
                // Every entry of the `kind` group is kept as a game policy, together with its
                // category.
                policies.putGamePolicy(policy)
            }
            // The cache is updated before the listener runs, so a `setPolicy` made from inside the
            // callback already sees the new flags.
            cachePushPolicies(policies)
            listener?.invoke(null, policies)
        }
    }

    override fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: ((NUIError) -> Unit)?
    ) {
        // Wrapping validation and the request in a Runnable lets the same steps run either at once
        // or after the policy fetch below.
        val validatePoliciesAndRun = Runnable {
            // 서버에서 광고성 푸시 정책을 OFF 한 경우 야간 푸시는 ON 할 수 없습니다.
            validatePolicies(policies)?.let {
                listener?.invoke(it)
                return@Runnable
            }

            val toyPushPolicies = makeToyPolicyParams(policies)
            val gamePushPolicies = makeGamePolicyParams(policies)
            val setPolicyRequest = NXToyPostPolicyRequest(toyPushPolicies, gamePushPolicies)
            NXToyRequestPostman.getInstance().postRequest(setPolicyRequest) { result: NXToyResult ->
                result.requestTag = NXToyRequestTag.SetPushPolicy.value
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    cachePushPolicies(policies) // set policy 까지 성공하면 cache 처리.
                }
                // The listener is called on success too, with the result's own code and text.
                listener?.invoke(NUIError(result.errorCode, result.errorText, result.errorDetail))
            }
        }

        // The flag stays null until a get or a successful set that carries an ad policy has run in
        // this process.
        if (adPushEnabled == null) {
            // The fetch outcome is ignored; if it fails the flag stays null and validation falls
            // back to the conflict check.
            getPolicy(context) { _, _ ->
                executeRunnable(validatePoliciesAndRun)
            }
            return
        }
        executeRunnable(validatePoliciesAndRun)
    }

    @UiThread
    private fun executeRunnable(setPolicyRunnable: Runnable) {
        // Launching on the main dispatcher runs validation and any early listener call on the main
        // thread, asynchronously even when the caller is already on it.
        CoroutineScope(Dispatchers.Main).launch {
            setPolicyRunnable.run()
        }
    }

    private fun makeToyPolicyParams(policies: NUIPushPolicies): Map<String, Any> {
        // Keyed by each policy's own key with its boolean enable value, in insertion order with ad
        // before night.
        val toyPolicies = LinkedHashMap<String, Any>()
        val adPolicy = policies.adPolicy
        val nightPolicy = policies.nightPolicy
        ToyLog.dd("========  toyPush setting info ======")
        adPolicy?.let {
            ToyLog.dd("adPolicy index:${it.key} , isEnabled:${it.enable}")
            toyPolicies[it.key] = it.enable
        }
        nightPolicy?.let {
            ToyLog.dd("nightPolicy index:${it.key} , isEnabled:${it.enable}")
            toyPolicies[it.key] = it.enable
        }
        return toyPolicies
    }

    private fun makeGamePolicyParams(policies: NUIPushPolicies): Map<String, Any> {
        val gamePolicies = LinkedHashMap<String, Any>()
        val validGamePolicyList = policies.gamePolicyList
        ToyLog.dd("========  gamePush setting info ======")
        for (policy in validGamePolicyList) {
            ToyLog.dd("policy index:${policy.key} , isEnabled:${policy.enable}")
            // If two game policies share a key, the later one overwrites the earlier one.
            gamePolicies[policy.key] = policy.enable
        }
        return gamePolicies
    }

    companion object {
        /**
         * Companion fields hold one cache shared by every instance for the life of the process.
         */
        private var adPushEnabled: Boolean? = null
        private var nightPushEnabled: Boolean? = null
        // ToyServer 응답 키
        const val RESPONSE_ENABLE = "enable"
        const val RESPONSE_KIND = "kind"
        const val RESPONSE_NAME = "name"
        const val RESPONSE_PUSH = "push"
        const val RESPONSE_POLICIES = "policies"
        // 푸시 정책 KEY
        const val KEY_AD_PUSH_POLICY = "1"
        const val KEY_NIGHT_PUSH_POLICY = "2"
    }
}
