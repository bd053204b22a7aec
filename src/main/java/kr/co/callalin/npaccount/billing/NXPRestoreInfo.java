package kr.co.callalin.npaccount.billing;

import android.util.Base64;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIRestoreParams;

import org.json.JSONObject;

/**
 * What the game hands to a restore: meta and service payload, sent Base64-encoded like
 * NXPPaymentInfo's.
 */
public class NXPRestoreInfo {
    private JSONObject meta;
    private JSONObject servicePayload;

    public NXPRestoreInfo() {
    }

    @ExcludeFromDocs
    public NUIRestoreParams createRestoreParams(boolean showProgressIndicator) {
        String encMeta = null;
        if (meta != null) encMeta = NXStringUtil.base64EncodeStr(meta.toString(), Base64.NO_WRAP);
        String encServicePayload = null;
        if (servicePayload != null) encServicePayload = NXStringUtil.base64EncodeStr(servicePayload.toString(), Base64.NO_WRAP);
        return new NUIRestoreParams.Builder(encMeta, encServicePayload, showProgressIndicator).build();
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public NXPRestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }
}
