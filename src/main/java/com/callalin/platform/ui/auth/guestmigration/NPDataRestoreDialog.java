/*
 * Lets a user type a backup code and restore guest data from it, reporting the outcome to a single
 * result listener. A restore button press first validates the code on the server, then asks for
 * confirmation, then sends the migration request. On success the session is switched to the
 * restored guest user before a result popup appears. Confirming or cancelling that popup delivers
 * the result, tagged as a data restore, and dismisses the dialog. Closing the dialog any other way
 * while no migration is in flight delivers a cancel result instead.
 */
package com.callalin.platform.ui.auth.guestmigration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataRestoreView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.legacy.dialog.NXPFullAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

public class NPDataRestoreDialog extends NPDialogBase {

  public static final String TAG = "NPDataRestoreDialog";
  public static final String KEY_TITLE = "title";
  private NUILegacyListener resultListener;
  private String title;
  private Context localizedContext;
  private NXPDataRestoreView dataRestoreView;
  /**
   * True only while the migration request is in flight; teardown checks it so that closing the
   * dialog mid-restore does not report a cancel.
   */
  private boolean isRestoreInProgress = false;

  public static NPDataRestoreDialog newInstance(Activity activity, String title) {
    NPDataRestoreDialog fragment = new NPDataRestoreDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
    bundle.putString(KEY_TITLE, title);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
    dataRestoreView = (NXPDataRestoreView) inflater.inflate(
        R.layout.nxp_data_restore_view, container, false);

    title = getArguments().getString(KEY_TITLE, "");

    // Assigned here and later used by getTitle, createUserCancelResult and dataRestoreCallback,
    // all of which run only after the view has been created.
    localizedContext = NUILocaleManager.localizedContext(applicationContext);

    dataRestoreView.setOnCloseButtonClickListener(new NUIClickListener() {
      @Override
      protected void onSwallowClick(@NonNull View v) {
        NPDataRestoreDialog.this.onBackPressed();
      }
    });

    // The view passes the entered code, and every press starts a new validation request.
    dataRestoreView.setOnRestoreButtonClickListener((view, code) -> {
      NPDataRestoreDialog.this.requestDataRestore(code);
    });

    dataRestoreView.setTitle(getTitle());
    dataRestoreView.setDescriptionText(localizedContext.getString(R.string.npres_restore_description_code));
    dataRestoreView.setRestoreButtonText(localizedContext.getString(R.string.npres_restore));

    return dataRestoreView;
  }

