package com.callalin.datasdk.network.request;

import com.callalin.datasdk.network.NPARequest;

import java.net.MalformedURLException;
import java.util.HashMap;

public class NPARequestGet {
    private final String url;
    private final HashMap<String, String> apiKey;
    private final String extraKey;
    private final String extraValue;

    public NPARequestGet(String url, HashMap<String, String> apiKey, String extraKey, String extraValue) {
        this.url = url;
        this.apiKey = apiKey;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    public NPARequest builder() throws MalformedURLException {
        return new NPARequest.Builder().url(url).apiKey(apiKey).extraHeader(extraKey, extraValue).build();
    }
}
