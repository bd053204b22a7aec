// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): a callback.
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
