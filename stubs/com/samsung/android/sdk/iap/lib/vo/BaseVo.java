// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.vo): a value read from its JSON (itemId, itemName, itemPrice,
// itemPriceString, currencyCode, itemDesc, type, consumable).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo {
    final JSONObject object;
    private final String json;

    public BaseVo(String json) throws JSONException {
        this.json = json;
        this.object = new JSONObject(json);
    }

    public String getItemId() {
        return object.optString("itemId");
    }

    public String getItemName() {
        return object.optString("itemName");
    }

    public double getItemPrice() {
        return object.optDouble("itemPrice", 0);
    }

    public String getItemPriceString() {
        return object.optString("itemPriceString");
    }

    public String getCurrencyCode() {
        return object.optString("currencyCode");
    }

    public String getItemDesc() {
        return object.optString("itemDesc");
    }

    public String getType() {
        return object.optString("type");
    }

    public boolean isConsumable() {
        return object.optBoolean("consumable");
    }

    public String dump() {
        return json;
    }
}
