// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.vo): an owned purchase (adds purchaseId, purchaseDate,
// obfuscatedAccountId, obfuscatedProfileId to the base fields).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String json) throws JSONException {
        super(json);
    }

    public String getPurchaseId() {
        return object.optString("purchaseId");
    }

    public String getPurchaseDate() {
        return object.optString("purchaseDate");
    }

    public String getObfuscatedAccountId() {
        return object.optString("obfuscatedAccountId");
    }

    public String getObfuscatedProfileId() {
        return object.optString("obfuscatedProfileId");
    }
}
