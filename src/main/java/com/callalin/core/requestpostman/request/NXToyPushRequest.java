package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the requests to the Push server; the postman reads its answers and errors the Push way.
 */
public abstract class NXToyPushRequest extends NXToyRequest {
    public NXToyPushRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push));
    }
}
