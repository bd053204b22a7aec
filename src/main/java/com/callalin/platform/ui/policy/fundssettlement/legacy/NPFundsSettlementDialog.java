/*
 * Collects a birth year and month through a date picker, confirms them, sends them as the
 * funds-settlement policy, and opens a follow-up dialog chosen by the response. Item name and
 * price travel in the fragment arguments set by newInsatnce, and every visible string comes from a
 * Japanese-localized context. The result listener is one-shot: dispatchResult clears it before
 * calling, so the first outcome wins. That outcome may be a cancel from the close button, back
 * press or teardown, or a result forwarded from a child dialog. Policy terms given to
 * setPolicyTerms are passed on to whichever child dialog opens.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.NXPPolicyManager;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPDatePickerView;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundView;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

@Deprecated
public class NPFundsSettlementDialog extends NPDialogBase {
    /**
     * Year and month stay -1 until the date picker confirms, and onConfirm refuses to continue
     * while either is below 1.
     */
    private int currentYear = -1;
    private int currentMonth = -1;
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";
    /**
     * Set in createView and used by every later string lookup, including the alert in onConfirm
     * and the picker callback.
     */
    Context jajpLocalizedContext;

    private List<NXToyTerm> policyTerms;
    private NUILegacyListener resultListener;
    private String itemName;
    private String itemPrice;

    /**
     * Delivers the result first and then dismisses. Because dispatchResult has already cleared the
     * listener, any later teardown cancel finds nothing to call.
     */
    private void handleResult(NXToyResult result) {
        dispatchResult(result);
        dismiss();
    }

    private void onClose() {
        handleResult(createUserCancelResult());
    }

    @SuppressLint("StringFormatMatches")
    private void onConfirm() {

        if (currentYear < 1 || currentMonth < 1) {
            return;
        }

        // The confirmation text is filled with the chosen year and month. Only Yes goes on to
        // validatePolicy; No just closes the alert and leaves this dialog open.
        String msg = String.format(jajpLocalizedContext.getString(R.string.npsettlementfund_birthday_confirm_desc), currentYear, currentMonth);
        NUIAlertDialog confirmDialog = new NUIAlertDialog(getActivity());
        confirmDialog.setMessage(msg);
        confirmDialog.setPositiveButton(jajpLocalizedContext.getString(R.string.yes), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {

                validatePolicy();
            }
        });
        confirmDialog.setNegativeButton(jajpLocalizedContext.getString(R.string.no), null);
        confirmDialog.show();
    }

    /**
     * The cancel result carries the GetPolicyList tag and the SETTLEMENT_FUND_USER_CANCELED code,
     * the same shape the item confirm dialog sends on teardown.
     */
    private NXToyResult createUserCancelResult() {
        NXToyResult result = new NXToyResult();
        result.errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode();
        result.errorText = "user cancel";
        result.errorDetail = "user cancel";
        result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        return result;
    }

    private void dispatchResult(NXToyResult result) {
        // Reading the field into a local and nulling it before the call keeps a listener that
        // reenters this dialog from being called twice.
        NUILegacyListener listener = resultListener;
        if (listener == null) return;
        resultListener = null;
        listener.onResult(result);
    }

    private void showSettlementFundItemConfirm() {

        // Both callbacks from the item confirm dialog forward its result unchanged and dismiss
        // this dialog, so a confirm and a close differ only in the result the child builds.
        final NPFundsSettlementItemConfirmDialog settlementFundItemConfirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        settlementFundItemConfirmDialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onClose(NXToyResult result) {
                handleResult(result);
            }

            @Override
            public void onConfirm(NXToyResult result) {
                handleResult(result);
            }
        });
        settlementFundItemConfirmDialog.setPolicyTerms(policyTerms);
        settlementFundItemConfirmDialog.showDialog(getActivity(), "NPFundsSettlementItemConfirmDialog");
    }

    private void validatePolicy() {

        // Year and month are joined without padding, so 1990 and 5 give "19905" while 1990 and 12
        // give "199012".
        final String yymm = String.format("%s%s", currentYear, currentMonth);

        // The callback dismisses the progress dialog first, on every outcome.
        showProgressDialog();

        NXPPolicyManager.getInstance().putFundsSettlementPolicy(getActivity(), yymm, new NUILegacyListener() {
            @Override
            public void onResult(final NXToyResult putResult) {

                dismissProgressDialog();

                // On failure, only a toast of the error text is shown, on the UI thread. The
                // listener is not called, and the dialog stays open with its confirm button still
                // enabled.
                if (putResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NUIToastUtil.show(getActivity(), putResult.errorText, Toast.LENGTH_SHORT);
                        }
                    });

                    return;
                }

                // NXToyFundsSettlementPolicyResult 타입으로 캐스팅
                NXToyFundsSettlementPolicyResult fundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult) putResult;
                // FundsSettlement Policy 타입인 result.isSubscription 의 status 에 따른 처리
                int status = fundsSettlementPolicyResult.result.isSubscription;
                // Status 0 or 2 opens the fund confirm dialog and 1 opens the item confirm dialog.
                // Any other value opens nothing and leaves this dialog waiting.
                if (status == 0 || status == 2) {
                    NPSettlementFundConfirmDialog settlementFundConfirmDialog = NPSettlementFundConfirmDialog.newInstance(getActivity(), itemName, itemPrice);

                    settlementFundConfirmDialog.setPolicyTerms(policyTerms);
                    settlementFundConfirmDialog.setResultListener(new NPSettlementFundConfirmDialog.NPSettlementFundConfirmListener() {
                        @Override
                        public void onClose() {
                            // Closing the fund confirm dialog cancels this whole flow, while its
                            // onCancel only logs and keeps this dialog alive.
                            NPFundsSettlementDialog.this.onClose();
                        }

                        @Override
                        public void onCancel() {
                            ToyLog.d("On click back button - NPSettlementFundConfirmDialog");
                        }

                        @Override
                        public void onComplete(NXToyResult result) {

                            handleResult(result);
                        }
                    });
                    settlementFundConfirmDialog.showDialog(getActivity(), "NPSettlementFundConfirmDialog");
                } else if (status == 1) {
                    showSettlementFundItemConfirm();
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final NXPSettlementFundView view = (NXPSettlementFundView) inflater.inflate(R.layout.nxp_settlement_fund_view, container, false);

        // Arguments come from newInsatnce; the item name and price read here are reused by both
        // child dialogs.
        Bundle bundle = getArguments();
        itemName = bundle.getString(KEY_ITEM_NAME);
        itemPrice = bundle.getString(KEY_ITEM_PRICE);

        // Strings are always resolved in Japanese, whatever the device locale.
        jajpLocalizedContext = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP);

        view.setTitle(jajpLocalizedContext.getString(R.string.npsettlementfund_title));
        view.setDescriptionText(String.format(jajpLocalizedContext.getString(R.string.npsettlementfund_desc), itemName));

        // A confirmed pick stores the year and month, shows them in the birthday field and enables
        // the confirm button; a cancel keeps any earlier pick.
        final NXPDatePickerView.NXPDatePcikerListener datePickerListener = new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                currentYear = year;
                currentMonth = month;
                String birthday = String.format(jajpLocalizedContext.getString(R.string.npsettlementfund_birthday), currentYear, currentMonth);
                view.setBirthDay(birthday);
                view.setConfirmButtonEnabled(true);
            }

            @Override
            public void onCancel() {

            }
        };

        view.setConfirmButton(jajpLocalizedContext.getString(R.string.confirm), new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {

                onConfirm();
            }
        });

        view.setOnBirthDayEditTextClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {

                // The picker is not shown when the fragment has no activity.
                Activity activity = NPFundsSettlementDialog.this.getActivity();
                if (activity == null) {
                    return;
                }

                NXPDatePickerDialog datePickerDialog = NXPDatePickerDialog.newInstance(activity);
                datePickerDialog.setDatePickerListener(datePickerListener);
                datePickerDialog.showDialog(activity, "NXPDatePickerDialog");
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {

                onClose();
            }
        });

        return view;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Teardown reports a user cancel, which reaches the listener only if no other result was
        // dispatched first.
        dispatchResult(createUserCancelResult());
    }

    @Override
    public void onBackPressed() {

        // Back press is handled the same way as the close button.
        onClose();
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        // A null list is replaced by an empty one, so the field is never null after this call.
        if (policyTerms != null) {
            this.policyTerms = policyTerms;
            return;
        }
        this.policyTerms = new ArrayList<>();
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Stores the default theme under the "android:theme" key, and the item name and price under
     * the keys that createView reads.
     */
    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();
        Bundle args = new Bundle();
        int themeResId = getToyDefaultTheme(activity);
        args.putInt("android:theme", themeResId);
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(args);

        return dialog;
    }
    public static final String TAG = "NPFundsSettlementDialog";
}
