// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.helper): a store with an empty catalog where nothing is
// paid: each payment ends with error 1 (cancelled). Only a test's setTestPurchase puts one product
// in the catalog whose payment ends with the given purchase, owned until consumed. Callbacks run on
// the main Looper.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IapHelper {
    private static final IapHelper INSTANCE = new IapHelper();
    private static ProductVo testProduct;
    private static PurchaseVo testPurchase;
    private static final Map<String, OwnedProductVo> OWNED = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static IapHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** Test hook: the one catalog product, and the purchase its payment ends with (nulls: none). */
    public static synchronized void setTestPurchase(ProductVo product, PurchaseVo purchase) {
        testProduct = product;
        testPurchase = purchase;
        OWNED.clear();
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        operationMode = mode;
    }

    /** productIds is a comma-separated list; an empty string asks for all products. */
    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> products = new ArrayList<>();
        synchronized (IapHelper.class) {
            if (testProduct != null && (productIds.isEmpty() || productIds.contains(testProduct.getItemId()))) {
                products.add(testProduct);
            }
        }
        mainHandler.post(() -> listener.onGetProducts(none(), products));
    }

    public boolean startPayment(String itemId, String obfuscatedAccountId, String obfuscatedProfileId, OnPaymentListener listener) {
        PurchaseVo purchase = null;
        synchronized (IapHelper.class) {
            if (testPurchase != null && testPurchase.getItemId().equals(itemId)) {
                purchase = testPurchase;
                try {
                    OWNED.put(purchase.getPurchaseId(), new OwnedProductVo(purchase.dump()));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (purchase == null) {
            mainHandler.post(() -> listener.onPayment(new ErrorVo(1, "Payment is cancelled.", ""), null));
        } else {
            PurchaseVo done = purchase;
            mainHandler.post(() -> listener.onPayment(none(), done));
        }
        return true;
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> owned;
        synchronized (IapHelper.class) {
            owned = new ArrayList<>(OWNED.values());
        }
        mainHandler.post(() -> listener.onGetOwnedProducts(none(), owned));
        return true;
    }

    /** purchaseIds is a comma-separated list. */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (String purchaseId : purchaseIds.split(",")) {
                boolean removed = OWNED.remove(purchaseId.trim()) != null;
                consumed.add(new ConsumeVo(purchaseId.trim(), removed ? 0 : 1, removed ? "success" : "not owned"));
            }
        }
        mainHandler.post(() -> listener.onConsumePurchasedItems(none(), consumed));
        return true;
    }

    private static ErrorVo none() {
        return new ErrorVo(0, "", "");
    }
}
