package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;

/**
 * What sends a request for NXPRequestPostmanCache (NXToyRequestPostman).
 */
public interface NXPRequestPostmanInterface {
    void postRequest(NXToyRequest request, NXToyRequestListener listener);
}
