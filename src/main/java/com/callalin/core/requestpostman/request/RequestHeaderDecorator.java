package com.callalin.core.requestpostman.request;

import java.util.Map;

/**
 * Adds headers to a request's own when they are read (see {@link NXToyRequest#getMessageHeader()}).
 */
public interface RequestHeaderDecorator {
    Map<String, String> decorate(Map<String, String> headers);
}
