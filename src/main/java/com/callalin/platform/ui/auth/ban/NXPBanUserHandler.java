/*
 * Intercepts an auth result and decides whether the user must see a blocking popup before the
 * result is passed on. Ban codes show a message popup when the shared preference enables ban
 * dialogs. The identity-verification block code shows a popup whose confirm button opens a browser
 * page carrying the release token from the result. Any other result is forwarded at once. Every
 * path ends in dispatchResult, which reports handled=true after a popup and handled=false when
 * none was shown, to whichever receiver the chosen constructor supplied.
 */
package com.callalin.platform.ui.auth.ban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;

public class NXPBanUserHandler implements NUILegacyListener {

  /**
   * The %s receives the URL-encoded release token; createIdentityVerificationUri fills it in and
   * also logs the template with the token masked.
   */
  private final static String IDENTITY_VERIFICATION_URL_FORMAT
      = "https://account-security.example/security/gamerestrict/toy?token=%s";

  private Activity activity;
  private NUILegacyListener npListener;
  private NXPBanUserCallback banUserCallback;
  /**
   * Pinned to the Korean locale, so the identity-verification button and the popup's cancel button
   * use Korean strings, while the ban popup's confirm text comes from NUILocaleManager's default
   * localized context.
   */
  private Context koKrLocalizedContext;

  /**
   * Each constructor sets only one of the two receivers; this one forwards the bare result to a
   * legacy listener.
   */
  public NXPBanUserHandler(@NonNull Activity activity, @Nullable NUILegacyListener listener) {
    this.activity = activity;
    this.npListener = listener;
    this.banUserCallback = null;
    koKrLocalizedContext = NUILocaleManager.localizedContext(activity, NXPLocale.LOCALE.KO_KR);
  }

  /**
   * This variant reports through NXPBanUserCallback, which also learns whether a popup was shown.
   */
  public NXPBanUserHandler(@NonNull Activity activity, @Nullable NXPBanUserCallback callback) {
    this.activity = activity;
    this.npListener = null;
    this.banUserCallback = callback;
    koKrLocalizedContext = NUILocaleManager.localizedContext(activity, NXPLocale.LOCALE.KO_KR);
  }

