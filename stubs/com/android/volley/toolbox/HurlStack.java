// Stand-in for Volley (com.android.volley.toolbox): the HTTP stack, here over okhttp.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class HurlStack {
    private static final String CONTENT_TYPE = "Content-Type";
    private final OkHttpClient client = new OkHttpClient();

    /** Sends the request once and returns the answer, whatever its status. */
    NetworkResponse executeRequest(Request<?> request, int timeoutMs) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        String contentType = request.getBodyContentType();
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (CONTENT_TYPE.equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                } else if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        builder.method(methodName(request.getMethod()), bodyOf(request, contentType));

        OkHttpClient timedClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        try (okhttp3.Response response = timedClient.newCall(builder.build()).execute()) {
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            ResponseBody body = response.body();
            byte[] data = body != null ? body.bytes() : new byte[0];
            return new NetworkResponse(response.code(), data, responseHeaders);
        }
    }

    private static RequestBody bodyOf(Request<?> request, String contentType) {
        int method = request.getMethod();
        if (method != Request.Method.POST && method != Request.Method.PUT && method != Request.Method.PATCH) {
            return null;
        }
        byte[] body = request.getBody();
        return RequestBody.create(body != null ? body : new byte[0], MediaType.parse(contentType));
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.POST: return "POST";
            case Request.Method.PUT: return "PUT";
            case Request.Method.DELETE: return "DELETE";
            case Request.Method.HEAD: return "HEAD";
            case Request.Method.OPTIONS: return "OPTIONS";
            case Request.Method.TRACE: return "TRACE";
            case Request.Method.PATCH: return "PATCH";
            default: return "GET";
        }
    }
}
