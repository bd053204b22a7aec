/*
 * A Volley request that passes the raw response body bytes to the listener given at construction,
 * unparsed; parseNetworkResponse keeps the body as it is and attaches cache metadata read from the
 * response headers.
 */
package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class NXToyByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
