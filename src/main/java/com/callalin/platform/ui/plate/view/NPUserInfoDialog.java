/*
 * Shows an account-info dialog whose title, login type, display name and code come from the
 * arguments bundle built in newInstance. createView copies those values and two observables into
 * the data binding. It routes every click through one dispatcher that picks a per-control lambda
 * by view id. Outside the GAMANIA authentication environment it also asks for the current
 * login-history exposure state and shows progress until the answer comes back. The orientation
 * observable follows configuration changes. The binding is cleared in onDestroyView, so the
 * request callback checks it before touching any view.
 */
package com.callalin.platform.ui.plate.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.databinding.NxpUserInfoViewBinding;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;

public class NPUserInfoDialog extends NPDialogBase {
    public static final String TAG = "NPUserInfoDialog";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOGIN_TYPE = "loginType";
    protected static final String KEY_DISPLAY_NAME = "displayName";
    protected static final String KEY_NPA_CODE = "npaCode";

    private NxpUserInfoViewBinding binding = null;

    private final View.OnClickListener onClickCloseListener = v -> NPUserInfoDialog.this.dismiss();

    /**
     * Asks for confirmation with a DELETE-type history dialog. Only a SUCCESS result disables the
     * delete button, so a history that is already deleted cannot be deleted again. On any other
     * result the button stays usable for a retry.
     */
    private final View.OnClickListener onClickLoginHistoryDeleteListener = v -> {
        NXPLoginHistoryDialog loginHistoryDialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.DELETE);
        loginHistoryDialog.setListener(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                return;
            }
            v.setEnabled(false);
        });
        loginHistoryDialog.showDialog(NPUserInfoDialog.this.getActivity(), "NPDialogBase");
    };

    /**
     * By the time this runs the switch already shows its new checked state, and the confirmation
     * dialog decides whether that state stays. For example, turning the switch on opens a TURNON
     * dialog: a failed result sets it back to false, and a success keeps it true. Turning it off
     * works the same way with TURNOFF.
     */
    private final View.OnClickListener onClickExposureListener = (View v) -> {
        Activity activity = getActivity();
        CompoundButton changedSwitch = (CompoundButton) v;
        if (changedSwitch.isChecked()) {
            NXPLoginHistoryDialog alertExposureDialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.TURNON);
            alertExposureDialog.setListener(result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    changedSwitch.setChecked(false);
                    return;
                }
                changedSwitch.setChecked(true);
            });
            alertExposureDialog.showDialog(NPUserInfoDialog.this.getActivity(), "NPDialogBase");
        } else {
            NXPLoginHistoryDialog alertHiddenDialog = NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.TURNOFF);
            alertHiddenDialog.setListener(result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    changedSwitch.setChecked(true);
                    return;
                }
                changedSwitch.setChecked(false);
            });
            alertHiddenDialog.showDialog(NPUserInfoDialog.this.getActivity(), "NPDialogBase");
        }
    };

    /**
     * Opens a QUESTION-type dialog with no listener, so whatever result it produces is ignored.
     */
    private final View.OnClickListener onClickHintListener = v -> {
        Activity activity = getActivity();
        NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.QUESTION).showDialog(activity, "NPDialogBase");
    };

    /**
     * Copies the clicked view's text, the underlined code, to the system clipboard under the fixed
     * label "label". It then confirms with a toast whose string comes from the localized
     * application context.
     */
    private final View.OnClickListener onClickNPACodeListener = v -> {
        ClipboardManager clipboardManager = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData label = ClipData.newPlainText("label", ((TextView)v).getText());
        clipboardManager.setPrimaryClip(label);
        Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
        NUIToastUtil.show(getActivity(), localizedContext.getString(R.string.npres_text_copy_success_toast), Toast.LENGTH_LONG);
    };

    /**
     * Creates the dialog with its arguments.
     *
     * @param activity activity
     * @param title title string
     * @param loginType login type
     * @param displayName display name
     * @param npaCode npa code
     *
     * @return created dialog
     */
    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType, String displayName, String npaCode) {
        // Stores the activity's default theme under the "android:theme" key. It also stores the
        // four values that createView reads back, so they live in the fragment arguments rather
        // than in fields.
        NPUserInfoDialog dialog = new NPUserInfoDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_LOGIN_TYPE, loginType);
        args.putString(KEY_DISPLAY_NAME, displayName);
        args.putString(KEY_NPA_CODE, npaCode);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * One listener is bound for all controls and delegates by view id. A clicked view whose id is
     * not listed here does nothing.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            if (v.getId() == R.id.closeBtn) {
                onClickCloseListener.onClick(v);
            } else if (v.getId() == R.id.btnDeleteLoginHistory) {
                onClickLoginHistoryDeleteListener.onClick(v);
            } else if (v.getId() == R.id.switchLoginHistoryExposure) {
                onClickExposureListener.onClick(v);
            } else if (v.getId() == R.id.btHint) {
                onClickHintListener.onClick(v);
            } else if (v.getId() == R.id.tvUserNPACode) {
                onClickNPACodeListener.onClick(v);
            }
        }
    };

    /**
     * These observables are handed to the binding, so calling set on them updates the layout
     * without binding again. The request callback and onConfigurationChanged both change them
     * after createView.
     */
    private final ObservableInt observableOrientation = new ObservableInt();
    private final ObservableBoolean observableLoginHistoryExposureState = new ObservableBoolean();

    @Override
    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = NxpUserInfoViewBinding.inflate(inflater, container, false);
        final Configuration configuration = getResources().getConfiguration();
        observableOrientation.set(configuration.orientation);
        binding.setOrientation(observableOrientation);
        // Missing strings fall back to "", and a missing login type reads as 0 through getInt's
        // default.
        binding.setTitle(getArguments().getString(KEY_TITLE, ""));
        int loginType = getArguments().getInt(KEY_LOGIN_TYPE);
        binding.setLoginType(loginType);
        binding.setDisplayName(getArguments().getString(KEY_DISPLAY_NAME, ""));
        // Wrapping the code in u tags makes it render underlined, which marks it as the tappable
        // text that copies to the clipboard.
        binding.setNpaCode(Html.fromHtml("<u>" + getArguments().getString(KEY_NPA_CODE, "") + "</u>"));
        binding.setLoginHistoryExposureState(observableLoginHistoryExposureState);

        binding.setOnClickListener(onSwallowClickListener);

        // In the GAMANIA environment the login-history section and the progress indicator are
        // hidden, and no exposure request is sent.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            binding.setLoginHistoryVisibility(View.GONE);
            binding.setProgressVisibility(View.GONE);
        } else {
            binding.setLoginHistoryVisibility(View.VISIBLE);
            binding.setProgressVisibility(View.VISIBLE);

            NXPGetExposureLoginHistoryRequest request = new NXPGetExposureLoginHistoryRequest();
            // The result can arrive after onDestroyView has nulled the binding, so each view
            // update is guarded. The observable is a field, so it can still be set safely.
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (binding != null) {
                    binding.setProgressVisibility(View.GONE);
                }
                // A null or non-SUCCESS result shows a failure toast and disables both history
                // controls, because the real exposure state is unknown.
                if (result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (binding != null) {
                        Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                        NUIToastUtil.show(getActivity(), localizedContext.getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                        binding.switchLoginHistoryExposure.setEnabled(false);
                        binding.btnDeleteLoginHistory.setEnabled(false);
                    }
                    return;
                }
                if (result instanceof NXPGetExposureLoginHistoryResult) {
                    // Any exposure value above zero counts as exposed. For example, 1 turns the
                    // switch on and 0 leaves it off.
                    observableLoginHistoryExposureState.set(((NXPGetExposureLoginHistoryResult) result).result.exposure > 0);
                }
            });
        }

        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the new orientation into the bound observable so the layout can adjust without
        // being rebuilt.
        observableOrientation.set(newConfig.orientation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding makes a late request callback skip its view updates instead of
        // touching a destroyed view.
        binding = null;
    }
}
