/*
 * Builds the first step of a two-step settlement-fund agreement flow and reports one outcome to a
 * caller-supplied listener. newInstance stores the item name and price in the arguments, and
 * createView reads them back to fill a Japanese-localized yes/no view. Yes opens
 * NPFundsSettlementItemConfirmDialog with the same item data and the stored policy terms, then
 * forwards that dialog's close or confirm. No completes with a disagree result. The back button
 * cancels, and the close button and teardown report close. Callers set the listener and terms
 * before showing, because they are read only when a result is dispatched or Yes is pressed.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundConfirmView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated yes/no agreement dialog. Every dispatch path clears resultListener before calling it,
 * so each listener set receives at most one of onComplete, onClose or onCancel.
 */
@Deprecated
public class NPSettlementFundConfirmDialog extends NPDialogBase {

    public static final String TAG = "NPSettlementFundConfirmDialog";

    /**
     * Argument keys written by newInstance and read back in createView; both sides must use the
     * same constants.
     */
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    /**
     * Exactly one method is called per registered listener: onComplete for a disagree or confirmed
     * result, onClose for close paths, and onCancel for the back button.
     */
    public interface NPSettlementFundConfirmListener {
        void onComplete(NXToyResult result);
        void onClose();
        void onCancel();
    }

    /**
     * Passed as-is to the item confirm dialog when Yes is pressed; setPolicyTerms swaps null for
     * an empty list.
     */
    private List<NXToyTerm> policyTerms;
    private NPSettlementFundConfirmListener resultListener;

    private String itemName;
    private String itemPrice;

    /**
     * Puts the default theme under the "android:theme" key along with the two item strings, so
     * createView can rely on getArguments() being non-null for dialogs made here.
     */
    public static NPSettlementFundConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPSettlementFundConfirmDialog dialog = new NPSettlementFundConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_ITEM_NAME, itemName);
        bundle.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Reports close when the base class tears the dialog down; if a result was already dispatched,
     * the listener is null and nothing more is sent.
     */
    @Override
    protected void dispatchResultOnTeardown() {
        dispatchClose();
    }

    /**
     * The close button and onCloseBtnClick both route through here, so any back handling in the
     * base class applies to them as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCloseBtnClick() {
        onBackPressed();
    }

    /**
     * Copies the listener and nulls the field before calling it, so a dispatch triggered during
     * the callback or by the later dismiss finds null and returns.
     */
    private void dispatchComplete(NXToyResult result) {
        if (resultListener == null) return;

        NPSettlementFundConfirmListener saved = resultListener;
        resultListener = null;
        saved.onComplete(result);
    }

    private void dispatchClose() {
        if (resultListener == null) return;

        NPSettlementFundConfirmListener saved = resultListener;
        resultListener = null;
        saved.onClose();
    }

    private void dispatchCancel() {
        if (resultListener == null) return;

        NPSettlementFundConfirmListener saved = resultListener;
        resultListener = null;
        saved.onCancel();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final NXPSettlementFundConfirmView view = (NXPSettlementFundConfirmView) inflater.inflate(R.layout.nxp_settlement_fund_confirm_view, container, false);

        // Re-read on every createView; showSettlementFundItemConfirm later uses these fields, so
        // Yes must not be reachable before this runs.
        itemName = getArguments().getString(KEY_ITEM_NAME);
        itemPrice = getArguments().getString(KEY_ITEM_PRICE);

        // Strings always come from the JA_JP resources, whatever the device locale is.
        Context localizedContext = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP);

        view.setTitle(localizedContext.getString(R.string.npsettlementfund_minor_agree_title));
        // itemName is passed twice so the format string can place it in two spots; a template with
        // two %s gets the name in both.
        view.setDescriptionText(String.format(localizedContext.getString(R.string.npsettlementfund_minor_agree_desc), itemName, itemName));
        view.setYesButton(localizedContext.getString(R.string.yes), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                showSettlementFundItemConfirm();
            }
        });
        view.setNoButton(localizedContext.getString(R.string.no), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // Disagreeing is reported as a completed result carrying the
                // SETTLEMENT_FUND_DISAGREE code, not as a cancel. The request tag lets the
                // receiver match it to the policy-list request.
                final NXToyResult result = new NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(),
                        "Not agree",
                        "Not agree"
                );
                result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                // Dispatch runs before dismiss so that the teardown's dispatchClose sees a null
                // listener and does not send a second result.
                dispatchComplete(result);
                NPSettlementFundConfirmDialog.this.dismiss();
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        view.setOnBackButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // Only the back button sends onCancel; the close button instead goes through
                // onBackPressed and ends in onClose at teardown.
                NPSettlementFundConfirmDialog.this.dispatchCancel();
                NPSettlementFundConfirmDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * This dialog stays open under the item dialog. The item dialog's close maps to dispatchClose
     * and its confirm passes its own result to dispatchComplete, and in both cases this dialog is
     * then dismissed.
     */
    private void showSettlementFundItemConfirm() {
        NPFundsSettlementItemConfirmDialog dialog = NPFundsSettlementItemConfirmDialog.newInstance(getActivity(), itemName, itemPrice);
        dialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
            @Override
            public void onClose(NXToyResult result) {
                NPSettlementFundConfirmDialog.this.dispatchClose();
                NPSettlementFundConfirmDialog.this.dismiss();
            }

            @Override
            public void onConfirm(NXToyResult result) {
                NPSettlementFundConfirmDialog.this.dispatchComplete(result);
                NPSettlementFundConfirmDialog.this.dismiss();
            }
        });
        dialog.setPolicyTerms(policyTerms);
        dialog.showDialog(getActivity(), "NPFundsSettlementItemConfirmDialog");
    }

    /**
     * Null becomes an empty list; a non-null list is kept by reference, so later changes by the
     * caller are seen here.
     */
    public void setPolicyTerms(List<NXToyTerm> terms) {
        if (terms == null) {
            this.policyTerms = new ArrayList<>();
        } else {
            this.policyTerms = terms;
        }
    }

    /**
     * Replaces any earlier listener. Registering again after a dispatch makes the next dispatch
     * fire again.
     */
    public void setResultListener(NPSettlementFundConfirmListener listener) {
        this.resultListener = listener;
    }

}
