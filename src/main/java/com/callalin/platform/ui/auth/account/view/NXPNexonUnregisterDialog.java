/*
 * Shows the account-unregister screen for the signed-in user, with the login type's icon and the
 * display name in bold. When the unregister button is pressed, it asks NUIAuth to delete the
 * account. Arguments from newInstance carry the title, login type and display name into
 * createView. A failed deletion shows the error in an alert and leaves this dialog open. A
 * successful one reports a result to the listener once and closes the dialog.
 */
package com.callalin.platform.ui.auth.account.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.plate.view.NPUserInfoDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NXPNexonUnregisterDialog extends NPUserInfoDialog {

    /**
     * Set by setResultListener and cleared on success before it is called, so it hears about a
     * deletion at most once.
     */
    private NUILegacyListener resultListener;

    public static NXPNexonUnregisterDialog newInstance(Activity activity, String title, int loginType, String displayName) {

        NXPNexonUnregisterDialog toyDialog = new NXPNexonUnregisterDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));

        args.putString("title", title);
        args.putInt("loginType", loginType);
        args.putString("displayName", displayName);
        toyDialog.setArguments(args);

        return toyDialog;
    }

    private void onClickNexonAccountWithdrawalButton() {
        Activity currentActivity = getActivity();

        NUIAuth.deleteAccount(currentActivity, err ->{

            if ( err != null ) {
                if ( err.getCode() == AuthErrorCode.NexonAccountWithdrawalNotSupported.value ) {
                    // 탈퇴를 지원하지 않는 경우 별도 안내 없이 종료
                    return null;
                }

                // For any other error the confirm label always comes from the Korean locale,
                // whatever the device language.
                String strConfirm = NUILocaleManager.localizedContext(currentActivity, NXPLocale.LOCALE.KO_KR).getString(R.string.confirm);

                NUIAlertDialog dialog = new NUIAlertDialog(currentActivity);
                dialog.setMessage(err.getMessage());
                dialog.setPositiveButton(strConfirm, null);
                dialog.show();

            } else {
                // Copied and cleared before the call, so a second success callback cannot report
                // again.
                NUILegacyListener resultListener = this.resultListener;
                this.resultListener = null;

                if (resultListener != null) {
                    // Reports a Success code with empty message fields under the
                    // unregister-membership request tag.
                    resultListener.onResult(new NXToyResult(AuthErrorCode.Success.value, "", "", NXToyRequestTag.UnregisterNexonMembership.value));
                }

                this.dismiss();
            }

            return null;
        });

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {

        // The layout's root view must be this screen's unregister view class, since it is cast
        // directly.
        NXPNexonUnregisterView nxpNexonUnregisterView = (NXPNexonUnregisterView) inflater.inflate(R.layout.nxp_unregister_view, parent, false);

        nxpNexonUnregisterView.setTitle(getArguments().getString("title", "계정 탈퇴"));

        int loginType = getArguments().getInt("loginType", 0);
        nxpNexonUnregisterView.setLoginTypeIcon(loginType);

        String displayName = getArguments().getString("displayName", "");
        // Builds the Korean login-type label around displayName and trims it, so the index found
        // next is measured on the trimmed text.
        String userNameAsLoginTypeText = NUILoginUtil.getUserNameAsLoginTypeText(applicationContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName, NXPLocale.LOCALE.KO_KR).trim();

        SpannableString spannable = new SpannableString(userNameAsLoginTypeText);

        // Bolds the first place displayName appears in that label. With an empty name, indexOf
        // returns 0 and the span has zero length.
        int startIndex = userNameAsLoginTypeText.indexOf(displayName);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + displayName.length(), 0);

        nxpNexonUnregisterView.setUserNameText(spannable);

        nxpNexonUnregisterView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                dismiss();
            }
        });
        // The unregister button reuses the title argument as its label, with its own default when
        // no title was passed.
        nxpNexonUnregisterView.setOnNexonUnregisterButton(getArguments().getString("title","샘플 계정 탈퇴"), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onClickNexonAccountWithdrawalButton();
            }
        });

        return nxpNexonUnregisterView;
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }
}
