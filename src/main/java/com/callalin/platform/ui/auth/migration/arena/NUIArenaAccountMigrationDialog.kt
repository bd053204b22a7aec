/*
 * Hosts the Arena account migration flow in a navigation dialog and reports one final result to
 * the host through Callback. newInstance packs the previous account data, migration token,
 * provider code and theme into the arguments, and onCreateRootFragment reads them back to start on
 * the notice fragment. Every NUIFragment navigated to gets the shared fragment callback. Reaching
 * the completion fragment sets a flag that turns closing, back presses and teardown into a success
 * report. Each dispatch clears the callback afterwards, so the host hears at most once.
 */
package com.callalin.platform.ui.auth.migration.arena

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.fragment.NUIArenaAccountMigrationCompletionFragment
import com.callalin.platform.ui.auth.migration.arena.fragment.NUIArenaAccountMigrationNoticeFragment
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIArenaAccountMigrationDialog: NUINavigationDialogBase() {
    
    companion object {
        const val TAG = "NUIArenaAccountMigrationDialog"
        
        const val KEY_PREV_GUID = "prevGuid"
        const val KEY_PREV_MEMBER_ID = "prevMemberID"
        const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"
        const val KEY_TPA_EMAIL = "tpaEmail"
        const val KEY_ACCOUNT_EMAIL = "accountEmail"
        const val KEY_MIGRATION_TOKEN = "migrationToken"
        
        @JvmStatic
        fun newInstance(
            activity: Activity,
            prevGuid: String,
            prevMemberID: String,
            prevMemberType: Int,
            token: String,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationDialog {
            return NUIArenaAccountMigrationDialog().also {
                val args = Bundle()
                args.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                args.putString(KEY_PREV_GUID, prevGuid)
                args.putString(KEY_PREV_MEMBER_ID, prevMemberID)
                args.putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
                args.putString(KEY_MIGRATION_TOKEN, token)
                args.putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
                it.arguments = args
            }
        }
    }
    
    interface Callback {
        fun onComplete()
        fun onFailure(errorCode: Int, errorMessage: String?)
    }
    
    /**
     * Cleared after the first dispatch; any later success or failure report finds it null and does
     * nothing.
     */
    var callback: Callback? = null
    
    // 완료 화면에 도달하면 닫힐 때 호스트에게 성공을 전달
    private var didCompleteMigration: Boolean = false
    
    private val fragmentCallback = object : NUIFragmentCallback {
        // A fragment result is forwarded before dismiss, so by the time any closing logic runs the
        // callback is already null.
        override fun onSuccess(result: Any) {
            
            dispatchSuccessResult()
            dismiss()
        }
        
        override fun onFailure(error: NUIError) {
            dispatchFailResult(error.code, error.message)
            dismiss()
        }
    }
    
    private fun dispatchFailResult(errorCode: Int, errorMessage: String?) {
        callback?.onFailure(errorCode, errorMessage)
        callback = null
    }
    
    private fun dispatchSuccessResult() {
        callback?.onComplete()
        callback = null
    }
    
    override fun onCreateRootFragment(bundle: Bundle?): NUIFragment {
        // A missing bundle is read as empty: the strings become empty through orEmpty and the two
        // ints read 0.
        val args = bundle ?: Bundle.EMPTY
        
        val prevGuid = args.getString(KEY_PREV_GUID).orEmpty()
        val prevMemberID = args.getString(KEY_PREV_MEMBER_ID).orEmpty()
        val migrationToken = args.getString(KEY_MIGRATION_TOKEN).orEmpty()
        val prevMemberType = args.getInt(KEY_PREV_MEMBER_TYPE)
        val currentProviderCode = args.getInt(KEY_CURRENT_PROVIDER_CODE)
        
        return NUIArenaAccountMigrationNoticeFragment.newInstance(
            prevGuid,
            prevMemberID,
            migrationToken,
            prevMemberType,
            currentProviderCode
        )
    }
    
    /**
     * Without completion, any close counts as a user cancel and is reported with the UserCancel
     * code and the localized login cancel message.
     */
    override fun willCloseDialog(source: NUINavigationDialogBase.CloseEventSource, fragment: Fragment?) {
        if(didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            dispatchFailResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
            )
        }
    }
    
    protected override fun dispatchResultOnTeardown() {
        // Teardown reports only a completed migration; otherwise it reports nothing.
        if(!didCompleteMigration) return
        
        dispatchSuccessResult()
    }
    
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // The shared callback is attached before the base navigation runs.
        if(fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }
        
        // The flag is set on navigation rather than on a fragment result, so merely showing the
        // completion screen makes every later exit a success.
        if (fragment is NUIArenaAccountMigrationCompletionFragment) {
            didCompleteMigration = true
        }
        
        super.navigate(fragment, addToBackStack)
    }
    
    override fun onBackPressed() {
        // After completion, a back press reports success and returns without the base back
        // handling.
        if (didCompleteMigration) {
            dispatchSuccessResult()
            return
        }

        super.onBackPressed()
    }
}
