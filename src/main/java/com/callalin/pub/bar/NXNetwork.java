package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends JSON requests on a worker thread and hands the answer to a CompleteHandler on that thread.
 * The NXResponse carries the HTTP status under "status"; a request that reaches no server has
 * status 0.
 */
class NXNetwork {
    private static final int TIMEOUT = 60 * 1000;
    private static final ExecutorService _executor = Executors.newCachedThreadPool();

    enum Methods {
        GET,
        POST
    }

    interface CompleteHandler {
        void onResult(NXResponse response);
    }

    static void sendRequest(final Context context, final NXRequest<?> request) {
        _executor.execute(() -> {
            NXResponse response = send(context, request.getMethod(), request.getUrl(), request.getBody(context));
            if (request.getCompleteHandler() != null) {
                request.getCompleteHandler().onResult(response);
            }
        });
    }

    static void sendRequest(final Context context, final Methods method, final String url, final JSONObject body, final CompleteHandler handler) {
        _executor.execute(() -> {
            NXResponse response = send(context, method, url, body);
            if (handler != null) {
                handler.onResult(response);
            }
        });
    }

    private static NXResponse send(Context context, Methods method, String url, JSONObject body) {
        HttpURLConnection connection = null;
        int status = 0;
        JSONObject data = new JSONObject();
        try {
            NXLog.d(method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new NXSSLSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Accept", "application/json");

            if (method == Methods.POST && body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }

            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? readAll(in) : "";
            if (text.trim().length() > 0) {
                data = new JSONObject(text);
            }
        } catch (IOException e) {
            NXLog.w("Request failed: " + url + " (" + e + ")");
        } catch (JSONException e) {
            NXLog.w("Response is not JSON: " + url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        try {
            data.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new NXResponse(context, data);
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
