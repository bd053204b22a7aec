/*
 * Shows a list of consent switches for advertising information: ad push, night push, SMS (phone
 * number) collection, email collection, an "all agree" row and, on Android 12 and later, an
 * exact-alarm row. activityCreated first loads push settings through NUIPush and then the policy
 * list through policyManagerDelegate, and builds adInformationItems keyed by view order. Taps
 * reach onClickItem, which sends each channel to a handler that may show terms or permission
 * dialogs, then calls policyManagerDelegate and reverts the switch on failure. The all-agree row
 * runs one coroutine that suspends on those same callbacks in turn. pushPolicies, the four
 * NXPPolicy fields and the item list are shared state that every result handler updates before
 * refreshAllAgreeItem recomputes the all-agree row.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.core_ktx.core.utils.getPhoneNumber
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUISimpleDivideDecorator
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 광고성 정보 수신 동의 Dialog
 */
class NUIAdInformationDialog : NUIDialogBase() , NUIProgressView<NUIProgressBar> , NUIAdInformationListAdapter.ItemClickListener {
    companion object {

        /**
         * Joins localized channel names in the all-agree result message, for example two changed
         * channels become "name1, name2".
         */
        private const val CHANNEL_NAME_SEPARATOR = ", "

        const val TAG = "NUIAdInformationDialog"
        /**
         * Bundle key under which newInstance stores the NUIPushMenuOption and createView reads it
         * back.
         */
        const val KEY_OPTIONS = "nxp_push_option"

        /**
         * 광고성 정보 수신 동의 Dialog를 생성합니다.
         *
         * @param activity Activity
         * @param option NUIPushMenuOption
         */
        fun newInstance(
            activity: Activity,
            option: NUIPushMenuOption,
        ): NUIAdInformationDialog {
            // The theme comes from the activity and is stored under the "android:theme" argument
            // key, next to the menu option.
            val dialog = NUIAdInformationDialog()
            val args = Bundle()
            args.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            args.putParcelable(KEY_OPTIONS, option)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Both delegates are lateinit and must be assigned before activityCreated runs, because
     * displayedAdInformationPolicies calls policyManagerDelegate right away; reading one
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var termsManagerDelegate: TermsManagerDelegate
    lateinit var policyManagerDelegate: PolicyManagerDelegate

    /**
     * Only companyNameForMessage reads this; null falls through to the configured company name.
     */
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null

    /**
     * dispatchResult invokes this at most once, because it clears the field before calling it.
     */
    var resultListener: ((NUIError?) -> Unit)? = null

    /**
     * Push settings from NUIPush. Handlers change the object in place before a server request and
     * restore it from a JSON snapshot if the request fails; null is treated as "off" everywhere.
     */
    private var pushPolicies: NUIPushPolicies? = null

    /**
     * Filled from the policy list by type in displayedAdInformationPolicies and left null when the
     * list has no entry of that type. A status of 1 means on and 2 means off, as checkPolicyStatus
     * reads it.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    private var phoneNumberPolicy: NXPPolicy? = null
    private var emailPolicy: NXPPolicy? = null

    /**
     * Resolved once in createView; a non-blank label from the menu option wins over the localized
     * default.
     */
    private var allAgreeText: String = ""
    private var adPushTitle: String = ""
    private var nightPushTitle: String = ""
    private var phoneNumberCollectionTitle: String = ""
    private var emailCollectionTitle: String = ""

    // 항목 순서(adInformationViewOrder): 1 전체 동의, 2 광고 푸시, 3 야간 푸시, 4 문자, 5 이메일, 6 정확한 알람
    private val adInformationItems = mutableListOf<NUIAdInformationItem>()

    /**
     * Built with adInformationItems as its list; sortList later assigns the sorted list to
     * itemList again before notifying.
     */
    private val adInformationListAdapter: NUIAdInformationListAdapter by lazy {
        NUIAdInformationListAdapter(adInformationItems, this)
    }

    /**
     * Inflated lazily from the activity, so the first access must come after the dialog is
     * attached, which is when createView runs.
     */
    private val binding: NuiSimpleRecyclerViewBinding by lazy {
        val view = View.inflate(activity, R.layout.nui_simple_recycler_view, null)
        NuiSimpleRecyclerViewBinding.bind(view)
    }

    /**
     * A hidden overlay sized to match its parent. createView adds it as the last child of the root
     * so it covers the list while a request is pending.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Kept so onDestroy can cancel an all-agree run that is still suspended on a dialog or request
     * callback.
     */
    private var allAgreeJob: Job? = null

    /**
     * Thrown only from setPushPoliciesForAllAgree when the push update fails with a network error
     * code; it aborts runAllAgreeSteps and is caught in onClickAllAgree.
     */
    internal class AllAgreeNetworkException(val error: NUIError) : Exception(error.message)

    /**
     * Outcome of the combined terms step for all-agree. NOT_NEEDED means no collection policy
     * needed new terms, AGREED means the terms dialog succeeded, CANCELLED means it returned any
     * other code.
     */
    internal enum class AllAgreeTermsResult {
        NOT_NEEDED, AGREED, CANCELLED, FAILED
    }

    /**
     * Resolves row titles from the option, sets up the header and list, and adds the progress
     * overlay. The rows themselves are filled in later, by activityCreated.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {

        // The option may be missing. Then every title falls back to its localized default and the
        // header title is empty.
        val options: NUIPushMenuOption? = arguments.getParcelable(KEY_OPTIONS)
        //정책이 모두 동의 일 떄 나오는 title과 사용자의 설정을 나타내기 위해서
        allAgreeText = NUILocaleManager.localizedContext(activity).getString(R.string.npres_all_receive_agree)
        // Example: a pushLabelName of "  " is blank, so takeIf yields null and the localized
        // default title is used.
        adPushTitle = options?.pushLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = options?.nightPushLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = options?.smsLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = options?.emailLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_receive_on_off_setting_title)

        //top_container 설정
        binding.topContainer.run {
            title.text = options?.title.orEmpty()
            backBtn.visibility = View.INVISIBLE   // 화면 고정용
            // Closing goes through onBackPressed, so the close button is ignored while progress is
            // showing.
            closeBtn.setOnSwallowClickListener { onBackPressed() }
        }

        //simple_list_view 설정
        binding.simpleListView.run {
            // Uses the application context for the layout manager, not the activity.
            layoutManager = LinearLayoutManager(applicationContext).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            adapter = adInformationListAdapter
            addItemDecoration(
                NUISimpleDivideDecorator(
                    context,
                    R.drawable.nxp_shape_list_divider,
                    true
                )
            )
        }

        //progress view 설정
        binding.root.addView(progressView)
        return binding.root
    }

    /**
     * Shows progress across both loads. A failed push-settings fetch shows an alert whose OK
     * button closes the dialog. A null error counts as success.
     */
    override fun activityCreated() {
        showProgress()
        NUIPush.getInstance().getPolicy(activity) { error, pushPolicies ->
            hideProgress()
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_request_failed),
                    View.OnClickListener { onBackPressed() }
                )
            } else {
                // pushPolicies can still be null after a successful fetch; the row builders then
                // treat ad and night push as off.
                this.pushPolicies = pushPolicies
                displayedAdInformationPolicies()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun displayedAdInformationPolicies() {
        // 광고성 정보 수신에 동의한 이용약관이 포함된 정책
        val activity = activity ?: run {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }
        showProgress()
        // The captured activity is passed on, so the callback does not read the fragment's
        // activity again.
        policyManagerDelegate.getPolicyListV2(activity.applicationContext) { error, policyList ->
            displayedAdInformationPolicies(activity, error, policyList)
        }
    }

    /**
     * Turns the fetched policy list into switch rows, marks each as on or off, adds the all-agree
     * and exact-alarm rows, and sorts by view order.
     */
    private fun displayedAdInformationPolicies(
        activity: Activity,
        error: NUIError,
        policyList: List<NXPPolicy>
    ) {
        hideProgress()
        // A failed policy fetch shows the server message, and OK closes the dialog.
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            showAlertDialog(error.message, View.OnClickListener { onBackPressed() })
            return
        }

        // 유저가 이용약관하고 광고성 정보 수신 동의하지 않았을 때.
        if (policyList.isEmpty()) {
            ToyLog.dd("policyList is empty. policyList:$policyList")
            // ON, OFF에 대해 최소한으로 검증.
            val status = if(pushPolicies?.adPolicy == null || pushPolicies?.adPolicy?.enable?.not() ?: false) 2 else 1
            adInformationItems.add(NUIAdInformationItem(2, adPushTitle, "", checkPolicyStatus(status)))
            addExactAlarmGuide(activity)
            adInformationListAdapter.notifyDataSetChanged()
            return
        }

        // 약관동의를 받았을 시
        policyList.forEach {
            // Type 1 maps to row 4 (SMS), type 2 to row 5 (email), type 5 to row 3 (night push)
            // and type 4 to row 2 (ad push); any other type adds nothing. For both push types the
            // server status is overwritten with the push-settings enable flag, so those switches
            // follow the push settings.
            when (it.type) {
                // 문자수신
                1 -> {
                    phoneNumberPolicy = it
                    adInformationItems.add(NUIAdInformationItem(4, phoneNumberCollectionTitle, "", checkPolicyStatus(it.status)))
                }
                //이메일
                2 -> {
                    emailPolicy = it
                    adInformationItems.add(NUIAdInformationItem(5, emailCollectionTitle, "", checkPolicyStatus(it.status)))
                }
                //야간 푸시
                5 -> {
                    nightPushPolicy = it
                    val status = if(pushPolicies != null && pushPolicies?.nightPolicy != null && pushPolicies?.nightPolicy?.enable!!) 1 else 2
                    it.status = status
                    adInformationItems.add(NUIAdInformationItem(3, nightPushTitle, "", checkPolicyStatus(it.status)))
                }
                //광고 푸시
                4 -> {
                    adPushPolicy = it
                    val status = if(pushPolicies != null && pushPolicies?.adPolicy != null && pushPolicies?.adPolicy?.enable!!) 1 else 2
                    it.status = status
                    adInformationItems.add(NUIAdInformationItem(2, adPushTitle, "", checkPolicyStatus(adPushPolicy?.status ?: 2)))
                }
                //기타
                else -> {}

            }
        }
        // 광고 푸시 정책이 없으면 광고 푸시 항목을 추가
        if(adPushPolicy == null) {
            //광고성 정보 수신 동의
            val status = if(pushPolicies != null && pushPolicies?.adPolicy != null && pushPolicies?.adPolicy?.enable!!) 1 else 2
            // The ad push row is shown even when the policy list has no type 4 entry, and it is
            // driven only by the push settings.
            adInformationItems.add(NUIAdInformationItem(2, adPushTitle, "", checkPolicyStatus(status)))
        }

        //광고 푸시가 꺼져 있으면 야간 푸시 비활성화
        if (pushPolicies?.adPolicy?.enable == false) {
            // Fires only when adPolicy exists and is explicitly off; a null adPolicy compares as
            // null, not false, and leaves night push enabled.
            setEnabledNightPushPolicy(false)
        }

        // Counted before the exact-alarm row is added. Example: only an ad push row gives a count
        // of 1, so there is no all-agree row; ad push plus SMS gives 2, so it is added.
        if (adInformationItems.count() > 1) {
            adInformationItems.add(NUIAdInformationItem(1, allAgreeText, "", false))
        }

        addExactAlarmGuide(activity)
        //전체동의버튼 업데이트
        refreshAllAgreeItem()
        //리스트 순서대로 정렬
        sortList()
    }

    /**
     * Only status 1 is checked; 0, 2 and any other value give an unchecked switch.
     */
    private fun checkPolicyStatus(status: Int): Boolean {
        return status == 1
    }

    /**
     * Adds row 6 only on Android 12 and later. Its checked state mirrors canScheduleExactAlarms(),
     * and its description is the localized format filled with a company name. It is not a server
     * policy; onResume refreshes it.
     */
    private fun addExactAlarmGuide(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val localizedContext = NUILocaleManager.localizedContext(activity)
            val format = localizedContext.getString(R.string.npres_exact_alarm_permission_desc)
            // The environment here comes from NXPService, not from
            // currentAuthenticationEnvironment. Two environments get a fixed name or a localized
            // word. Otherwise a Japanese device locale uses a fixed literal and all others use the
            // default company string.
            val companyName = when (NXPService.getAuthenticationEnvironment()) {
                NXPAuthenticationEnvironment.GAMANIA -> "Sample Partner"
                NXPAuthenticationEnvironment.MINTROCKET -> localizedContext.getString(R.string.npres_mintrocket_word)
                else -> if (NXPLocale.LOCALE.JA_JP == NXPDevice.getLocale()) "\u30a8\u30b0\u30b6\u30f3\u30d7\u30eb" else localizedContext.getString(
                    R.string.npres_default_company_name
                )
            }
            val message = String.format(format, companyName)
            adInformationItems.add(NUIAdInformationItem(6, localizedContext.getString(R.string.npres_exact_alarm_msg), message, alarmManager.canScheduleExactAlarms()))
        }
    }

