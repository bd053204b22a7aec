package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A request the postman sends: URL (base + path), method, headers, body bytes and the result class
 * the answer is parsed into.
 */
public class NXToyRequest {
    @NonNull
    private String httpURL = "";
    @NonNull
    private final Map<String, String> messageHeader = new HashMap<>();
    @Nullable
    private byte[] messageBody;
    @NonNull
    private NXToyRequestMethod method = NXToyRequestMethod.POST;
    @NonNull
    private Class<? extends NXToyResult> resultClass = NXToyResult.class;
    @Nullable
    private RequestHeaderDecorator requestHeaderDecorator;

    public void setHttpURLWithoutPath(@Nullable String url) {
        this.httpURL = url != null ? url : "";
    }

    public void addPathToHttpURL(@NonNull String path) {
        this.httpURL = this.httpURL + path;
    }

    @NonNull
    public String getHttpURL() {
        return httpURL;
    }

    /**
     * Adds the headers; a header of the same name is replaced.
     */
    public void putMessageHeader(@NonNull Map<String, String> headers) {
        messageHeader.putAll(headers);
    }

    /**
     * The request's headers, passed through the decorator when one is set.
     */
    public Map<String, String> getMessageHeader() {
        Map<String, String> headers = new HashMap<>(messageHeader);
        RequestHeaderDecorator decorator = requestHeaderDecorator;
        return decorator != null ? decorator.decorate(headers) : headers;
    }

    public void setRequestHeaderDecorator(@Nullable RequestHeaderDecorator requestHeaderDecorator) {
        this.requestHeaderDecorator = requestHeaderDecorator;
    }

    public void setMessageBody(@Nullable byte[] messageBody) {
        this.messageBody = messageBody;
    }

    @Nullable
    public byte[] getMessageBody() {
        return messageBody;
    }

    @NonNull
    public NXToyRequestMethod getMethod() {
        return method;
    }

    public void setMethod(@NonNull NXToyRequestMethod method) {
        this.method = method;
    }

    @NonNull
    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }

    public void setResultClass(@NonNull Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }
}