  // Validates the migration token first and asks for confirmation before restoring.
  private void requestDataRestore(String code) {
    // The response handler dismisses this progress dialog first, whatever the outcome.
    showProgressDialog();
    NXToyValidateMGTokenRequest request = new NXToyValidateMGTokenRequest(code);

    NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
      @Override
      public void onComplete(NXToyResult result) {
        dismissProgressDialog();

        // A failed validation keeps this dialog open and shows the server's error text inline.
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
          dataRestoreView.displayErrorText(result.errorText);
          return;
        }

        String restoreMessage = localizedContext.getString(R.string.npres_restore_restore);
        String restoreButtonText = localizedContext.getString(R.string.npres_restore);
        String cancelButtonText = localizedContext.getString(R.string.npres_cancel);


        Activity activity = NPDataRestoreDialog.this.getActivity();
        // If the activity is gone, no confirmation is shown and nothing is dispatched here; the
        // listener stays set for teardown to report a cancel.
        if (NPDataRestoreDialog.this.isNotRunningActivity()) {
          ToyLog.d("activity is null or finishing");
          return;
        }

        NXPFullAlertDialog dialog = new NXPFullAlertDialog(activity);

        dialog.setTitle(NPDataRestoreDialog.this.getTitle());
        dialog.setMessage(restoreMessage);

        // Only this button starts the actual migration, reusing the code that just passed
        // validation.
        dialog.setPositiveButton(restoreButtonText, v -> {
          NPDataRestoreDialog.this.dataRestoreByCode(code, NPDataRestoreDialog.this.dataRestoreCallback);
        });

        dialog.setNegativeButton(cancelButtonText, null);
        dialog.show();
      }
    });
  }

  /**
   * Loads the localized default only when the stored title fails NXStringUtil.isNotNull, then
   * caches it in the field so later calls return the same text.
   */
  private String getTitle() {
    if (NXStringUtil.isNotNull(title)) {
      return title;
    }
    title = localizedContext.getString(R.string.npres_data_restore_title);
    return title;
  }

  public void setResultListener(NUILegacyListener resultListener) {
    this.resultListener = resultListener;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }


  /**
   * A close while no restore is in flight and the listener is still set reports RESTORE_CANCEL.
   * Once a result popup has dispatched, the listener is null and nothing more is sent.
   */
  @Override
  protected void dispatchResultOnTeardown() {
    if (!isRestoreInProgress && resultListener != null) {
      NXToyResult resultCancel = createUserCancelResult();
      dispatchDataRestoreCallback(resultCancel);
    }
  }

  private NXToyResult createUserCancelResult() {
    String localizedErrorMsg = localizedContext.getString(R.string.npres_cancel);
    return new NXToyResult(NXToyErrorCode.RESTORE_CANCEL.getCode(),
        localizedErrorMsg, localizedErrorMsg);
  }


  /**
   * Clears the listener before calling it, so at most one result leaves this dialog. The request
   * tag is overwritten with the data-restore tag on the way out.
   */
  private void dispatchDataRestoreCallback(NXToyResult result) {
    if (this.resultListener == null) {
      return;
    }

    NUILegacyListener listener = this.resultListener;
    this.resultListener = null;
    result.requestTag = NXToyRequestTag.DataRestore.getValue();
    listener.onResult(result);
  }

  /**
   * Receives the migration outcome and shows it in a popup, using the server error text on failure
   * and a localized success message otherwise.
   */
  private NUILegacyListener dataRestoreCallback = new NUILegacyListener() {
    @Override
    public void onResult(NXToyResult result) {
      String msg;

      if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
        msg = result.errorText;
      } else {
        msg = localizedContext.getString(R.string.npres_restore_restore_success);
      }

      Activity activity = NPDataRestoreDialog.this.getActivity();

      // Without a running activity the result is delivered directly with no popup, and the dialog
      // is not dismissed here.
      if (NPDataRestoreDialog.this.isNotRunningActivity()) {
        ToyLog.d("activity is null or finishing");
        dispatchDataRestoreCallback(result);
        return;
      }

      NXPFullAlertDialog dialog = new NXPFullAlertDialog(activity);
      dialog.setTitle(NPDataRestoreDialog.this.getTitle());
      dialog.setMessage(msg);
      // Dispatch comes before dismiss, so the listener is already cleared when teardown runs and
      // no cancel result follows the real one.
      dialog.setPositiveButton(localizedContext.getString(R.string.confirm), v -> {
        dispatchDataRestoreCallback(result);
        NPDataRestoreDialog.this.dismiss();
      });

      dialog.setOnCancelListener(dialog1 -> {
        dispatchDataRestoreCallback(result);
        NPDataRestoreDialog.this.dismiss();
      });

      dialog.show();
    }
  };

  /**
   * Raises isRestoreInProgress before the request and lowers it as soon as the response arrives,
   * before the callback runs.
   */
  private void dataRestoreByCode(String code, NUILegacyListener callback) {
    isRestoreInProgress = true;
    showProgressDialog();
    NXToySessionManager sessionManager = NXToySessionManager.getInstance();
    NXToyMigrationRequest migrationRequest = new NXToyMigrationRequest(code);
    NXToyRequestPostman.getInstance().postRequest(migrationRequest, result -> {
      isRestoreInProgress = false;
      dismissProgressDialog();
      // On success the result is cast to NXToyMigrationResult, and the session is updated with its
      // npToken and guid as a guest login, so the session already holds the restored user when the
      // callback runs.
      if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
        NXToyMigrationResult nxToyMigrationResult = (NXToyMigrationResult) result;
        NXPUpdatedUser.Builder builder = new NXPUpdatedUser.Builder();
        NXPUpdatedUser updatedUser = builder.setNpToken(nxToyMigrationResult.result.npToken)
            .setUserId(nxToyMigrationResult.result.guid).setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build();
        sessionManager.onUpdateUser(updatedUser);
      }
      if (callback != null) {
        callback.onResult(result);
      }
    });
  }

}
