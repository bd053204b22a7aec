/*
 * Decides which recipes a base plate dialog may show, then opens that dialog with its callbacks
 * wired. showPlate builds the dialog for a group and gives it a fresh NPBasePlateLogger. It also
 * gives it a filter that calls recipeFilter for each recipe, and recipeFilter suspends on
 * isKakaoConnected for Kakao recipes. Dismissal, errors and clicks go to onUserDismiss, onError
 * and onClick with the caller's listener, and clicks also carry the dialog, group, params and
 * logger.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.service.NUIService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult

/**
 * Suspends on the IO dispatcher until getConnectionStatus reports back, then resumes with the
 * connection flag; cancelling the caller abandons the wait.
 */
private suspend fun isKakaoConnected(context: Context): Boolean {
    return withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            NXPKakaoSocialManager.getInstance().getConnectionStatus(context, object : NXPKakaoConnectionStatusListener {
                override fun onResult(connectionStatusResult: NXPKakaoConnectionStatusResult) {
                    // 카카오 연동 나타났으면 true, errorCode가 다르거나, isConnected가 false면 false
                    val isConnected = connectionStatusResult.errorCode == NXToyErrorCode.SUCCESS.code && connectionStatusResult.result.isConnected
                    continuation.safeResume(isConnected)
                }
            })
        }
    }
}

/**
 * Returns true for every recipe type except three. Both deletion recipes need the session type to
 * be a main provider type plus permission from NUIService, and the Kakao recipe needs a live Kakao
 * connection. For example, a session that is not a main provider type never sees the deletion
 * entries, whatever NUIService would allow.
 */
private suspend fun recipeFilter(recipe: NUIRecipe, context: Context): Boolean {
    return when (recipe) {
        is NUIRecipe.KRPCAccountDeletion -> {
            val isShow = if (NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type)) {
                NUIService.getInstance().canDeleteKRPCAccount()
            } else {
                false
            }

            isShow
        }

        is NUIRecipe.GlobalAccountDeletion -> {
            val isShow = if (NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type)) {
                NUIService.getInstance().canDeleteGlobalAccount()
            } else {
                false
            }

            isShow
        }

        is NUIRecipe.KakaoAccount -> {
            isKakaoConnected(context)
        }

        else -> {
            true
        }
    }
}

fun showPlate(activity: Activity, group: Int, params: Map<String, Any>, listener: NPPlateListener?) {
    ToyLog.dd("<Base Plate> showPlate (group: $group, params: $params)")
    ToyLog.it(Operate.BASE_PLATE, NXPIntegrationTestCode.ShowBasePlate, "showPlate, group:$group")

    val logger = NPBasePlateLogger()
    val dialog = NUIBasePlateDialog.newInstance(activity, group)
    dialog.logger = logger
    // recipeFilter is suspending, so the dialog must run this filter from a coroutine; the
    // activity serves as the Context for the Kakao check.
    dialog.recipeFilter = { recipe -> recipeFilter(recipe, activity) }
    dialog.onUserDismissListener = { onUserDismiss(listener) }
    dialog.onErrorListener = { error -> onError(error, listener) }
    // The logger handed to onClick is the same instance the dialog logs through.
    dialog.onClickListener = { recipe -> onClick(activity, dialog, recipe, group, params, listener, logger) }
    dialog.showDialog(activity, "BasePlateDialog")
}
