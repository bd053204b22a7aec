package com.callalin.core.push.request.v2;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.push.result.v2.NXToyGetPolicyResult;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the signed-in user's push policies.
 */
public class NXToyGetPolicyRequest extends NXToyPushRequest {
    public NXToyGetPolicyRequest(@NonNull String locale) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/sdk/push/policy/svcID/" + NXPApplicationConfigManager.getInstance().getServiceId()
                + "/npToken/" + NXToySessionManager.getInstance().getSession().getNptoken());
        Map<String, String> headers = new HashMap<>();
        headers.put("locale", locale);
        headers.put("x-toy-service-id", NXPApplicationConfigManager.getInstance().getServiceId());
        super.putMessageHeader(headers);
        super.setResultClass(NXToyGetPolicyResult.class);
    }
}
