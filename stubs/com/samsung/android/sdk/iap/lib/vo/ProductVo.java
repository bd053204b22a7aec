// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.vo): a catalog product.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ProductVo extends BaseVo {
    public ProductVo(String json) throws JSONException {
        super(json);
    }
}
