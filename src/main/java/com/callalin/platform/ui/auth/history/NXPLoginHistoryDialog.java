/*
 * Runs a login-history dialog whose first screen is picked by an alert type stored in the
 * arguments: an agreement prompt, a turn-on or turn-off exposure prompt, or a delete prompt.
 * createView builds the root view and binds it to the shared orientation and isEmailInfoShown
 * observables and to one click router. Confirm acts on the current alert type. AGREE fetches the
 * histories and swaps in a list view; TURNON, TURNOFF and DELETE post a request, pass its result
 * to the listener and dismiss. Because dispatchResult clears the listener, only the first result
 * dispatched reaches it. Button presses on the agreement and list screens are logged as a
 * uiid/uitype map.
 */
package com.callalin.platform.ui.auth.history;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryAlertView;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryListView;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;

public class NXPLoginHistoryDialog extends NPDialogBase {

    /**
     * Bundle key under which newInstance stores the alert type's int value; onCreate and
     * createView both read it back.
     */
    private static final String LOGIN_HISTORY_ALERT_TYPE = "NXPLoginHistoryAlertType";
    /**
     * Error code of the result that dispatchResultOnTeardown sends.
     */
    private static final int LOGIN_HISTORY_CANCEL = 8210;

    /**
     * Log map keys: uiid carries the button value and uitype carries the screen value.
     */
    private static final String uiId = "uiid";
    private static final String uiType = "uitype";

