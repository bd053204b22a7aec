// Stand-in for Google Play Billing (com.android.billingclient.api): a store with an empty catalog where
// nothing is paid: each purchase flow ends USER_CANCELED. Only a test's setTestPurchase puts one
// product in the catalog whose flow ends with the given purchase, which is then owned until
// consumed; a test's purchaseOutsideApp is owned at once and told to the connected clients.
// Callbacks run on the main Looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static ProductDetails testProduct;
    private static Purchase testPurchase;
    /** Owned purchases by token; ownership outlives one client, as on the store's side. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    /** Clients whose connection is up: purchases made outside the app reach their listeners. */
    private static final List<BillingClient> CONNECTED = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the one catalog product, and the purchase its flow ends with (nulls: none). */
    public static synchronized void setTestPurchase(ProductDetails product, Purchase purchase) {
        testProduct = product;
        testPurchase = purchase;
        OWNED.clear();
    }

    /** Test hook: a purchase made outside the app (a promo code, Play Points), owned at once. */
    public static void purchaseOutsideApp(Purchase purchase) {
        synchronized (BillingClient.class) {
            OWNED.put(purchase.getPurchaseToken(), purchase);
        }
        for (BillingClient client : CONNECTED) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            client.mainHandler.post(() -> client.listener.onPurchasesUpdated(ok(), purchases));
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        CONNECTED.add(this);
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
        CONNECTED.remove(this);
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? ok()
                : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported.");
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
        BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        mainHandler.post(() -> configListener.onBillingConfigResponse(ok(), config));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.products) {
                if (testProduct != null && testProduct.getProductId().equals(product.productId)
                        && testProduct.getProductType().equals(product.productType)) {
                    found.add(testProduct);
                } else {
                    unfetched.add(new UnfetchedProduct(product.productId, product.productType));
                }
            }
        }
        QueryProductDetailsResult result = new QueryProductDetailsResult(found, unfetched);
        mainHandler.post(() -> detailsListener.onProductDetailsResponse(ok(), result));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            String productId = params.productDetailsParamsList.isEmpty() ? null
                    : params.productDetailsParamsList.get(0).productDetails.getProductId();
            if (testPurchase != null && testPurchase.getProducts().contains(productId)) {
                purchase = testPurchase;
                if (params.obfuscatedAccountId != null) {
                    purchase = purchase.with("obfuscatedAccountId", params.obfuscatedAccountId);
                }
                if (params.obfuscatedProfileId != null) {
                    purchase = purchase.with("obfuscatedProfileId", params.obfuscatedProfileId);
                }
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(ok(), purchases));
        }
        return ok();
    }

    synchronized static BillingResult acknowledge(String purchaseToken) {
        Purchase owned = OWNED.get(purchaseToken);
        if (owned == null) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        }
        OWNED.put(purchaseToken, owned.with("acknowledged", true));
        return ok();
    }

    synchronized static BillingResult consume(String purchaseToken) {
        return OWNED.remove(purchaseToken) != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
    }

    synchronized static List<Purchase> owned(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : OWNED.values()) {
            if (testProduct != null && productType.equals(testProduct.getProductType())) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
