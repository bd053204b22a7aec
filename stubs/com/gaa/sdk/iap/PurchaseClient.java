// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): a store with an empty catalog where nothing is
// paid: each purchase flow ends RESULT_USER_CANCELED. Only a test's setTestPurchase puts one product
// in the catalog whose flow ends with the given purchase (of the quantity and with the developer
// payload the flow asks for), then owned until consumed. Callbacks run on the main Looper.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PurchaseClient {
    public interface ResponseCode {
        int RESULT_OK = 0;
        int RESULT_USER_CANCELED = 1;
        int RESULT_SERVICE_UNAVAILABLE = 2;
        int RESULT_BILLING_UNAVAILABLE = 3;
        int RESULT_ITEM_UNAVAILABLE = 4;
        int RESULT_DEVELOPER_ERROR = 5;
        int RESULT_ERROR = 6;
        int RESULT_ITEM_ALREADY_OWNED = 7;
        int RESULT_ITEM_NOT_OWNED = 8;
        int RESULT_FAIL = 9;
        int RESULT_NEED_LOGIN = 10;
        int RESULT_NEED_UPDATE = 11;
        int RESULT_SECURITY_ERROR = 12;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private static ProductDetail testProduct;
    private static PurchaseData testPurchase;
    private static final Map<String, PurchaseData> OWNED = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the one catalog product, and the purchase its flow ends with (nulls: none). */
    public static synchronized void setTestPurchase(ProductDetail product, PurchaseData purchase) {
        testProduct = product;
        testPurchase = purchase;
        OWNED.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        mainHandler.post(() -> stateListener.onSetupFinished(ok()));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void getStoreInfoAsync(StoreInfoListener storeInfoListener) {
        String storeInfo = Locale.getDefault().getCountry();
        mainHandler.post(() -> storeInfoListener.onStoreInfoResponse(ok(), storeInfo));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            if (testProduct != null && params.productIdList.contains(testProduct.getProductId())) {
                found.add(testProduct);
            }
        }
        mainHandler.post(() -> detailsListener.onProductDetailsResponse(ok(), found));
    }

    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        PurchaseData purchase = null;
        synchronized (PurchaseClient.class) {
            if (testPurchase != null && testPurchase.getProductId().equals(params.productId)) {
                try {
                    purchase = new PurchaseData(new org.json.JSONObject(testPurchase.getOriginalJson()).put("quantity", params.quantity)
                            .put("developerPayload", params.developerPayload).toString(), testPurchase.getSignature());
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new IapResult(ResponseCode.RESULT_USER_CANCELED, "User canceled."), null));
        } else {
            List<PurchaseData> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(ok(), purchases));
        }
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        List<PurchaseData> owned;
        synchronized (PurchaseClient.class) {
            owned = new ArrayList<>(OWNED.values());
        }
        mainHandler.post(() -> purchasesListener.onPurchasesResponse(ok(), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        boolean removed;
        synchronized (PurchaseClient.class) {
            removed = OWNED.remove(params.purchaseData.getPurchaseToken()) != null;
        }
        IapResult result = removed ? ok() : new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseData));
    }

    private static IapResult ok() {
        return new IapResult(ResponseCode.RESULT_OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }
}