    /**
     * Holds the current configuration orientation; the binding and the list view share it, so a
     * change made in onConfigurationChanged reaches them.
     */
    private final ObservableInt orientation = new ObservableInt();
    /**
     * True while the list's account email pane is shown. The show-email listener sets it, and back
     * or popChildView clears it. Logging reads it to tell close actions apart.
     */
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);
    /**
     * Starts from the arguments and changes to LIST only after a successful AGREE fetch; confirm,
     * back handling and logging all branch on it.
     */
    private NXPLoginHistoryAlertType loginHistoryAlertType;
    private NUILegacyListener listener;
    private NXPLoginHistoryView loginHistoryView;
    /**
     * Single listener bound to the root view. Back and cancel are logged before delegating, while
     * confirm is logged only in the AGREE success path.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            if (v.getId() == R.id.btBack) {
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                onSwallowClickBackListener.onClick(v);
            } else if (v.getId() == R.id.btCancel) {
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                onSwallowClickCancelListener.onClick(v);
            } else if (v.getId() == R.id.btConfirm) {
                onSwallowClickConfirmListener.onClick(v);
            }
        }
    };


    private final NUIClickListener onSwallowClickBackListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            isEmailInfoShown.set(false);
        }
    };

    private final NUIClickListener onSwallowClickCancelListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            dismiss();
        }
    };

    private final NUIClickListener onSwallowClickConfirmListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            // Localized once per click and captured by the request callbacks below.
            Context context = NUILocaleManager.localizedContext(applicationContext);

            switch (loginHistoryAlertType) {
                case AGREE: {
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    // Progress is shown before posting and hidden first thing in the callback,
                    // whatever the outcome.
                    NXToyRequestPostman.getInstance().postRequest(new NXPGetLoginHistoryRequest(), result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);

                        // Too many accounts: a toast is shown and the dialog stays on the
                        // agreement screen, with no dismiss and no result dispatched.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            NUIToastUtil.show(getActivity(), context.getString(R.string.npres_login_history_request_exceed_npsns), Toast.LENGTH_LONG);
                        } else if ((result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode()) || (result.errorCode == NXToyErrorCode.SUCCESS.getCode()))  {
                            sendNXLogLoginHistory(LoginHistoryUIButton.CONFIRM);
                            NXPToyLoginHistoryResult ret = (NXPToyLoginHistoryResult) result;
                            // The type is switched before binding and swapping views, so that
                            // onBackPressed and logging then follow the LIST rules.
                            loginHistoryAlertType = NXPLoginHistoryAlertType.LIST;
                            NXPLoginHistoryListView loginHistoryListView = new NXPLoginHistoryListView(getActivity(), orientation, isEmailInfoShown, onSwallowClickShowEmailListener);
                            loginHistoryListView.setLoginHistories(ret.result.histories);
                            loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
                            loginHistoryView.replaceContentView(loginHistoryListView);
                            // Logs ACCOUNT_INFO each time the email pane becomes shown; the
                            // callback is added every time this branch runs.
                            isEmailInfoShown.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    if (isEmailInfoShown.get()) {
                                        sendNXLogLoginHistory(LoginHistoryUIButton.ACCOUNT_INFO);
                                    }
                                }
                            });
                        } else {
                            // Any other error shows a generic failure toast and leaves the
                            // agreement screen in place.
                            NUIToastUtil.show(getActivity(), context.getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                        }
                    });
                    break;
                }
                case TURNON: {
                    updateExposureLoginHistory(true);
                    break;
                }
                case TURNOFF: {
                    updateExposureLoginHistory(false);
                    break;
                }
                case DELETE: {
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    NXToyRequestPostman.getInstance().postRequest(new NXPDeleteLoginHistoryRequest(), result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);

                        // The outcome is toasted either way; the result is then dispatched and the
                        // dialog dismissed on success and failure alike.
                        String msg = (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) ? context.getString(R.string.npres_login_history_delete_success) : context.getString(R.string.npres_login_history_delete_failed);
                        NUIToastUtil.show(getActivity(), msg);

                        dispatchResult(result);
                        dismiss();
                    });
                    break;
                }
                // Covers LIST and any other type: confirm simply closes the dialog.
                default:
                    dismiss();
                    break;
            }
        }
    };

    private final NUIClickListener onSwallowClickShowEmailListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            isEmailInfoShown.set(true);
        }
    };

    /**
     * The enum is stored as its int value because Bundle holds primitives; the theme goes under
     * the "android:theme" key.
     */
    public static NXPLoginHistoryDialog newInstance(Activity activity, NXPLoginHistoryAlertType loginHistoryAlertType) {
        Bundle args = new Bundle();
        NXPLoginHistoryDialog dialog = new NXPLoginHistoryDialog();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(LOGIN_HISTORY_ALERT_TYPE, loginHistoryAlertType.getValue());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Read from the arguments again because the view can be rebuilt; the orientation is taken
        // from the current resources.
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        orientation.set(getResources().getConfiguration().orientation);

        loginHistoryView = new NXPLoginHistoryView(inflater.getContext());

        // Only the agreement and list screens show a title.
        if ((loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE) && (loginHistoryAlertType != NXPLoginHistoryAlertType.LIST)) {
            loginHistoryView.getBinding().tvTitle.setVisibility(View.GONE);
        }

        loginHistoryView.getBinding().setLoginHistoryAlertType(loginHistoryAlertType);
        loginHistoryView.getBinding().setOrientation(orientation);
        loginHistoryView.getBinding().setIsEmailInfoShown(isEmailInfoShown);
        loginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);

        // The initial content is the alert view for the type; after a successful AGREE confirm it
        // is replaced by the list view.
        NXPLoginHistoryAlertView loginHistoryAlertView = new NXPLoginHistoryAlertView(inflater.getContext(), loginHistoryAlertType);
        loginHistoryView.replaceContentView(loginHistoryAlertView);

        return loginHistoryView;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // It reaches the listener only if no request result was dispatched first, for example
        // after cancelling or leaving the list.
        dispatchResult(new NXToyResult(LOGIN_HISTORY_CANCEL, ""));
    }

    @Override
    public void onBackPressed() {
        // AGREE logs CANCEL and closes. LIST logs BACK, which sendNXLogLoginHistory rewrites to
        // CLOSE unless the email pane is open, then steps back one level. Other types use the base
        // behaviour.
        switch (loginHistoryAlertType) {
            case AGREE:
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                dismiss();
                break;
            case LIST:
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                popChildView();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the new orientation into the observable so the bound views update in place.
        orientation.set(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // START is logged only when the flow opens on the agreement screen.
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));

        if (loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) {
            sendNXLogLoginHistory(LoginHistoryUIButton.START);
        }
    }

    /**
     * The first back from the email pane returns to the list; back from the list itself dismisses.
     */
    public void popChildView() {
        if (isEmailInfoShown.get()) {
            isEmailInfoShown.set(false);
        } else {
            dismiss();
        }
    }

    public void setListener(@NonNull NUILegacyListener listener) {
        this.listener = listener;
    }

    /**
     * One-shot delivery: the field is nulled before onResult runs, so a dismiss that leads to
     * teardown can't send a second result.
     */
    private void dispatchResult(NXToyResult result) {
        if (listener == null) {
            return;
        }

        NUILegacyListener listener = this.listener;
        this.listener = null;

        listener.onResult(result);
    }

    /**
     * Screen codes sent as the uitype log value.
     */
    enum LoginHistoryUIType {
        AUTH_SELECTOR("0"),
        AGREE("1"),
        LIST("2"),
        LIST_ACCOUNT_INFO("3");

        private final String value;

        LoginHistoryUIType(String value) {
            this.value = value;
        }

        static String getValue(LoginHistoryUIType type) {
            return type.value;
        }
    }

    /**
     * Button codes sent as the uiid log value.
     */
    enum LoginHistoryUIButton {
        START("0"),
        CANCEL("1"),
        CONFIRM("2"),
        CLOSE("3"),
        ACCOUNT_INFO("4"),
        ACCOUNT_INFO_CLOSE("5"),
        BACK("6");

        private final String value;

        LoginHistoryUIButton(String value) {
            this.value = value;
        }

        static String getValue(LoginHistoryUIButton button) {
            return button.value;
        }
    }

    private static final String KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE = "TOY_LoginHistory";

    private void sendNXLogLoginHistory(LoginHistoryUIButton button) {
        Map<String, String> map = new HashMap<>();

        // Only the agreement and list screens are logged; other alert types send nothing.
        if ((loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) || (loginHistoryAlertType == NXPLoginHistoryAlertType.LIST)) {
            // Cancel and back are logged as the close action of the screen currently shown
            if (button == LoginHistoryUIButton.CANCEL) {
                // On AGREE, CANCEL stays CANCEL. On LIST it becomes ACCOUNT_INFO_CLOSE or CLOSE;
                // for example, cancel with the email pane open logs uiid "5" and uitype "3".
                if (loginHistoryAlertType == NXPLoginHistoryAlertType.LIST) {
                    if (isEmailInfoShown.get()) {
                        button = LoginHistoryUIButton.ACCOUNT_INFO_CLOSE;
                    } else {
                        button = LoginHistoryUIButton.CLOSE;
                    }
                }
            } else if (button == LoginHistoryUIButton.BACK) {
                // BACK is kept only when the email pane is open, and it then maps to uitype "3".
                // Without the pane it becomes CLOSE, logged as uiid "3" and uitype "2".
                if (!isEmailInfoShown.get()) {
                    button = LoginHistoryUIButton.CLOSE;
                }
            }

            map.put(uiId, LoginHistoryUIButton.getValue(button));

            // Each button is paired with the screen it belongs to; START is filed under
            // AUTH_SELECTOR, uitype "0".
            switch (button) {
                case START: {
                    map.put(uiType, LoginHistoryUIType.getValue(LoginHistoryUIType.AUTH_SELECTOR));
                    break;
                }
                case CANCEL:
                case CONFIRM: {
                    map.put(uiType, LoginHistoryUIType.getValue(LoginHistoryUIType.AGREE));
                    break;
                }
                case CLOSE:
                case ACCOUNT_INFO: {
                    map.put(uiType, LoginHistoryUIType.getValue(LoginHistoryUIType.LIST));
                    break;
                }
                case ACCOUNT_INFO_CLOSE:
                case BACK: {
                    map.put(uiType, LoginHistoryUIType.getValue(LoginHistoryUIType.LIST_ACCOUNT_INFO));
                    break;
                }
            }
            // The map is serialized to JSON and sent under the login-history log type.
            NXPNXLog.INSTANCE.sendNXLog(KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE, NXJsonUtil.toJsonString(map));
        }
    }

    private void updateExposureLoginHistory(boolean exposure) {
        loginHistoryView.setProgressVisibility(View.VISIBLE);
        // The flag is sent as 1 for on and 0 for off.
        NXToyRequestPostman.getInstance().postRequest(new NXPUpdateExposureLoginHistoryRequest(exposure ? 1 : 0), result -> {
            loginHistoryView.setProgressVisibility(View.GONE);

            // A failure only adds a toast; the result is dispatched and the dialog dismissed in
            // both cases.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                NUIToastUtil.show(getActivity(), NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network), Toast.LENGTH_LONG);
            }

            dispatchResult(result);
            dismiss();
        });
    }
}
