package com.callalin.platform.ui.auth.migration.arena.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo
import com.callalin.platform.ui.auth.migration.arena.setArenaAccountMigrationNoticeDescription
import com.callalin.platform.ui.auth.migration.arena.setLastAccessDate
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationNoticeViewModel
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

/**
 * First step of the Arena migration: tells the user which account is signed in and when the
 * previous account was last used, then goes on to the sign-up of the new Arena account.
 */
class NUIArenaAccountMigrationNoticeFragment : NUIFragment() {

    private val viewModel = NUIArenaAccountMigrationNoticeViewModel()
    private var descriptionTextView: TextView? = null
    private var lastAccessDateTextView: TextView? = null
    private var nextButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localizedContext = NUILocaleManager.localizedContext(inflater.context)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            descriptionTextView = TextView(context).also { addView(it) }
            lastAccessDateTextView = TextView(context).also { addView(it) }
            nextButton = Button(context).apply {
                id = R.id.createBtn
                text = localizedContext.getString(R.string.npres_auth_arena_create_account)
                isEnabled = false
                setOnClickListener { moveToSignUp() }
            }.also { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        viewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
        viewModel.migrationNoticeInfo.addOnPropertyChangedCallback(propertyChangeObserver)
        viewModel.fetchMigrationNoticeInfo(
            arguments.getString(KEY_PREV_GUID).orEmpty(),
            arguments.getInt(KEY_PREV_MEMBER_TYPE),
            arguments.getInt(KEY_CURRENT_PROVIDER_CODE),
            arguments.getString(KEY_MIGRATION_TOKEN).orEmpty()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        viewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        viewModel.migrationNoticeInfo.removeOnPropertyChangedCallback(propertyChangeObserver)
        descriptionTextView = null
        lastAccessDateTextView = null
        nextButton = null
    }

    private fun moveToSignUp() {
        val info = viewModel.migrationNoticeInfo.get() ?: return
        getNavigationController()?.navigate(
            NUIArenaAccountSignUpFragment.newInstance(
                arguments.getString(KEY_PREV_GUID).orEmpty(),
                arguments.getString(KEY_PREV_MEMBER_ID).orEmpty(),
                info.currentLoginUser
            ), true
        )
    }

    private fun showNotice(info: NUIMigrationNoticeInfo) {
        descriptionTextView?.let {
            setArenaAccountMigrationNoticeDescription(it, info.currentLoginUser.tpaType, info.currentLoginUser.email)
            // The notice page explains the migration; the description opens it.
            if (info.noticeUrl.isNotEmpty()) {
                it.setOnClickListener { NUIWeb.showWeb(activity, NUIWebInfo(info.noticeUrl, false), true, null) }
            }
        }
        lastAccessDateTextView?.let { setLastAccessDate(it, info.connectedUser.previousLoginDate) }
        nextButton?.isEnabled = true
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                viewModel.isLoading -> getProgressController()?.run {
                    if ((sender as ObservableBoolean).get()) showProgress() else hideProgress()
                }
                viewModel.error -> viewModel.error.get()?.let { dispatchFailureResult(it.code, it.message, it.detail) }
                viewModel.migrationNoticeInfo -> viewModel.migrationNoticeInfo.get()?.let { showNotice(it) }
            }
        }
    }

    companion object {
        private const val KEY_PREV_GUID = "prevGuid"
        private const val KEY_PREV_MEMBER_ID = "prevMemberID"
        private const val KEY_MIGRATION_TOKEN = "migrationToken"
        private const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        private const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"

        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            migrationToken: String,
            prevMemberType: Int,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationNoticeFragment {
            return NUIArenaAccountMigrationNoticeFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PREV_GUID, prevGuid)
                    putString(KEY_PREV_MEMBER_ID, prevMemberID)
                    putString(KEY_MIGRATION_TOKEN, migrationToken)
                    putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
                    putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
                }
            }
        }
    }
}
