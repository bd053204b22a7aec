/*
 * Shows the item name and price with the policy terms and asks the user to confirm the purchase.
 * It then reports either a confirm or a close through NPSettlementFundItemConfirmListener. Confirm
 * goes through a Yes/No alert; Yes sends a result built with code 0 and the GetPolicyList tag and
 * dismisses the dialog. Teardown sends a SETTLEMENT_FUND_USER_CANCELED result through onClose.
 * Both paths share one listener field that is cleared before use, so at most one callback reaches
 * the listener.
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
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPSettlementFundItemConfirmView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {
    public static final String KEY_ITEM_NAME = "itemName";
    public static final String KEY_ITEM_PRICE = "itemPrice";

    /**
     * Japanese-localized context built in createView and used for the title and the button labels.
     */
    Context jajpLocalizedContext;

    private List<NXToyTerm> policyTerms;
    private NPSettlementFundItemConfirmListener resultListener;
    private String itemName;
    private String itemPrice;
    public static final String TAG = "NPFundsSettlementItemConfirmDialog";

    private void onConfirm() {

        NUIAlertDialog confirmDialog = new NUIAlertDialog(getActivity());
        // The alert text repeats the item name and price inline rather than through string
        // resources, and No closes only the alert.
        confirmDialog.setMessage(String.format("この内容で間違いありませんか？\n\n商品: [%s]\n価格: [%s]\n\n", itemName, itemPrice));
        confirmDialog.setPositiveButton(jajpLocalizedContext.getString(R.string.yes), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                // Confirm is dispatched before dismiss and clears the listener, so the teardown
                // cancel cannot follow it.
                NXToyResult result = new NXToyResult(0, "", "");
                result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                dispatchConfirm(result);
                NPFundsSettlementItemConfirmDialog.this.dismiss();
            }
        });
        confirmDialog.setNegativeButton(jajpLocalizedContext.getString(R.string.no), null);
        confirmDialog.show();
    }

    private void dispatchClose(NXToyResult result) {
        // dispatchClose and dispatchConfirm null the shared field before calling, so whichever
        // runs first is the only one delivered.
        NPSettlementFundItemConfirmListener listener = resultListener;
        if (listener == null) return;
        resultListener = null;
        listener.onClose(result);
    }

    private void dispatchConfirm(NXToyResult result) {
        NPSettlementFundItemConfirmListener listener = resultListener;
        if (listener == null) return;
        resultListener = null;
        listener.onConfirm(result);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final NXPSettlementFundItemConfirmView view = (NXPSettlementFundItemConfirmView) inflater.inflate(R.layout.nxp_settlement_fund_item_confirm_view, container, false);

        Bundle bundle = getArguments();
        itemName = bundle.getString(KEY_ITEM_NAME);
        itemPrice = bundle.getString(KEY_ITEM_PRICE);

        jajpLocalizedContext = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP);

        view.setTitle(jajpLocalizedContext.getString(R.string.npsettlementfund_item_confirm_title));
        view.setItemNameText(String.format("商品: [%s]", itemName));
        view.setItemPriceText(String.format("価格: [%s]", itemPrice));

        // Terms are read only while the view is built, so setPolicyTerms must be called before
        // that. Null entries are skipped, and each row opens the detail for its own termID.
        if (policyTerms != null) {
            for (int i = 0; i < policyTerms.size(); i++) {
                final NXToyTerm nxToyTerm = policyTerms.get(i);
                if (nxToyTerm != null) {
                    view.addTerm(nxToyTerm.title, new NUIClickListener() {
                        @Override
                        protected void onSwallowClick(@NonNull View view) {

                            NXPTermsManager.getInstance().showTermsDetail(getActivity(), nxToyTerm.termID);
                        }
                    });
                }
            }
        }

        view.setOnConfirmButton(jajpLocalizedContext.getString(R.string.npsettlementfund_item_purchase), new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {

                onConfirm();
            }
        });

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {

                // The close button goes through onBackPressed, which here only defers to the base
                // class.
                NPFundsSettlementItemConfirmDialog.this.onBackPressed();
            }
        });

        return view;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // This cancel result matches the one NPFundsSettlementDialog builds, so its handleResult
        // forwards a user cancel to the outer listener.
        NXToyResult result = new NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), "user cancel", "user cancel");
        result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        dispatchClose(result);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface NPSettlementFundItemConfirmListener {
        void onClose(NXToyResult result);

        void onConfirm(NXToyResult result);
    }

    public void setPolicyTerms(List<NXToyTerm> policyTerms) {
        // A null list leaves an empty list in place; otherwise the caller's list is kept as is.
        this.policyTerms = new ArrayList<>();
        if (policyTerms != null) {
            this.policyTerms = policyTerms;
        }
    }

    public void setResultListener(NPSettlementFundItemConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Uses the same argument layout as NPFundsSettlementDialog.newInsatnce, and createView reads
     * the item name and price back from these keys.
     */
    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String itemPrice) {
        NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();
        Bundle args = new Bundle();
        int themeResId = getToyDefaultTheme(activity);
        args.putInt("android:theme", themeResId);
        args.putString(KEY_ITEM_NAME, itemName);
        args.putString(KEY_ITEM_PRICE, itemPrice);
        dialog.setArguments(args);
        return dialog;
    }
}