  @Override
  public void onResult(NXToyResult nxToyResult) {
    // Any of three codes counts as a ban, but the ban popup also needs useBanDialog; with the
    // preference off, a ban code skips every popup and is forwarded with handled=false.
    boolean isBanUser = (nxToyResult.errorCode == AuthErrorCode.AuthBannedUser.value
        || nxToyResult.errorCode == AuthErrorCode.BanGamaniaLocktype1.value
        || nxToyResult.errorCode == AuthErrorCode.BanGamaniaLocktype2.value);

    boolean useBanDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();
    boolean isNsrrsBlockedUser = nxToyResult.errorCode == AuthErrorCode.NsrrsBlockIdentityVerification.value;

    // Set when a popup path takes over delivery, so the fallthrough dispatch at the end does not
    // deliver the result a second time while the popup is still open.
    boolean resultLogged = false;

    if (isBanUser && useBanDialog) {
      resultLogged = true;

      String banUserDialogMessage = nxToyResult.errorText + "(" + nxToyResult.errorCode + ")";
      String confirmText = NUILocaleManager.localizedContext(activity.getApplicationContext())
          .getString(R.string.confirm);

      // Confirm and dialog cancel finish the same way, and passing a null negative callback leaves
      // the popup with a single button.
      showConfirmPopup(activity, banUserDialogMessage, confirmText, () -> {
        dispatchResult(true, nxToyResult);
      }, () -> {
        dispatchResult(true, nxToyResult);
      }, null);
    } else if (isNsrrsBlockedUser) {
      resultLogged = true;

      String popupTitle = nxToyResult.errorText;
      String confirmButtonText = koKrLocalizedContext.getString(R.string.npres_identity_verification);

      showConfirmPopup(activity, popupTitle, confirmButtonText,
          () -> {
            // With no running activity there is nothing to launch the browser from, so the result
            // is delivered straight away.
            if (NXActivityUtil.isNotRunningActivity(activity)) {
              dispatchResult(true, nxToyResult);
              return;
            }

            // Deliver the result once the user comes back from the browser.
            NXPActivityLifecycleCallbackManager.getInstance()
                .addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                  // Runs on the next activity resume the manager reports, and unregisters itself
                  // before dispatching so the result is delivered only once.
                  @Override
                  public void onActivityResumed(Activity activity) {
                    NXPActivityLifecycleCallbackManager.getInstance()
                        .removeActivityLifecycleCallbacks(this);
                    dispatchResult(true, nxToyResult);
                  }
                });
            // The resume hook is registered before the browser starts so the return is not missed;
            // an empty release token still produces a URL, with an empty token parameter.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri identityVerificationUri = createIdentityVerificationUri(
                getReleaseTokenInResult(nxToyResult));
            intent.setData(identityVerificationUri);
            NXPBanUserHandler.this.activity.startActivity(intent);
          },
          () -> {
            dispatchResult(true, nxToyResult);
          },
          () -> {
            dispatchResult(true, nxToyResult);
          });
    }

    // Reached without a popup: non-ban codes, or ban codes while the ban dialog preference is off.
    if (!resultLogged) {
      dispatchResult(false, nxToyResult);
    }
  }

  @NonNull
  private String getReleaseTokenInResult(NXToyResult result) {
    NsrrsPenaltyInfo nsrrsPenaltyInfo = null;

    if (result instanceof ToyLoginResult) {
      nsrrsPenaltyInfo = ((ToyLoginResult) result).result.nsrrsPenaltyInfo;
    } else if (result instanceof ToyUserInfoResult) {
      nsrrsPenaltyInfo = ((ToyUserInfoResult) result).result.nsrrsPenaltyInfo;
    } else if (result instanceof EnterToyResult) {
      nsrrsPenaltyInfo = ((EnterToyResult) result).result.nsrrsPenaltyInfo;
    }

    return (nsrrsPenaltyInfo != null)
        ? NXStringUtil.getOrEmpty(nsrrsPenaltyInfo.releaseToken)
        : "";
  }

  /**
   * Clears the activity and both receivers before invoking them, so the first popup path to finish
   * delivers the result and any later call on this handler delivers nothing.
   */
  private void dispatchResult(boolean wasHandled, NXToyResult result) {
    this.activity = null;
    NXPBanUserCallback storedCallback = this.banUserCallback;
    this.banUserCallback = null;
    if (storedCallback != null) {
      storedCallback.onHandled(wasHandled, result);
    }

    NUILegacyListener storedListener = this.npListener;
    this.npListener = null;
    if (storedListener != null) {
      storedListener.onResult(result);
    }
  }

  /**
   * Encodes the token as UTF-8 form data, so for example a b+c becomes a+b%2Bc before it goes into
   * the query. If encoding throws, the token part stays empty. The debug log substitutes *** for
   * the token so it never reaches the log.
   */
  private Uri createIdentityVerificationUri(@NonNull String releaseToken) {
    String encodedToken = "";
    try {
      encodedToken = URLEncoder.encode(releaseToken, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      ToyLog.e("createIdentityVerificationUri failed. exception:" + e.getMessage());
    }

    String identityVerificationUrl = String.format(IDENTITY_VERIFICATION_URL_FORMAT, encodedToken);
    ToyLog.d("identityVerificationUrl : " + String.format(IDENTITY_VERIFICATION_URL_FORMAT, "***"));
    return Uri.parse(identityVerificationUrl);
  }

  /**
   * Builds the dialog on the UI thread. If the activity is no longer running, the cancel callback
   * runs instead, so the caller's result is still dispatched rather than lost.
   */
  private void showConfirmPopup(
      @NonNull final Activity activity,
      @NonNull final String popupMessage,
      @NonNull final String positiveButtonText,
      @NonNull final ConfirmCallback confirmCallback,
      @NonNull final CancelCallback cancelCallback,
      @Nullable final NegativeCallback negativeCallback
  ) {
    activity.runOnUiThread(() -> {
      if (NXActivityUtil.isNotRunningActivity(activity)) {
        cancelCallback.onCancel();
        return;
      }

      NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
      alertDialog.setMessage(popupMessage);

      alertDialog.setPositiveButton(positiveButtonText, v -> confirmCallback.onConfirm());

      alertDialog.setOnCancelListener(dialog -> cancelCallback.onCancel());

      // The negative button appears only when a callback is given, and its label comes from the
      // Korean-localized context.
      if (negativeCallback != null) {
        final String cancelText = koKrLocalizedContext.getString(R.string.npres_cancel);
        alertDialog.setNegativeButton(cancelText, v -> negativeCallback.onNegativeClick());
      }

      alertDialog.show();
    });
  }

  interface ConfirmCallback {

    void onConfirm();
  }

  interface CancelCallback {

    void onCancel();
  }

  interface NegativeCallback {

    void onNegativeClick();
  }

  /**
   * handled is true when the result went through one of the popups and false when it was forwarded
   * untouched.
   */
  public interface NXPBanUserCallback {

    void onHandled(boolean handled, NXToyResult result);
  }
}
