package com.callalin.core.push.request.v2;

import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the signed-in user's push policies; push and kind are sent only when given.
 */
public class NXToyPostPolicyRequest extends NXToyPushRequest {
    public NXToyPostPolicyRequest(@Nullable Map<String, ?> push, @Nullable Map<String, ?> kind) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("x-toy-service-id", NXPApplicationConfigManager.getInstance().getServiceId());
        super.putMessageHeader(headers);

        Map<String, Object> body = new HashMap<>();
        body.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        body.put("npToken", NXToySessionManager.getInstance().getSession().getNptoken());
        body.put("udid", NXToyCommonPreferenceController.getInstance().getUUID());
        body.put("platform", "1");
        if (push != null) body.put("push", push);
        if (kind != null) body.put("kind", kind);
        super.setMessageBody(NXJsonUtil.toJsonString(body).getBytes());
        super.setResultClass(NXToyResult.class);
    }
}
