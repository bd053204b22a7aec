// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): a callback.
package com.gaa.sdk.iap;

public interface StoreInfoListener {
    void onStoreInfoResponse(IapResult iapResult, String storeInfo);
}
