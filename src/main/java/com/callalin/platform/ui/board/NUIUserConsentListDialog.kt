/*
 * Shows a dialog listing user consent items that are parsed from a JSON string argument. It loads
 * the current agreement state of the toggle items from the server and lets the user change a
 * toggle with another server call. newInstance packs the title and JSON into arguments, and
 * onCreate parses them into userConsentInfoList. The adapter and both callbacks share that list,
 * and the callbacks change its items in place. A full-size progress overlay is shown while
 * requests run, and isShowingProgress is checked before back presses and before new toggle
 * requests.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.adapter.NUIUserConsentListAdapter
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIUserConsentListDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIUserConsentListDialog"
        const val KEY_TITLE = "title"
        const val KEY_USER_CONSENT_INFO = "userConsentInfo"

        fun newInstance(
            activity: Activity,
            title: String,
            userConsent: String,
        ): NUIUserConsentListDialog {
            val dialogFragment = NUIUserConsentListDialog()
            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            bundle.putString(KEY_TITLE, title)
            // The JSON is stored as a raw string and is parsed only in onCreate.
            bundle.putString(KEY_USER_CONSENT_INFO, userConsent)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    private lateinit var title: String
    internal lateinit var userConsentInfoList: List<UserConsentInfo>

    /**
     * Created on first use as a hidden overlay filling its parent; first access to binding also
     * creates it.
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
     * Inflated without a parent. The overlay is added as the last child of the root, so it draws
     * above the list.
     */
    internal val binding: NuiUserConsentListViewBinding by lazy {
        NuiUserConsentListViewBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (this.root as ViewGroup).addView(progressView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title falls back to an empty string.
        title = arguments.getString(KEY_TITLE, "")

        // A missing argument defaults to "{}". If parsing yields null, the list becomes empty and
        // the dialog shows no rows.
        val userConsentInfo: String = arguments.getString(KEY_USER_CONSENT_INFO, "{}")
        // Builds a runtime Type for List<UserConsentInfo>, because generic type arguments are
        // erased and cannot come from a class literal.
        val userConsentInfoType =
            TypeToken.getParameterized(
                MutableList::class.java,
                UserConsentInfo::class.java
            ).type
        userConsentInfoList =
            NXPJsonUtil.fromObject(userConsentInfo, userConsentInfoType) ?: listOf()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        binding.userConsentListTitle.setCommonTitleBarInfo(
            NUICommonTitleBarInfo(
                title = title,
                backButtonVisibility = 4,
                clickListener = object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        dismiss()
                    }
                }
            )
        )

        // The state requests are awaited one after another on the main dispatcher, so each item's
        // request finishes before the next starts.
        CoroutineScope(Dispatchers.Main).launch {
            showProgress()

            // Only toggle items are sent to the server; the others keep their default agreement.
            // The filtered items are the same objects as in userConsentInfoList, so writes here
            // show up in the adapter's list.
            val filterUserConsentList = userConsentInfoList.filter {
                it.buttonType == "TOGGLE_SWITCH_BUTTON"
            }
            // Stops at the first failed request and marks every toggle item as unknown.
            run requestStates@{
                filterUserConsentList.forEach {
                    NUIOperate.getUserConsentState(it.placementCode)
                        .onSuccess { response ->
                            it.agreement = response.result.agreementStatus.value
                        }
                        .onFailure { error ->
                            filterUserConsentList.forEach { info ->
                                info.agreement = NXPUserConsentAgreementStatus.Unknown.value
                            }
                            showErrorToast((error as NXPError).errorCode)
                            // Leaves only the run block, skipping any remaining requests. The code
                            // still goes on to hide the progress and build the list.
                            return@requestStates
                        }
                }
            }

            // Reached whether all requests succeeded or one failed, so the list appears in both
            // cases.
            hideProgress()

            // The adapter is created only after the states are filled in, so the first binding
            // already sees them.
            binding.recyclerViewConsentList.apply {
                adapter = NUIUserConsentListAdapter(
                    userConsentInfoList,
                    openExternalLinkCallback(),
                    dataConsentStateCallback()
                )
                layoutManager = LinearLayoutManager(activity.applicationContext)
                setHasFixedSize(true)
                addItemDecoration(
                    DividerItemDecoration(
                        activity.applicationContext,
                        DividerItemDecoration.VERTICAL
                    )
                )
            }
        }
    }

    /**
     * Builds the link callback given to the adapter. It needs FLAG_ACTIVITY_NEW_TASK to start a
     * view intent for the URL. Failures, such as no app handling the link, are logged and not
     * shown to the user.
     */
    private fun openExternalLinkCallback(): (String) -> Unit {
        return fun(externalLink: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(externalLink))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.dd("Exception occurred while openExternalLink :$e")
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the callback the adapter calls when a toggle changes; position is the row the user
     * touched.
     */
    private fun dataConsentStateCallback(): (placementCode: String, consentState: Boolean, position: Int) -> Unit {
        return fun(placementCode: String, consentState: Boolean, position: Int) {
            // A change arriving while the overlay is showing is dropped, so only one set request
            // runs at a time.
            if (isShowingProgress().not()) {
                showProgress()
                CoroutineScope(Dispatchers.Main).launch {
                    val result = NUIOperate.setUserConsentState(placementCode, consentState)
                    // The overlay is hidden before the result is handled, so later toggles are
                    // accepted again.
                    hideProgress()
                    result.onSuccess { response ->
                        userConsentInfoList.forEachIndexed { index, userConsentInfo ->
                            if (userConsentInfo.placementCode == placementCode) {
                                userConsentInfo.agreement =
                                    response.result.agreementStatus.value
                                if (position != index) {
                                    binding.recyclerViewConsentList.adapter?.notifyItemChanged(
                                        index
                                    )
                                }
                            }
                        }
                    }.onFailure { error ->
                        binding.recyclerViewConsentList.adapter?.notifyItemChanged(position)
                        showErrorToast((error as NXPError).errorCode)
                    }
                }
            }
        }
    }

    /**
     * Picks the check-network message for network error codes and the generic failure message
     * otherwise. Both are read through the locale manager's context.
     */
    internal fun showErrorToast(errorCode: Int) {
        val errorMessage = if (NXPNetworkUtil.isNetworkError(errorCode)) {
            NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_check_network)
        } else {
            NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_request_failed)
        }
        NUIToastUtil.show(activity, errorMessage, Toast.LENGTH_LONG)
    }

    override fun showProgress() {
        // The visibility change is posted through a new Main coroutine, so it runs after the
        // current main-thread work rather than at once.
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.VISIBLE
        }
    }

    override fun isShowingProgress() = super<NUIProgressView>.isShowingProgress()

    /**
     * Back is ignored while the overlay is visible, so a request cannot lose its dialog
     * mid-flight.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        super.onBackPressed()
    }

    override fun hideProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.GONE
        }
    }

    /**
     * One consent row, mapped from snake_case JSON keys. agreement has no JSON key; it starts as
     * None and is overwritten by the state requests.
     */
    data class UserConsentInfo(
        @SerializedName("button_type")
        val buttonType: String,
        @SerializedName("external_button_name")
        val buttonName: String,
        @SerializedName("external_button_url")
        val buttonUrl: String,
        @SerializedName("sub_title")
        val subtitle: String,
        @SerializedName("consent_popup_no")
        val popupId: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("consent_popup_placement_code")
        val placementCode: String,
        var agreement: Int = NXPUserConsentAgreementStatus.None.value,
    )
}
