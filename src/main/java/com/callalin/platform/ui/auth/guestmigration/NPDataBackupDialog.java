/*
 * Shows a guest's backup code and its expiry so the data can be restored later, or shows an error
 * description in place of the default description text. Static factories pack the title, code,
 * expiry or description into the fragment arguments. createView reads them back and fills the
 * view, with fallbacks for anything missing. setResultInfo stores a result that is delivered once
 * to its listener when the dialog tears down.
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

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataBackupView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NPDataBackupDialog extends NPDialogBase {

  private String title;
  private String errorDescription;
  private String mgToken;
  /**
   * Epoch milliseconds; a value of 0 or less means no expiry line is shown.
   */
  private long expirationDate;

  public static final String TAG = "NPDataBackupDialog";
  public static final String KEY_TITLE = "title";
  public static final String KEY_MIGRATION_TOKEN = "mgToken";
  public static final String KEY_EXPIRATION_DATE = "expirationDate";
  public static final String KEY_ERROR_DESCRIPTOIN = "errorDescription";

  /**
   * Set through setResultInfo, and both this and result must be non-null for the teardown delivery
   * to happen.
   */
  private NUILegacyListener resultListener;
  private NXToyResult result;

  /**
   * A null token is left out of the arguments, which later reads back as null and hides the code
   * line.
   */
  public static NPDataBackupDialog newInstance(
      Activity activity,
      String title,
      String mgToken,
      long expirationDate) {
    NPDataBackupDialog fragment = new NPDataBackupDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
    bundle.putString(KEY_TITLE, title);
    bundle.putLong(KEY_EXPIRATION_DATE, expirationDate);
    if (mgToken != null) {
      bundle.putString(KEY_MIGRATION_TOKEN, mgToken);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * No expiry is stored, so it reads back as 0 and no expiry line appears; a non-null description
   * replaces the default description text.
   */
  public static NPDataBackupDialog newInstanceForDescription(Activity activity, String title,
      String errorDescription) {
    NPDataBackupDialog fragment = new NPDataBackupDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
    bundle.putString(KEY_TITLE, title);
    if (errorDescription != null) {
      bundle.putString(KEY_ERROR_DESCRIPTOIN, errorDescription);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {

    NXPDataBackupView view = (NXPDataBackupView) inflater.inflate(
        R.layout.nxp_data_backup_view, container, false);

    Context localizedContext = NUILocaleManager.localizedContext(applicationContext);

    Bundle args = getArguments();

    // Fields are reloaded from the arguments each time the view is created, so they survive
    // re-creation of the fragment.
    title = args.getString(KEY_TITLE);
    mgToken = args.getString(KEY_MIGRATION_TOKEN, null);
    expirationDate = args.getLong(KEY_EXPIRATION_DATE, 0);
    errorDescription = args.getString(KEY_ERROR_DESCRIPTOIN, null);

    view.setOnCloseButtonClickListener(new NUIClickListener() {
      @Override
      protected void onSwallowClick(@NonNull View v) {
        NPDataBackupDialog.this.onBackPressed();
      }
    });

    // When the title fails NXStringUtil.isNotNull, the localized default backup title is used.
    String indexTitle =
        NXStringUtil.isNotNull(title) ? title : localizedContext.getString(
            R.string.npres_data_backup_title);
    view.setTitleTextView(indexTitle);

    String formattedMGToken = getFormattedMGToken();

    if (NXStringUtil.isNull(formattedMGToken)) {
      view.setMgTokenTextVisibility(View.GONE);
    } else {
      view.setMgTokenText(formattedMGToken);
    }
    if (NXStringUtil.isNotNull(errorDescription)) {
      view.setDescriptionCodeText(errorDescription);
    } else {
      view.setDescriptionCodeText(localizedContext.getString(R.string.npres_backup_description_code));
    }
    String formmatedExpirationDate = getFormattedExpirationDate(localizedContext.getString(R.string.npres_backup_expiration_date_text));
    if (!NXStringUtil.isNullOrEmpty(formmatedExpirationDate)) {
      view.setExpirationDateText(formmatedExpirationDate);
    }
    return view;
  }

  /**
   * Returns null for a missing token. For tokens longer than 12 characters, spaces go in at 4, 9
   * and 14, each index already counting the earlier spaces: ABCDEFGHIJKLMNOP becomes ABCD EFGH
   * IJKL MNOP, and a 13-character token ends with a lone character. Tokens of 12 or fewer
   * characters are returned unchanged.
   */
  private String getFormattedMGToken() {
    if (mgToken == null) {
      return null;
    }
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(mgToken);
    // Split longer tokens into space-separated groups of four characters.
    if (stringBuilder.length() > 12) {
      stringBuilder.insert(4, " ");
      stringBuilder.insert(9, " ");
      stringBuilder.insert(14, " ");
    }
    return stringBuilder.toString();
  }

  /**
   * Returns null when there is no positive expiry, no label, or formatting yields nothing, and the
   * view's expiry text is then left untouched. Otherwise the time is rendered in UTC as yyyy.MM.dd
   * HH:mm and placed after the label and a period, followed by a (UTC+0) suffix.
   */
  private String getFormattedExpirationDate(String expirationDateText) {
    if (expirationDate <= 0 || NXStringUtil.isNullOrEmpty(expirationDateText)) {
      return null;
    }

    String utc_0 = NXDateUtil.formattedMillisTime(expirationDate, "yyyy.MM.dd HH:mm", "UTC");
    if (NXStringUtil.isNullOrEmpty(utc_0)) {
      return null;
    } else {
      return expirationDateText + ". " + utc_0 + " (UTC+0)";
    }
  }

  public void setResultInfo(NUILegacyListener resultListener, NXToyResult result) {
    this.resultListener = resultListener;
    this.result = result;
  }

  /**
   * The listener is cleared before it is called, so repeated teardown delivers the stored result
   * only once.
   */
  @Override
  protected void dispatchResultOnTeardown() {
    if (this.resultListener != null && this.result != null) {
      NUILegacyListener listener = this.resultListener;
      this.resultListener = null;
      listener.onResult(result);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }


}
