package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the requests to the IAS server; the postman reads its answers and errors the IAS way.
 */
public abstract class NXToyIASRequest extends NXToyRequest {
    public NXToyIASRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.IAS));
    }
}
