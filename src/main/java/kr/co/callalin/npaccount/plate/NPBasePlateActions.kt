/*
 * Routes taps on the base plate dialog to screens and flows, and turns their outcomes into results
 * for an optional NPPlateListener. onClick drops the tap when the device is offline, logs it, then
 * dispatches on the NUIRecipe subtype to a private handler. Most handlers open another screen and
 * leave the plate showing; restore success, meta, today taps, community and account deletion
 * dismiss it. Every outcome reaches the listener through onActionPerformedResult, tagged as a
 * button click, plate close or push menu result. The JvmName and JvmMultifileClass annotations put
 * these top-level functions into a Java facade class named NPBasePlate, shared with other files
 * that declare the same name.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.account.view.NXPNexonUnregisterDialog
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.policy.NXPPolicyManager
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.service.NUIService
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.util.NUIToastUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog

/**
 * Entry point for a plate button tap. Only the Today handler reads group, and only the two
 * customer center handlers read params; the other arguments are passed through to the handlers
 * that need them.
 */
internal fun onClick(
  activity: Activity,
  dialog: NUIBasePlateDialog,
  recipe: NUIRecipe,
  group: Int,
  params: Map<String, Any>,
  listener: NPPlateListener?,
  logger: NPBasePlateLogger,
) {
  ToyLog.dd("<Base Plate> Click: $recipe")

  // The network check runs before logger.onRecipeClick, so a tap made while offline shows only a
  // toast and is never recorded by the plate logger.
  val availableNetwork = NXPDevice.isAvailableNetwork(activity)
  if (!availableNetwork) {
    ToyLog.dd("<Base Plate> Ignore click, Network is not connected.")
    NUIToastUtil.show(
      activity,
      NUILocaleManager.localizedContext(activity)
        .getString(R.string.npres_check_network),
      0,
    )
    return
  }

  logger.onRecipeClick(recipe)

  when (recipe) {
    is NUIRecipe.BatchNotice -> handleBatchNotice(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.Notice -> handleNotice(activity)
    is NUIRecipe.Faq -> handleFAQ(activity)
    is NUIRecipe.Terms -> handleTerms(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.Account -> handleAccount(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.CustomerCenter -> handleCustomerCenter(
      activity = activity,
      params = params,
    )

    is NUIRecipe.NexonCustomerCenter -> handleNexonCustomerCenter(
      activity = activity,
      recipe = recipe,
      params = params,
    )

    is NUIRecipe.GameInfo -> handleGameInfo(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.Url -> handleUrl(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.UrlBypass -> handleUrlBypass(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.UrlExternal -> handleUrlExternal(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.GameDataBackUp -> handleGameDataBackUp(
      activity = activity,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.GameDataRestore -> handleGameDataRestore(
      activity = activity,
      dialog = dialog,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.Meta -> handleMeta(
      dialog = dialog,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.PushSetting -> handlePushSetting(
      activity = activity,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.Today -> handleToday(
      activity = activity,
      dialog = dialog,
      group = group,
      listener = listener,
    )

    is NUIRecipe.Probability -> handleProbability(activity)
    is NUIRecipe.Community -> handleCommunity(
      activity = activity,
      dialog = dialog,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.KRPCAccountDeletion -> handleKRPCAccountDeletion(
      activity = activity,
      dialog = dialog,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.GlobalAccountDeletion -> handleGlobalAccountDeletion(
      activity = activity,
      dialog = dialog,
      listener = listener,
    )

    is NUIRecipe.KakaoAccount -> handleKakaoAccount(activity)
    is NUIRecipe.UserConsentList -> handleUserConsentList(
      activity = activity,
      recipe = recipe,
    )

    is NUIRecipe.NexonOpenAPIPolicy -> handleNexonOpenApiPolicy(
      activity = activity,
      recipe = recipe,
      listener = listener,
    )

    is NUIRecipe.NotImplemented -> Unit
  }
}

private fun handleBatchNotice(
  activity: Activity,
  recipe: NUIRecipe.BatchNotice,
) {
  // The board manager builds the batch notice URI for the "list" path. It is then adjusted with
  // toCurrentColorSystemUri for this activity before being opened in the account web view, titled
  // with the recipe's title.
  val path = "list"
  val batchNoticeUri = NXBoardManager.getInstance().getBatchNoticeUri(path, null)
  val url = batchNoticeUri.toCurrentColorSystemUri(activity).toString()
  ToyLog.dd("<Base Plate> Handle Batch Notice, url: $url")

  val webInfo = NXPWebInfo(url)
  webInfo.title = recipe.title
  NPAccount.getInstance(activity).showWeb(
    activity,
    webInfo,
    null,
  )
}

private fun handleNotice(activity: Activity) {
  NPAccount.getInstance(activity).showNotice(activity)
}

private fun handleFAQ(activity: Activity) {
  NPAccount.getInstance(activity).showFAQ(activity)
}

private fun handleTerms(
  activity: Activity,
  recipe: NUIRecipe.Terms,
) {
  NPAccount.getInstance(activity).showTermsList(
    activity,
    recipe.title,
  )
}

private fun handleAccount(
  activity: Activity,
  recipe: NUIRecipe.Account,
) {
  NPAccount.getInstance(activity).showMyAccount(
    activity,
    recipe.title,
  )
}

private fun handleCustomerCenter(
  activity: Activity,
  params: Map<String, Any>,
) {
  ToyLog.dd("<Base Plate> Handle Customer Center, parmas: $params")
  NPAccount.getInstance(activity).showHelpCenter(
    activity,
    params,
  )
}

private fun handleNexonCustomerCenter(
  activity: Activity,
  recipe: NUIRecipe.NexonCustomerCenter,
  params: Map<String, Any>,
) {
  ToyLog.dd("<Base Plate> Handle Nexon Customer Center, parmas: $params")
  NXBoardManager.getInstance().showNexonCustomerCenter(
    activity,
    params,
    recipe.title,
    null,
  )
}

private fun handleGameInfo(
  activity: Activity,
  recipe: NUIRecipe.GameInfo,
) {
  NXPGameInfoDialog.newInstance(
    activity,
    recipe.title,
    recipe.jsonString,
  ).showDialog(activity, "NXPGameInfoDialog")
}

private fun handleUrl(
  activity: Activity,
  recipe: NUIRecipe.Url,
) {
  val webInfo = NXPWebInfo(recipe.url)
  webInfo.title = recipe.title

  NPAccount.getInstance(activity).showWeb(
    activity,
    webInfo,
    null,
  )
}

private fun handleUrlBypass(
  activity: Activity,
  recipe: NUIRecipe.UrlBypass,
) {
  // Unlike Url, which opens in the account web view, UrlBypass hands the raw URL to the URL call
  // settings manager's custom tab.
  NXPUrlCallSettingsManager.getInstance().showCustomTab(
    activity,
    recipe.url,
    null,
  )
}

private fun handleUrlExternal(
  activity: Activity,
  recipe: NUIRecipe.UrlExternal,
) {
  // startActivity throws ActivityNotFoundException when no app can handle the URL. runCatching
  // turns that, or any other failure here, into a log line instead of a crash.
  // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
  runCatching {
    Intent(
      Intent.ACTION_VIEW,
      Uri.parse(recipe.url),
    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .also(activity::startActivity)
  }.onFailure {
    ToyLog.d(Operate.BASE_PLATE, "Exception while handling external URL:\n$it")
  }
}

private fun handleGameDataBackUp(
  activity: Activity,
  recipe: NUIRecipe.GameDataBackUp,
  listener: NPPlateListener?,
) {
  // Backup never dismisses the plate; whatever result the backup flow returns is forwarded
  // unchanged.
  NPAccount.getInstance(activity).showDataBackup(
    activity,
    recipe.title,
  ) { result ->
    listener?.onResult(result)
  }
}

private fun handleGameDataRestore(
  activity: Activity,
  dialog: NUIBasePlateDialog,
  recipe: NUIRecipe.GameDataRestore,
  listener: NPPlateListener?,
) {
  // Restore forwards its result on both success and failure. Only an errorCode equal to
  // NXToyErrorCode.SUCCESS also closes the plate before the listener is told.
  NPAccount.getInstance(activity).showDataRestore(
    activity,
    recipe.title,
  ) { result ->
    if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
      // the plate is closed once restoring has succeeded
      dialog.dismiss()
    }
    listener?.onResult(result)
  }
}

private fun handleMeta(
  dialog: NUIBasePlateDialog,
  recipe: NUIRecipe.Meta,
  listener: NPPlateListener?,
) {
  ToyLog.d(Operate.BASE_PLATE, "Meta: ${recipe.jsonString}")
  // Dismissing first means the plate is already gone when the app handles the meta string, which
  // reaches the listener tagged as a plate button click.
  dialog.dismiss()
  listener?.onMeta(recipe.jsonString)
}

private fun handlePushSetting(
  activity: Activity,
  recipe: NUIRecipe.PushSetting,
  listener: NPPlateListener?,
) {
  // The push settings dialog gets the policy, terms and authentication environment, plus labels
  // for push, SMS, night push and email taken from the recipe.
  NUIPush.getInstance().showPushSettingDialog(
    activity,
    NXPPolicyManager.getInstance(),
    NXPTermsManager.getInstance(),
    NUIService.getInstance().getAuthenticationEnvironment(),
    NUIPushMenuOption(
      recipe.title,
      recipe.pushLabel,
      recipe.smsLabel,
      recipe.nightPushLabel,
      recipe.emailLabel,
    ),
  ) { error ->
    val result = error?.let {
      NXToyResult(
        it.code,
        it.message,
        it.detail,
        NXToyRequestTag.ShowPushMenu.value,
      )
    } ?: NXToyResult().apply {
      requestTag = NXToyRequestTag.ShowPushMenu.value
    }
    listener?.onResult(result)
  }
}

private fun handleToday(
  activity: Activity,
  dialog: NUIBasePlateDialog,
  group: Int,
  listener: NPPlateListener?,
) {
  ToyLog.dd("<Base Plate> Handle Today, group: $group")

  // The group from onClick selects what Today shows.
  NPAccount.getInstance(activity).showToday(
    activity,
    group,
    false,
    object : NPTodayListener {
      // A tap inside Today closes the plate and sends two callbacks in order: the meta string as a
      // button click result, then a default result tagged as plate closed.
      override fun onClick(meta: String?) {
        dialog.dismiss()
        listener?.onMeta(meta)
        listener?.onClose()
      }

      // Closing Today by itself sends nothing, so the plate stays open and the listener is not
      // told.
      override fun onClose(result: NXToyCloseResult?) {
        // no op
      }
    },
  )
}

private fun handleProbability(
  activity: Activity,
) {
  NPAccount.getInstance(activity).showItemProbability(activity)
}

private fun handleCommunity(
  activity: Activity,
  dialog: NUIBasePlateDialog,
  recipe: NUIRecipe.Community,
  listener: NPPlateListener?,
) {
  // The plate is dismissed before the community opens, so each callback below reports to the
  // listener with the plate already gone.
  dialog.dismiss()
  NPCommunity.showCommunity(
    activity,
    recipe.communityId,
    recipe.meta,
    { listener?.onMeta(it) },
    { listener?.onClose(it) },
    { result ->
      when (result.errorCode) {
        // A country restriction closes silently. An invalid parameter shows a coming soon popup,
        // and any other error an unavailable popup; in both cases the close is reported when the
        // popup's callback runs.
        NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code -> {
          listener?.onClose()
        }

        NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code -> {
          NUICommunity.showComingSoonPopup(activity, { listener?.onClose() })
        }

        else -> {
          NUICommunity.showUnavailablePopup(activity, { listener?.onClose() })
        }
      }
    },
  )
}

private fun handleKRPCAccountDeletion(
  activity: Activity,
  dialog: NUIBasePlateDialog,
  recipe: NUIRecipe.KRPCAccountDeletion,
  listener: NPPlateListener?,
) {
  // The session is read at tap time; its type and masked email are shown in the unregister dialog.
  val session = NXToySessionManager.getInstance().session
  NXPNexonUnregisterDialog.newInstance(
    activity,
    recipe.title,
    session.type,
    session.maskedEmailId,
  ).apply {
    // A null result leaves the plate open and tells the listener nothing. Any non-null result,
    // success or not, dismisses the plate and is forwarded.
    setResultListener { nxToyResult ->
      nxToyResult?.let {
        dialog.dismiss()
        listener?.onResult(nxToyResult)
      }
    }
  }.showDialog(activity, "NPUserInfoDialog")
}

private fun handleGlobalAccountDeletion(
  activity: Activity,
  dialog: NUIBasePlateDialog,
  listener: NPPlateListener?,
) {
  // The plate ignores user input while the deletion flow runs. Success dismisses it, other errors
  // re-enable it, and a closed CS page re-enables it and reports the result to the listener.
  dialog.ignoreUserInteractions = true
  NXToyAuthManager.getInstance().deleteAccount(activity) { result ->
    when (result.errorCode) {
      AuthErrorCode.Success.value -> {
        dialog.dismiss()
        listener?.onResult(result)
      }

      AuthErrorCode.ArenaCSPageClosed.value -> {
        dialog.ignoreUserInteractions = false
        listener?.onResult(result)
      }

      else -> {
        dialog.ignoreUserInteractions = false
        // This branch does not call the listener. The user only sees the result's errorText in an
        // alert with a localized confirm button, and the plate stays open.
        NUIAlertDialog(activity).apply {
          setMessage(result.errorText)
          setPositiveButton(
            NUILocaleManager.localizedContext(activity)
              .getString(R.string.confirm),
            null,
          )
        }.show()
      }
    }
  }
}

private fun handleKakaoAccount(
  activity: Activity,
) {
  NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(
    activity,
    null,
  )
}

private fun handleUserConsentList(
  activity: Activity,
  recipe: NUIRecipe.UserConsentList
) {
  // With empty consent JSON the tap is only logged as an error; nothing is shown and the listener
  // gets no result.
  if (recipe.jsonString.isEmpty()) {
    ToyLog.e(Operate.USER_CONSENT_POPUP, "No user consent data.")
    return
  }
  NUIOperate.showUserConsentList(
    activity,
    recipe.title,
    recipe.jsonString,
  )
}

private fun handleNexonOpenApiPolicy(
  activity: Activity,
  recipe: NUIRecipe.NexonOpenAPIPolicy,
  listener: NPPlateListener?,
) {
  // Without a valid session the dialog is not shown, and the listener receives
  // TOYSERVER_AUTH_NOT_VALID with an empty detail. When the dialog is shown, no result is
  // reported.
  if (NXToySessionManager.getInstance().validSession == null) {
    listener?.onResult(
      NXToyResult(
        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
        "not logged in user",
        "",
      )
    )
    return
  }

  NUINexonOpenApiPolicy().showPolicyDialog(
    activity,
    recipe.title,
    recipe.openApiLabel,
    NXPPolicyManager.getInstance(),
  )
}

/**
 * Called when the user closes the plate; the listener gets a fresh default result tagged
 * PlateClosed.
 */
internal fun onUserDismiss(listener: NPPlateListener?) {
  listener?.onClose()
}

/**
 * A plate error is reported as a close: the listener gets the error's code and message with an
 * empty detail and the PlateClosed tag.
 */
internal fun onError(
  error: NUIError,
  listener: NPPlateListener?,
) {
  listener?.onError(error)
}

private fun NPPlateListener.onMeta(
  meta: String?,
) {
  // Wraps the meta string, which may be null, in an NXToyPlateActionPerformedResult tagged
  // PlateButtonClick.
  onActionPerformedResult(
    NXToyPlateActionPerformedResult().apply {
      result = meta
      requestTag = NXToyRequestTag.PlateButtonClick.value
    }
  )
}

private fun NPPlateListener.onClose(
  result: NXToyResult = NXToyResult(),
) {
  // The passed result is changed in place, so any tag it carried is replaced. For example, a
  // community close result reaches the listener tagged PlateClosed.
  result.requestTag = NXToyRequestTag.PlateClosed.value
  onActionPerformedResult(result)
}

private fun NPPlateListener.onError(error: NUIError) {
  onActionPerformedResult(
    NXToyResult(
      error.code,
      error.message,
      "",
      NXToyRequestTag.PlateClosed.value,
    )
  )
}

/**
 * Forwards the result as is, keeping whatever requestTag the flow that produced it set.
 */
private fun NPPlateListener.onResult(result: NXToyResult) {
  onActionPerformedResult(result)
}