    /**
     * Skips events where the view already matches the item, such as rebinds, except for row 6,
     * which always passes. The view is disabled while the handler starts. It is re-enabled through
     * a launch on Dispatchers.Main, which posts, so it turns back on after this handler returns,
     * not after any request completes.
     */
    override fun onClickItem(v: CompoundButton, adInformationItem: NUIAdInformationItem) {
        if(adInformationItem.adInformationViewOrder != 6 && v.isChecked == adInformationItem.isChecked) {
            return
        }
        v.isEnabled = false
        if(adInformationItem.adInformationViewOrder == 1) {
            // The all-agree view is reset to the item's value because that value is always derived
            // from the other rows; only the requested state goes to onClickAllAgree.
            val isLocalChecked = v.isChecked
            v.isChecked = adInformationItem.isChecked
            onClickAllAgree(isLocalChecked)
        } else {
            // The item is flipped before the request so the handlers read the new value from it;
            // revertSwitch flips it back on failure. Row 6 has no branch below, and onResume
            // re-reads its value.
            adInformationItem.isChecked = !adInformationItem.isChecked
            when(adInformationItem.adInformationViewOrder) {
                2 -> {
                    onClickAdPushButton(adInformationItem)
                }

                3 -> {
                    onClickNightPushButton(adInformationItem)
                }

                4 -> {
                    onClickSmsButton(adInformationItem)
                }
                5 -> {
                    onClickEmailButton(adInformationItem)
                }
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            v.isEnabled = true
        }
    }

    /**
     * Ignored while another request shows progress. hasSwitchChange is taken before any step runs.
     * Example: with enable true, ad push on and SMS off, it is true. If nothing ends up changed,
     * that flag decides whether the user sees an error.
     */
    private fun onClickAllAgree(enable: Boolean) {
        // 전체 동의하기 항목은 항상 토글되며, 내부 상태는 오직 개별 항목에 따라 결정됨.
        // 다이얼로그가 돌아왔을 때, 개별 항목들만 반영하면 자동으로 전체 항목 상태가 판정됨.
        // 따라서, 여기서 전체 동의하기 항목을 각각 처리할 필요가 없음.

        val activity = activity ?: return
        if (isShowingProgress()) {
            // 다른 리스너 처리 중이면 클릭 처리하지 않음.
            return
        }
        showProgress()

        // 변경되기 전 스위치 상태
        val hasSwitchChange = adInformationItems.any { item ->
            item.adInformationViewOrder != 1 && item.adInformationViewOrder != 6 && item.isChecked != enable
        }

        // Runs on the main thread. Each step suspends until its dialog or request callback resumes
        // it.
        allAgreeJob = CoroutineScope(Dispatchers.Main).launch {
            val changedChannels = mutableListOf<Int>()
            val isCancelled = try {
                runAllAgreeSteps(activity, enable, changedChannels)
            } catch (e: AllAgreeNetworkException) {
                ToyLog.dd("all agree stopped by network error : ${e.error}")
                hideProgress()
                refreshAllSwitchItems()
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMessage)
                return@launch
            }
            hideProgress()
            refreshAllSwitchItems()

            // Example: SMS and ad push both changed, so changedChannels is [4, 2] and the message
            // names both. If nothing changed because the terms dialog was cancelled, no error
            // appears; if nothing changed and nothing was cancelled, the generic error appears.
            if (changedChannels.isNotEmpty()) {
                showAlertDialog(makeAllAgreeResultMessage(enable, changedChannels.toList()))
            } else if (!isCancelled && hasSwitchChange) {
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMessage)
            }
        }
    }

    // 약관 동의가 취소되었으면 true 반환
    private suspend fun runAllAgreeSteps(
        activity: Activity,
        enable: Boolean,
        changedChannels: MutableList<Int>
    ): Boolean {
        // Order matters: the terms step comes first, only when enabling, then phone, then email,
        // then push. A cancelled terms dialog skips phone and email, but push is still applied.
        // Returns whether the terms dialog was cancelled.
        var isCancelled = false
        val agreeResult = if (enable) agreeCollectionTermsForAllAgree(activity) else null
        if (agreeResult == AllAgreeTermsResult.CANCELLED) {
            isCancelled = true
        }
        if (!enable) {
            if (disablePhoneNumberCollectionForAllAgree(activity)) { changedChannels.add(4) }
            if (disableEmailCollectionForAllAgree()) { changedChannels.add(5) }
        } else {
            if (agreeResult == AllAgreeTermsResult.NOT_NEEDED || agreeResult == AllAgreeTermsResult.AGREED) {
                if (enablePhoneNumberCollectionForAllAgree(activity)) { changedChannels.add(4) }
                if (enableEmailCollectionForAllAgree()) { changedChannels.add(5) }
            }
        }
        changedChannels.addAll(
            setPushPoliciesForAllAgree(activity, enable)
        )
        return isCancelled
    }

    /**
     * A phone policy is a candidate only when its row exists and is off and the platform is not
     * HPE. An email policy is a candidate only when its row exists and is off and the session has
     * an email. Candidates whose terms status is 2 get one combined terms dialog.
     */
    private suspend fun agreeCollectionTermsForAllAgree(activity: Activity): AllAgreeTermsResult {
        val loginTermsList = loginTermsList()
        val phoneNumberPolicy = phoneNumberPolicy
        val phoneTermTarget = if (phoneNumberPolicy == null) null else switchItem(4)
        val effectivePhoneNumberPolicy = if (phoneNumberPolicy == null || phoneTermTarget == null || phoneTermTarget.isChecked) {
            null
        } else if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            null
        } else {
            phoneNumberPolicy
        }
        val emailPolicy = emailPolicy
        val emailTermTarget = switchItem(5)
        val effectiveEmailPolicy = emailPolicy?.takeIf {
            emailTermTarget != null && !emailTermTarget.isChecked && !NXToySessionManager.getInstance().session.emailId.isNullOrEmpty()
        }

        // Only status 2 needs agreement. Status 1 is already agreed, and 0 is rejected later by
        // the enable steps.
        val targetPolicies = listOfNotNull(effectivePhoneNumberPolicy, effectiveEmailPolicy)
            .filter { policyManagerDelegate.getPolicyStatus(loginTermsList, it) == 2 }
            .toMutableList()
        if (targetPolicies.isEmpty()) {
            return AllAgreeTermsResult.NOT_NEEDED
        }

        // Stores each policy's terms on the shared policy object, just as the single-switch
        // handlers do before their terms dialog.
        targetPolicies.forEach { policy ->
            policy.termsList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermsList, policy)
        }

        val agreementTargetTermList = mutableListOf<NXToyTerm>().run {
            targetPolicies.forEach { policy ->
                addAll(policy.termsList)
            }

            // Keeps the first term for each termID, in order. Example: phone terms [10, 11] and
            // email terms [11, 12] become [10, 11, 12].
            val seenTermIDs = hashSetOf<Int>()
            val dedup = mutableListOf<NXToyTerm>()
            forEach { toyTerm ->
                if (seenTermIDs.add(toyTerm.termID)) {
                    dedup.add(toyTerm)
                }
            }
            dedup
        }
        // Suspends until the terms dialog reports back; a success code gives AGREED and every
        // other code gives CANCELLED.
        return suspendCancellableCoroutine { continuation ->
            termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                activity,
                agreementTargetTermList,
                loginTermsList
            ) { error ->
                val agreeResult = if (error.code == NXToyErrorCode.SUCCESS.code) {
                    AllAgreeTermsResult.AGREED
                } else {
                    AllAgreeTermsResult.CANCELLED
                }
                continuation.resume(agreeResult)
            }
        }
    }

    /**
     * If the push policy's terms are not yet agreed (status other than 1), marks the matching
     * login terms as agreed and submits them without showing any UI. A null policy is ignored.
     */
    private fun agreePushTermsSilently(pushPolicy: NXPPolicy?) {
        if (pushPolicy == null) return

        val loginTermsList = loginTermsList()
        if (policyManagerDelegate.getPolicyStatus(loginTermsList, pushPolicy) == 1) {
            return
        }

        val updatedTermsList = changeTermsAgreementStatus(
            loginTermsList,
            pushPolicy.termsList
        )
        NXPTerms.agreeTermsWithoutUpdateToyToken(updatedTermsList.toMutableList())
    }

    /**
     * Returns the push rows that changed: [2], [3], [2, 3] or empty. Makes no request when neither
     * row differs from the target or the settings are missing. Night push is set only when its row
     * exists.
     */
    private suspend fun setPushPoliciesForAllAgree(activity: Activity, enable: Boolean): List<Int> {
        val adPushItem = switchItem(2)
        val nightPushItem = switchItem(3)
        val switchChange = adPushItem != null && adPushItem.isChecked != enable
        val nightPushSwitchChange = nightPushItem != null && nightPushItem.isChecked != enable
        if (!switchChange && !nightPushSwitchChange) {
            return emptyList()
        }

        val pushPolicies = pushPolicies
        if (pushPolicies == null) {
            ToyLog.d(Push.PUSH, "Push policies is null")
            return emptyList()
        }

        if (enable) {
            agreePushTermsSilently(adPushPolicy)
            agreePushTermsSilently(nightPushPolicy)
        }

        // The toString snapshot is parsed back with NXPJsonUtil on failure, so it is the restore
        // point for the in-place changes below.
        val originalPushPolicies = pushPolicies.toString()
        pushPolicies.setEnableAdPolicy(enable)
        if (nightPushItem != null) {
            pushPolicies.setEnableNightPolicy(enable)
        }

        // Converts the callback request into a suspension that resumes with the returned error.
        val workError = suspendCancellableCoroutine<NUIError> { continuation ->
            policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
                continuation.resume(error)
            }
        }

        if (workError.code != NXToyErrorCode.SUCCESS.code) {
            // The restored copy replaces the field. Only network errors abort the run; any other
            // failure returns an empty list, and onClickAllAgree then reports the generic error.
            this.pushPolicies = NXPJsonUtil.fromObject(originalPushPolicies, NUIPushPolicies::class.java)
            if (NXPNetworkUtil.isNetworkError(workError.code)) {
                throw AllAgreeNetworkException(workError)
            }
            return emptyList()
        }

        // A successful request counts only the rows that actually differed from the target.
        return buildList {
            if (switchChange) add(2)
            if (nightPushSwitchChange) add(3)
        }
    }

    /**
     * Without the phone-number permission, shows the notice dialog; a failed notice returns null,
     * and otherwise the number is fetched after the grant. With the permission already granted,
     * reads the number directly. The caller treats null and empty the same way.
     */
    private suspend fun requestPhoneNumberForAllAgree(activity: Activity): String? {
        if (!hasPhoneNumberPermission(activity)) {
            return suspendCancellableCoroutine { continuation ->
                policyManagerDelegate.showPermissionNoticeDialog(activity) { error ->
                    if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                        continuation.resume(null)
                    } else {
                        policyManagerDelegate.getPhoneNumberAfterGrantPermission(activity) { _, phoneNumber ->
                            continuation.resume(phoneNumber)
                        }
                    }
                }
            }
        }

        return getPhoneNumber(applicationContext)
    }

    /**
     * Returns true only when the server reports status 1. It stops, with a toast where one is
     * shown, when the row is missing or already on, the platform is HPE, the terms status is 0 or
     * no phone number is available. The resulting status is stored on the policy for
     * refreshAllSwitchItems.
     */
    private suspend fun enablePhoneNumberCollectionForAllAgree(activity: Activity): Boolean {
        val phoneNumberPolicy = phoneNumberPolicy ?: return false
        val targetItem = switchItem(4) ?: return false
        if (targetItem.isChecked) return false

        val localizedContext = NUILocaleManager.localizedContext(activity)
        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            showToastWithPolicyEnabledError(localizedContext.getString(R.string.npres_common_not_supported_env))
            return false
        }

        val loginTermsList = loginTermsList()
        if (policyManagerDelegate.getPolicyStatus(loginTermsList, phoneNumberPolicy) == 0) {
            showToastWithPolicyEnabledError(localizedContext.getString(R.string.npres_policy_terms_not_using_msg))
            return false
        }

        val phoneNumber = requestPhoneNumberForAllAgree(activity)
        if (phoneNumber.isNullOrEmpty()) {
            showToastWithPolicyEnabledError(localizedContext.getString(R.string.npres_phone_number_not_using_msg))
            return false
        }

        val resultStatus = requestPolicyForAllAgree { result ->
            policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, result)
        } ?: return false

        phoneNumberPolicy.status = resultStatus
        return resultStatus == 1
    }

    /**
     * Runs only when the SMS row is on. Without the permission, the delete request gets an empty
     * phone number. Returns true when the resulting status is anything other than 1.
     */
    private suspend fun disablePhoneNumberCollectionForAllAgree(activity: Activity): Boolean {
        val phoneNumberPolicy = phoneNumberPolicy ?: return false
        val targetItem = switchItem(4) ?: return false
        if (!targetItem.isChecked) return false

        val phoneNumber = if (hasPhoneNumberPermission(activity)) {
            getPhoneNumber(applicationContext)
        } else {
            ""
        }
        val resultStatus = requestPolicyForAllAgree { result ->
            policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, result)
        } ?: return false

        phoneNumberPolicy.status = resultStatus
        return resultStatus != 1
    }

    /**
     * Same rules as the phone variant but without the platform and permission checks. It needs a
     * non-empty session email and a terms status other than 0, and returns true only for status 1.
     */
    private suspend fun enableEmailCollectionForAllAgree(): Boolean {
        val emailPolicy = emailPolicy ?: return false
        val targetItem = switchItem(5) ?: return false
        if (targetItem.isChecked) return false

        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val loginTermsList = loginTermsList()
        if (policyManagerDelegate.getPolicyStatus(loginTermsList, emailPolicy) == 0) {
            showToastWithPolicyEnabledError(localizedContext.getString(R.string.npres_policy_terms_not_using_msg))
            return false
        }

        val emailId = NXToySessionManager.getInstance().session.emailId.orEmpty()
        if (emailId.isEmpty()) {
            showToastWithPolicyEnabledError(localizedContext.getString(R.string.npres_email_can_not_activated_reception))
            return false
        }

        val resultStatus = requestPolicyForAllAgree { result ->
            policyManagerDelegate.putEmailPolicy(emailId, result)
        } ?: return false

        emailPolicy.status = resultStatus
        return resultStatus == 1
    }

    /**
     * Runs only when the email row is on. It sends the session email, or an empty string if there
     * is none, and reports a change when the resulting status is not 1.
     */
    private suspend fun disableEmailCollectionForAllAgree(): Boolean {
        val emailPolicy = emailPolicy ?: return false
        val targetItem = switchItem(5) ?: return false
        if (!targetItem.isChecked) return false

        val emailId = NXToySessionManager.getInstance().session.emailId.orEmpty()
        val resultStatus = requestPolicyForAllAgree { result ->
            policyManagerDelegate.deleteEmailPolicy(emailId, result)
        } ?: return false

        emailPolicy.status = resultStatus
        return resultStatus != 1
    }

    /**
     * Turns the four-argument result callback into a suspend call. It returns the status on a
     * success code and null otherwise; the last two integers are ignored.
     */
    private suspend fun requestPolicyForAllAgree(request: ((NUIError, Int, Int, Int) -> Unit) -> Unit): Int? {
        return suspendCancellableCoroutine { continuation ->
            request { error, status, _, _ ->
                continuation.resume(if (error.code == NXToyErrorCode.SUCCESS.code) status else null)
            }
        }
    }

    /**
     * API level 29 and below checks READ_PHONE_STATE; later levels check READ_PHONE_NUMBERS.
     */
    private fun hasPhoneNumberPermission(activity: Activity): Boolean {
        val permission = if (Build.VERSION.SDK_INT <= 29) {
            Manifest.permission.READ_PHONE_STATE
        } else {
            Manifest.permission.READ_PHONE_NUMBERS
        }
        return NUIRuntimePermission.checkGrantedPermission(activity, permission)
    }

    /**
     * A session without login terms gives an empty list, so status lookups and term updates work
     * on nothing.
     */
    private fun loginTermsList(): List<NXToyTerm> {
        val session = NXToySessionManager.getInstance().session
        return session.loginTermsList ?: emptyList()
    }

    /**
     * Before the request, agrees the ad policy's terms locally when they are not agreed; this also
     * runs when switching off. The snapshot and the night-push state from before the change are
     * passed to the result handler.
     */
    private fun onClickAdPushButton(adInformationItem: NUIAdInformationItem) {
        adPushPolicy?.let { pushPolicy ->
            val loginTermsList = loginTermsList()
            if (policyManagerDelegate.getPolicyStatus(loginTermsList, pushPolicy) != 1) {
                val updatedTermsList = changeTermsAgreementStatus(loginTermsList, pushPolicy.termsList)
                NXPTerms.agreeTermsWithoutUpdateToyToken(updatedTermsList.toMutableList())
            }
        }

        val cachedPolicies = pushPolicies.toString()
        val adPushPolicy = pushPolicies?.adPolicy
        if (adPushPolicy == null) {
            // Without an ad setting in the push settings nothing can be sent, so the optimistic
            // flip is undone.
            ToyLog.d(Push.PUSH, "Ad push policy is null")
            revertSwitch(adInformationItem)
            return
        }

        var isNightPushEnable = false
        if (pushPolicies != null && pushPolicies?.nightPolicy != null) {
            isNightPushEnable = pushPolicies?.nightPolicy?.enable!!
        }
        showProgress()

        // Uses the item's already flipped value as the new ad push flag.
        pushPolicies?.setEnableAdPolicy(adInformationItem.isChecked)

        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
            onClickAdPushButtonResult(cachedPolicies, adInformationItem, isNightPushEnable, error)
        }
    }

    /**
     * On failure, restores the snapshot, alerts and reverts the switch. On success, the night
     * row's enabled state follows the ad flag, and adPushPolicy.status mirrors it as 1 or 2.
     */
    private fun onClickAdPushButtonResult(
        cachedPolicies: String,
        adInformationItem: NUIAdInformationItem,
        isNightPushEnable: Boolean,
        error: NUIError
    ) {
        hideProgress()
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            this.pushPolicies = NXPJsonUtil.fromObject(cachedPolicies, NUIPushPolicies::class.java)
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
            showAlertDialog(errorMessage)
            revertSwitch(adInformationItem)
        } else {
            val adPolicy: NUIPushPolicy? = this.pushPolicies?.adPolicy
            setEnabledNightPushPolicy(adPolicy?.enable ?: false)

            var resultMessage: String
            this.adPushPolicy?.status = if (adPolicy != null && adPolicy.enable) 1 else 2
            val enableAdPush = adPolicy?.enable ?: false
            // Example: turning ad push off while night push was on, with a night policy present,
            // gives the combined message for channels 2 and 3 instead of the single ad push
            // message.
            if (!enableAdPush && nightPushPolicy != null && isNightPushEnable) {
                resultMessage = makeAllAgreeResultMessage(false, listOf(2, 3))
            } else {
                @StringRes val stringRes = if (enableAdPush) R.string.npres_ad_push_receive_on else R.string.npres_ad_push_receive_off
                resultMessage = makeFormattedMessage(stringRes)
            }
            //전체 동의 변경
            refreshAllAgreeItem()

            showAlertDialog(resultMessage)
        }
    }

    /**
     * Agrees the night policy's terms locally when needed. It then records the previous enable
     * flag for rollback and flips it before sending the push settings.
     */
    private fun onClickNightPushButton(adInformationItem: NUIAdInformationItem) {
        nightPushPolicy?.let { policy ->
            val loginTermsList = loginTermsList()
            if (policyManagerDelegate.getPolicyStatus(loginTermsList, policy) != 1) {
                val updatedTermsList = changeTermsAgreementStatus(loginTermsList, policy.termsList)
                NXPTerms.agreeTermsWithoutUpdateToyToken(updatedTermsList.toMutableList())
            }
        }

        val pushPolicy = pushPolicies?.nightPolicy
        if (pushPolicy == null) {
            ToyLog.d(Push.PUSH, "Night push Policy is null")
            revertSwitch(adInformationItem)
            return
        }

        //이전 상태 체크
        val previousNightState = pushPolicy.enable
        //현재 반대로 적용
        pushPolicy.enable = !previousNightState

        showProgress()

        pushPolicies?.setEnableNightPolicy(adInformationItem.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
            onClickNightPushButtonResult(previousNightState, adInformationItem, pushPolicy, error)
        }
    }

    /**
     * On failure, only the night enable flag is rolled back, not the whole settings object; on
     * success, the night policy status mirrors the flag.
     */
    private fun onClickNightPushButtonResult(
        previousNightState: Boolean,
        adInformationItem: NUIAdInformationItem,
        pushPolicy: NUIPushPolicy,
        error: NUIError
    ) {
        hideProgress()
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            //에러
            //전 상태로 복귀
            pushPolicies?.nightPolicy?.enable = previousNightState
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
            showAlertDialog(errorMessage)
            revertSwitch(adInformationItem)
        } else {
            //성공
            nightPushPolicy?.status = if (pushPolicy.enable) 1 else 2
            @StringRes val stringRes = if (pushPolicy.enable) R.string.npres_night_push_receive_on else R.string.npres_night_push_receive_off
            val message = makeFormattedMessage(stringRes)

            //전체 동의 변경
            refreshAllAgreeItem()

            showAlertDialog(message)
        }
    }

    /**
     * On HPE platforms the switch is reverted with a toast. Otherwise the terms status decides.
     * With 0 the switch is reverted. With 2 the flow is terms dialog, then permission notice, then
     * phone number, then the put or delete request. With a missing permission it is the notice,
     * then the number, then the request. Otherwise the number is read directly. The listeners are
     * chained in that same order.
     */
    private fun onClickSmsButton(adInformationItem: NUIAdInformationItem) {

        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform")

            showToastWithPolicyEnabledError(NUILocaleManager.localizedContext(activity).getString(R.string.npres_common_not_supported_env))
            revertSwitch(adInformationItem)
        } else {
            val policyResultListener: (NUIError, Int, Int, Int) -> Unit = { error, status, _, _ ->
                onClickSmsPolicyResult(adInformationItem, error, status)
            }
            val loginTermList = loginTermsList()
            // Row 4 is created only together with phoneNumberPolicy, so the policy is set whenever
            // this handler runs.
            val policyStatus = policyManagerDelegate.getPolicyStatus(
                loginTermList, phoneNumberPolicy!!)
            val isGrantedReadPhoneStatePermission = if (Build.VERSION.SDK_INT <= 29) {
                NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
            } else {
                NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)
            }
            val phoneNumberResultListener: (NUIError, String) -> Unit = { error, phoneNumber ->
                onClickSmsPhoneResult(adInformationItem, policyResultListener, error, phoneNumber)
            }
            val permissionResultListener: (NUIError?) -> Unit = { error ->
                onClickSmsPermissionResult(phoneNumberResultListener, error)
            }
            if (policyStatus == 0) {
                // 이용약관 미사용
                // 사용 버튼을 그대로 두고 약관서비스 사용하지 않은 경우라고 안내하면 된다.
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
                showToastWithPolicyEnabledError(errorMessage) // 사용 가능한 상태가 될 수 없음을 알림
                // 버튼을 되돌림
                revertSwitch(adInformationItem)
            } else if (policyStatus == 2) {
                // A tap that arrives while another request shows progress is undone instead of
                // queued.
                if (isShowingProgress()) {
                    revertSwitch(adInformationItem)
                    return
                }
                showProgress()

                val termsList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermList, phoneNumberPolicy!!)
                phoneNumberPolicy?.termsList = termsList
                termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                    activity,
                    phoneNumberPolicy?.termsList,
                    loginTermList
                ) { error ->
                    onClickSmsButtonAgreed(adInformationItem, permissionResultListener, error)
                }
            } else if (!isGrantedReadPhoneStatePermission) {
                //permission 동의 모달 호출
                policyManagerDelegate.showPermissionNoticeDialog(activity, permissionResultListener)
            } else {
                val phoneNumber = getPhoneNumber(applicationContext)
                if (phoneNumber.isEmpty()) {
                    // 전화번호 사용이 불가함
                    // 사용 버튼을 그대로 두고 전화번호 사용 할 수 없는 경우라고 안내하면 된다.
                    val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                    showToastWithPolicyEnabledError(errorMessage) // 사용 가능한 상태가 될 수 없음을 알림
                    // 스위치를 되돌림
                    revertSwitch(adInformationItem)
                } else {
                    showProgress()
                    // A current status of 1 means the switch is being turned off, so the phone
                    // number is deleted; any other status adds it.
                    if (phoneNumberPolicy?.status != 1) {
                        policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, policyResultListener)
                    } else {
                        policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, policyResultListener)
                    }
                }
            }
        }
    }


    /**
     * Flips the item back, redraws its row, and recomputes the all-agree row. indexOf finds the
     * row by list equality.
     */
    private fun revertSwitch(adInformationItem: NUIAdInformationItem) {
        //스위치를 되돌림
        adInformationItem.isChecked = adInformationItem.isChecked.not()
        val index= adInformationItems.indexOf(adInformationItem)
        adInformationListAdapter.notifyItemChanged(index)

        //전체 동의 변경
        refreshAllAgreeItem()
    }

    /**
     * If email collection is already on, it is deleted at once, with no other checks. Otherwise a
     * terms status of 0 or an empty session email reverts the switch, status 2 shows the terms
     * dialog before the put, and any other status puts directly.
     */
    private fun onClickEmailButton(adInformationItem: NUIAdInformationItem) {
        val policyResultListener: (NUIError, Int, Int, Int) -> Unit = { error, status, _, _ ->
            onClickEmailButtonResult(adInformationItem, error, status)
        }
        val userId = NXToySessionManager.getInstance().session.emailId.orEmpty()
        //이미 정책 등록이 되어있다면
        if (emailPolicy?.status == 1) {
            //삭제 시도
            showProgress()
            policyManagerDelegate.deleteEmailPolicy(userId, policyResultListener)
        } else {
        val loginTermList = loginTermsList()
            // Row 5 is created only together with emailPolicy, so the policy is set here.
            val policyStatus = policyManagerDelegate.getPolicyStatus(loginTermList, emailPolicy!!)
            if (policyStatus == 0) {
                //이용약관 미사용
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
                showToastWithPolicyEnabledError(errorMessage)
                revertSwitch(adInformationItem)
            } else if (userId.isEmpty()) {
                //이메일 정보 없음.
                ToyLog.dd("No email to collect.")
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_can_not_activated_reception)
                showToastWithPolicyEnabledError(errorMessage)
                revertSwitch(adInformationItem)
            } else if (policyStatus == 2) {
                if (isShowingProgress()) {
                    revertSwitch(adInformationItem)
                    return
                }
                showProgress()

                val termsList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermList, emailPolicy!!)
                emailPolicy?.termsList = termsList
                termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                    activity,
                    emailPolicy?.termsList,
                    loginTermList
                ) { error ->
                    onClickEmailButtonAgreed(adInformationItem, userId, policyResultListener, error)
                }
            } else {
                showProgress()
                policyManagerDelegate.putEmailPolicy(userId, policyResultListener)
            }
        }
    }

    /**
     * If the phone number could not be read, shows a toast, reverts the switch and clears the
     * stored phone-number flag for the session user. Otherwise sends put or delete based on the
     * current status and shows progress again until the policy result arrives.
     */
    private fun onClickSmsPhoneResult(
        adInformationItem: NUIAdInformationItem,
        policyResultListener: (NUIError, Int, Int, Int) -> Unit,
        error: NUIError,
        phoneNumber: String
    ) {
        hideProgress()
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            //전화번호 사용이 불가함
            //사용 버튼을 그대로 두고 전화번호 사용 할 수 없는 경우라고 안내하면 된다.
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
            showToastWithPolicyEnabledError(errorMessage) //사용 가능한 상태가 될 수 없음을 알림
            //스위치를 되돌림
            revertSwitch(adInformationItem)
            //저장해둔 Flag를 재설정
            val userId = NXToySessionManager.getInstance().session.userId
            NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(userId, false)
            return
        }
        if (phoneNumberPolicy?.status != 1) {
            policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, policyResultListener)
        } else {
            policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, policyResultListener)
        }
        showProgress()
    }

    /**
     * A null error and a success code both go on to fetch the phone number. A failure code passes
     * an empty number to the phone listener, which then reverts the switch.
     */
    private fun onClickSmsPermissionResult(
        phoneNumberResultListener: (NUIError, String) -> Unit,
        error:NUIError?
    ) {
        //권한 안내 결과가 실패면 빈 전화번호로 결과 처리
        if (error != null){ //error가 있고 Error.code가 성공한게 아니면
            if (error.code != NXToyErrorCode.SUCCESS.code){
                //에러 처리
                phoneNumberResultListener(error, "")
                return
            }
        }
        //권한 동의 과정을 마쳤음(동의를 받았던 거절을 했던)
        showProgress()
        policyManagerDelegate.getPhoneNumberAfterGrantPermission(activity, phoneNumberResultListener)
    }

    /**
     * After the terms dialog, a failed phone number lookup gives a toast and other failures give
     * an alert, both reverting the switch. Success always goes on to the permission notice dialog,
     * with no permission check here.
     */
    private fun onClickSmsButtonAgreed(
        adInformationItem: NUIAdInformationItem,
        permissionResultListener: (NUIError?) -> Unit,
        error: NUIError
    ) {
        hideProgress()
        if (error.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
            //전화번호가 정상적이지 않은 경우
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
            showToastWithPolicyEnabledError(errorMessage)
            //스위치를 되돌림
            revertSwitch(adInformationItem)
        } else if (error.code != NXToyErrorCode.SUCCESS.code) {
            //문제가 생겼습니다.
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
            showAlertDialog(errorMessage)
            //스위치를 되돌림
            revertSwitch(adInformationItem)
        } else {
            // 권한 안내 다이얼로그 표시
            policyManagerDelegate.showPermissionNoticeDialog(activity, permissionResultListener)
        }
    }

    /**
     * On success, stores the server status and picks the on or off message from it; status 1 means
     * on.
     */
    private fun onClickSmsPolicyResult(adInformationItem: NUIAdInformationItem, error: NUIError, status: Int) {
        hideProgress()
        ToyLog.dd("validate policy result : $error")
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            //문제가 생겼습니다.
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
            showAlertDialog(errorMessage)
            //스위치를 되돌림
            revertSwitch(adInformationItem)
        } else {
            // 문자 수신 상태 업데이트
            phoneNumberPolicy?.status = status
            //메세지 작성
            @StringRes val stringRes = if (status == 1) R.string.npres_sms_collection_on else R.string.npres_sms_collection_off
            val message = makeFormattedMessage(stringRes)

            //전체 동의 변경
            refreshAllAgreeItem()

            //메세지 보여줌
            showAlertDialog(message)
        }
    }

    /**
     * A successful terms dialog sends the email put with the email captured when the tap happened.
     */
    private fun onClickEmailButtonAgreed(
        adInformationItem: NUIAdInformationItem,
        userId: String,
        policyResultListener: (NUIError, Int, Int, Int) -> Unit,
        error: NUIError
    ) {
        hideProgress()
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            //문제가 생겼습니다.
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
            showAlertDialog(errorMessage)
            //스위치를 되돌림
            revertSwitch(adInformationItem)
        } else {
            //이메일 추가
            policyManagerDelegate.putEmailPolicy(userId, policyResultListener)
            showProgress()
        }
    }

    /**
     * On success, stores the server status, refreshes the all-agree row and shows the on or off
     * message for email.
     */
    private fun onClickEmailButtonResult(adInformationItem: NUIAdInformationItem, error: NUIError, status: Int) {
        hideProgress()
        ToyLog.dd("validate policy result : $error")
        if (error.code != NXToyErrorCode.SUCCESS.code) {
            //문제가 생겼습니다.
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
            showAlertDialog(errorMessage)
            //스위치를 되돌림
            revertSwitch(adInformationItem)
        } else {
            //이메일 수신 상태 업데이트
            emailPolicy?.status = status
            //메세지 작성
            @StringRes val stringRes = if (status == 1) R.string.npres_email_collection_on else R.string.npres_email_collection_off
            val message = makeFormattedMessage(stringRes)

            //전체 동의 변경
            refreshAllAgreeItem()
            showAlertDialog(message)
        }
    }

    /**
     * Sets isAgree to 1 on every login term whose termID appears in the policy terms. It changes
     * those term objects in place and returns the login list, or an empty list. Example: login
     * terms [1, 2, 3] and policy terms [2, 9] mark term 2; term 9 is not added.
     */
    private fun changeTermsAgreementStatus(
        originalTermsList: List<NXToyTerm>?,
        policyTermsList: List<NXToyTerm>?
    ): List<NXToyTerm> {
        val updateTermMap = mutableMapOf<Int, NXToyTerm>()
        policyTermsList?.forEach { term ->
            updateTermMap[term.termID] = term
        }

        val originalTermMap = updateTermMap.toMap()
        originalTermsList?.forEach { term ->
            if (originalTermMap.containsKey(term.termID)) {
                term.isAgree = 1
            }
        }
        return originalTermsList ?: emptyList()
    }

    /**
     * The all-agree row is checked only when every row other than 1 and 6 is checked, which is
     * also true when no such rows exist. It notifies the adapter only when the value changes.
     */
    private fun refreshAllAgreeItem() {
        val allAgreeItemIndex = adInformationItems.indexOfFirst { it.adInformationViewOrder == 1 }
        if (allAgreeItemIndex < 0) {
            return
        }

        val countableItems = adInformationItems.filter {
            it.adInformationViewOrder != 1 && it.adInformationViewOrder != 6
        }
        val isAllChecked = countableItems.all { it.isChecked }
        val allAgreeItem = adInformationItems[allAgreeItemIndex]
        if (allAgreeItem.isChecked != isAllChecked) {
            allAgreeItem.isChecked = isAllChecked
            adInformationListAdapter.notifyItemChanged(allAgreeItemIndex)
        }
    }

    /**
     * Rebuilds every channel switch from stored policy state after an all-agree run. The ad push
     * value also sets the night row's enabled state, and the whole list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAllSwitchItems() {
        // 스위치 상태 최신화
        switchItem(4)?.let {
            it.isChecked = (phoneNumberPolicy != null && phoneNumberPolicy?.status == 1)
        }
        switchItem(5)?.let {
            it.isChecked = (emailPolicy != null && emailPolicy?.status == 1)
        }

        val adPushEnable = (pushPolicies != null && pushPolicies?.adPolicy != null && pushPolicies?.adPolicy?.enable!!)
        switchItem(2)?.apply {
            isChecked = adPushEnable
        }
        switchItem(3)?.apply {
            isChecked = (pushPolicies != null && pushPolicies?.nightPolicy != null && pushPolicies?.nightPolicy?.enable!!)
        }

        setEnabledNightPushPolicy(adPushEnable)

        // 전체 동의하기 스위치 상태 변경
        refreshAllAgreeItem()

        // 모든 아이템들 갱신
        adInformationListAdapter.notifyDataSetChanged()
    }

    /**
     * Updates the first row with view order 3. Disabling also unchecks it. The item is written
     * back at its position in the adapter's list and that row is redrawn. Without a night row
     * nothing changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setEnabledNightPushPolicy(enable: Boolean) {
        adInformationItems.forEach { item ->
            if(item.adInformationViewOrder == 3) {
                item.isEnabled = enable
                if(!enable) { item.isChecked = false }
                val itemList = adInformationListAdapter.itemList
                val index = itemList.indexOfFirst { listItem -> listItem.adInformationViewOrder == item.adInformationViewOrder }
                itemList[index] = item
                adInformationListAdapter.notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Empty messages are dropped, so no blank toast appears.
     */
    private fun showToastWithPolicyEnabledError(errorMessage: String) {
        if (errorMessage.isEmpty()) {
            return
        }

        NUIToastUtil.show(activity, errorMessage, Toast.LENGTH_SHORT)
    }

    /**
     * 아이템들을 adInformationViewOrder 순서로 정렬하여 화면에 반영함
     **/
    @SuppressLint("NotifyDataSetChanged")
    private fun sortList() {
        val adPushItemListAdapter = adInformationListAdapter
        // sortBy is stable, so rows with equal view order keep their insertion order; a single row
        // is left as it is.
        if (adInformationItems.count() > 1) {
            adInformationItems.sortBy { item ->
                item.adInformationViewOrder
            }
        }
        adPushItemListAdapter.itemList = adInformationItems
        binding.simpleListView.adapter?.notifyDataSetChanged()
    }

    /**
     * Example: enabling with channels [4, 5] fills the "on" format with the company name, today's
     * date as yyyy.MM.dd and the two localized channel names joined by ", ".
     */
    private fun makeAllAgreeResultMessage(isEnable: Boolean, changedChannels: List<Int>): String {
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val changedNames = changedChannels.joinToString(CHANNEL_NAME_SEPARATOR) { channel ->
            localizedContext.getString(channelNameResourceId(channel))
        }
        val stringRes = if (isEnable) R.string.npres_ad_channels_receive_on else R.string.npres_ad_channels_receive_off
        val format = localizedContext.getString(stringRes)
        val dateString = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        return NXStringUtil.formatString(
            format,
            companyNameForMessage(),
            dateString,
            changedNames
        )
    }

    /**
     * Any channel other than 2, 3 or 4 maps to the email name.
     */
    private fun channelNameResourceId(channel: Int): Int {
        return when (channel) {
            2 -> R.string.npres_ad_channel_push
            3 -> R.string.npres_ad_channel_night_push
            4 -> R.string.npres_ad_channel_sms
            else -> R.string.npres_ad_channel_email
        }
    }

    /**
     * Fills the format with the company name and today's date as yyyy.MM.dd.
     */
    private fun makeFormattedMessage(@StringRes stringRes: Int): String {
        val format = NUILocaleManager.localizedContext(applicationContext).getString(stringRes)
        val dateString = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        return NXStringUtil.formatString(format, companyNameForMessage(), dateString)
    }

    /**
     * Two environments get a fixed name or a localized word. Null and every other environment use
     * the configured company name, with the localized default as fallback.
     */
    private fun companyNameForMessage(): String {
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        return when (currentAuthenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> "Sample Partner"
            NXPAuthenticationEnvironment.MINTROCKET -> localizedContext.getString(R.string.npres_mintrocket_word)
            else -> NXPApplicationConfigManager.getInstance()
                .getCompanyName(localizedContext.getString(R.string.npres_default_company_name))
        }
    }

    /**
     * Returns the first row with that view order, or null when it was never added, for example row
     * 4 when the policy list had no type 1.
     */
    private fun switchItem(viewOrder: Int): NUIAdInformationItem? {
        return adInformationItems.firstOrNull { it.adInformationViewOrder == viewOrder }
    }

    /**
     * Does nothing once the dialog has no activity. Otherwise the dialog is built in a posted
     * main-thread coroutine. OK passes the positive button to the optional listener, and
     * cancelling calls the optional cancel listener.
     */
    private fun showAlertDialog(
        resultMsg: String,
        onClickListener: View.OnClickListener? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null
    ) {
        val activity = activity ?: return
        CoroutineScope(Dispatchers.Main).launch {
            AlertDialog.Builder(activity)
                .setMessage(resultMsg)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    onClickListener?.onClick((dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
                }
                .setOnCancelListener(onCancelListener)
                .show()
        }
    }

    /**
     * Cancels the all-agree job before the base teardown so its suspended steps do not resume on a
     * destroyed dialog.
     */
    override fun onDestroy() {
        allAgreeJob?.cancel()
        allAgreeJob = null
        super.onDestroy()
    }

    /**
     * Back and close are ignored while progress shows, so the dialog cannot be dismissed during a
     * pending request.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }

        super.onBackPressed()
    }

    override fun showProgress() { super.showProgress() }

    override fun hideProgress() { super.hideProgress() }

    override fun isShowingProgress(): Boolean { return super.isShowingProgress() }

    /**
     * Re-reads the exact-alarm permission on each resume, because the user can change it in system
     * settings and come back. Row 6 is never first, since the ad push row always sorts ahead of
     * it.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val adapter = adInformationListAdapter
        val index = adapter.itemList.indexOfFirst { item -> item.adInformationViewOrder == 6 }
        if (index > 0) {
            adapter.itemList[index].isChecked = alarmManager.canScheduleExactAlarms()
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * On teardown, reports a result with code 0 and empty strings.
     */
    override fun dispatchResultOnTeardown() {
        dispatchResult(NUIError(0, "", ""))
    }

    /**
     * The listener is cleared before it is called, so repeated teardowns report only once.
     */
    private fun dispatchResult(error: NUIError) {
        val listener = resultListener ?: return
        resultListener = null
        listener(error)
    }
}
