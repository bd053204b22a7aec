/*
 * Represents one HTTP request as a Callable, so that NPANetwork can run it on its pool and wait on
 * the Future. The Builder collects the URL, the method, timeouts, a header map and one optional
 * extra header, and build copies them into the request. call uses initConnection to get a
 * configured connection, connects, passes it to requestGet or requestPost according to the method,
 * and turns timeout, unknown-host and connect failures into responses carrying NXDErrorUtil codes
 * instead of throwing. Both request methods return the status code together with the body text
 * that was read, or null when nothing was read.
 */
package com.callalin.datasdk.network;

import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.datasdk.util.NXDFileManager;
import com.callalin.datasdk.util.NXDLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public class NPARequest implements Callable<NPAResponse> {
    /**
     * These default header names and values fill each new Builder's header map unless apiKey
     * replaces that map.
     */
    private static final String SDK_KEY_1       = "sdkkey1";
    private static final String SDK_KEY_1_VALUE = "YOUR_SDK_KEY_1_VALUE";
    private static final String SDK_KEY_2       = "sdkkey2";
    private static final String SDK_KEY_2_VALUE = "YOUR_SDK_KEY_2_VALUE";
    
    private URL                 url;
    private String              postData;
    private String              method;
    private int                 readTimeout;
    private int                 connectionTimeout;
    /**
     * Each pair in this map is sent as a request header.
     */
    private Map<String, String> apiKey;
    private String              extraKey;
    private String              extraValue;
    
    public static class Builder {
        private URL                 url;
        private String              postData;
        /**
         * Every request is a GET unless post() is called.
         */
        private String              method            = Type.GET;
        private int                 readTimeout       = NPANetwork.TIME_OUT;
        private int                 connectionTimeout = NPANetwork.TIME_OUT;
        /**
         * Each Builder gets its own map that holds the two default headers; passing a map to
         * apiKey replaces this one completely, so the defaults are not merged in.
         */
        private Map<String, String> apiKey            = new HashMap<String, String>() {{
            put(SDK_KEY_1, SDK_KEY_1_VALUE);
            put(SDK_KEY_2, SDK_KEY_2_VALUE);
        }};
        private String              extraKey;
        private String              extraValue;
        
        public Builder() {
        }
        
        /**
         * Parses the string right away, so a malformed URL fails here rather than when the request
         * runs.
         */
        public Builder url(String url) throws MalformedURLException {
            this.url = new URL(url);
            return this;
        }
    
        /**
         * Only one extra header is kept, so a second call overwrites the first.
         */
        public Builder extraHeader(String key, String value) {
            this.extraKey = key;
            this.extraValue = value;
            return this;
        }
        
        /**
         * Setting the body also switches the method to POST, so the order of builder calls does
         * not matter.
         */
        public Builder post(String data) {
            this.postData = data;
            this.method = Type.POST;
            return this;
        }
    
        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
        
        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }
        
        /**
         * A null map is ignored and the default headers stay in place.
         */
        public Builder apiKey(HashMap<String, String> sdkKey) {
            if (sdkKey != null)
                this.apiKey = sdkKey;
            return this;
        }
        
        public NPARequest build() {
            return new NPARequest(this);
        }
    }
    
    /**
     * Private, so the only way to create a request is Builder.build.
     */
    private NPARequest(Builder builder) {
        url               = builder.url;
        postData          = builder.postData;
        method            = builder.method;
        readTimeout       = builder.readTimeout;
        connectionTimeout = builder.connectionTimeout;
        apiKey            = builder.apiKey;
        extraKey          = builder.extraKey;
        extraValue        = builder.extraValue;
    }
    
    @Override
    public NPAResponse call() {
        HttpURLConnection con = null;
        
        try {
            con = initConnection();
            con.connect();
            
            NPAResponse response = null;
            
            if (method.equals(Type.POST))
                response = requestPost(con);
            else if (method.equals(Type.GET))
                response = requestGet(con);
            
            return response;
        }
        catch (SocketTimeoutException e) {
            return new NPAResponse(NXDErrorUtil.NETWORK_TIMEOUT.getCode(), e.getMessage());
        }
        catch (UnknownHostException e) {
            return new NPAResponse(NXDErrorUtil.NETWORK_UNAVAILABLE.getCode(), e.getMessage());
        }
        catch (ConnectException e) {
            return new NPAResponse(NXDErrorUtil.NETWORK_CONNECTION_LOST.getCode(), e.getMessage());
        }
        catch (Exception e) {
            return new NPAResponse(NXDErrorUtil.UNKNOWN_ERROR.getCode(), e.getMessage());
        }
        finally {
            // Runs on every path, including the error paths, so the connection is always released.
            if (con != null)
                con.disconnect();
        }
    }
    
    public HttpURLConnection initConnection() {
        HttpURLConnection connection = null;
        
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(this.method);
            connection.setReadTimeout(this.readTimeout);
            connection.setConnectTimeout(this.connectionTimeout);
        }
        catch (IOException e) {
            NXDLogger.e("HttpURLConnection IOException : " + e.getMessage());
        }
        
        // setDoOutput must be set before requestPost calls getOutputStream, and the UTF-8
        // Content-Type matches the writer that requestPost uses.
        if (this.method.equals(Type.POST)) {
            connection.setRequestProperty("Content-Type", "application/x-ndjson; charset=utf-8");
            connection.setDoOutput(true);
        }
        
        // Each map entry becomes a request header.
        Iterator<Map.Entry<String, String>> i = apiKey.entrySet().iterator();
        
        while (i.hasNext()) {
            Map.Entry<String, String> pair = i.next();
            connection.setRequestProperty(pair.getKey(), pair.getValue());
        }
        
        // Applied after the map, so an extra header with the same name as a map entry replaces
        // that entry's value.
        if (extraKey != null)
            connection.setRequestProperty(extraKey, extraValue);
        
        return connection;
    }
    
    public NPAResponse requestGet(HttpURLConnection con) throws IOException {
        
        InputStream       is          = null;
        BufferedReader    reader      = null;
        StringBuilder     builder     = new StringBuilder();
        String            errorString = null;
        String            inputLine;
        
        // Sends the request and reads the status line, which decides which stream to read.
        int statusCode = con.getResponseCode();
        
        // A 200 reads the normal stream and any other status reads the error stream, which can be
        // null when the server sent no body.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            is = con.getInputStream();
        }
        else {
            is = con.getErrorStream();
        }
        
        reader = is == null ? null : new BufferedReader(new InputStreamReader(is));
        
        // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
        while (reader != null && (inputLine = reader.readLine()) != null) {
            builder.append(inputLine);
        }
        
        NXDFileManager.close(is);
        NXDFileManager.close(reader);
        
        // An empty body is reported as null.
        String resultString = builder.toString().isEmpty() ? null : builder.toString();
        
        // For GET this value carries the body for success and error statuses alike.
        if (resultString != null)
            errorString = resultString;
        
        return new NPAResponse(statusCode, errorString);
    }
    
    public NPAResponse requestPost(HttpURLConnection con) throws IOException {
        OutputStream      os          = null;
        InputStream       is          = null;
        BufferedWriter    writer      = null;
        BufferedReader    reader      = null;
        StringBuilder     builder     = new StringBuilder();
        String            errorString = null;
        String            inputLine;
        
        os     = con.getOutputStream();
        // Writes the body as UTF-8, which matches the charset named in the Content-Type header.
        writer = new BufferedWriter(new OutputStreamWriter((os), "UTF-8"));
        writer.write(postData);
        writer.flush();
        
        int statusCode = con.getResponseCode();
        
        // Only error bodies are read, so a POST that returns 200 always gets a null body.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            is     = con.getErrorStream();
            reader = is == null ? null : new BufferedReader(new InputStreamReader(is));
            
            while (reader != null && (inputLine = reader.readLine()) != null) {
                builder.append(inputLine);
            }
        }
    
        // Reader and writer are closed only after the status code has been read.
        NXDFileManager.close(is);
        NXDFileManager.close(reader);
        NXDFileManager.close(writer);
        
        String resultString = builder.toString().isEmpty() ? null : builder.toString();
        
        if (resultString != null)
            errorString = resultString;
        
        return new NPAResponse(statusCode, errorString);
    }
    
    /**
     * Method names that call and initConnection compare with equals.
     */
    public interface Type {
        String GET  = "GET";
        String POST = "POST";
    }
}
