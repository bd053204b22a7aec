// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): a catalog product, read from its JSON (productId, type, title,
// price, priceAmountMicros, priceCurrencyCode).
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {
    private final String originalJson;
    private final JSONObject object;

    public ProductDetail(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.object = new JSONObject(originalJson);
    }

    public String getProductId() {
        return object.optString("productId");
    }

    public String getType() {
        return object.optString("type");
    }

    public String getTitle() {
        return object.optString("title");
    }

    public String getPrice() {
        return object.optString("price");
    }

    public String getPriceAmountMicros() {
        return object.optString("priceAmountMicros");
    }

    public String getPriceCurrencyCode() {
        return object.optString("priceCurrencyCode");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "ProductDetail: " + originalJson;
    }
}
