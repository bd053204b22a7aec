// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): a callback.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchaseDataList);
}
