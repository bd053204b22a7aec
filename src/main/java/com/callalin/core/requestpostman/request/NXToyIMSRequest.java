package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the requests to the IMS server; the postman reads its answers and errors the IMS way.
 */
public abstract class NXToyIMSRequest extends NXToyRequest {
    public NXToyIMSRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.IMS));
    }
}
