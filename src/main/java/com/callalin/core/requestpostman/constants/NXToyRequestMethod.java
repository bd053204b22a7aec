package com.callalin.core.requestpostman.constants;

/**
 * HTTP method of a Toy request; the value is Volley's {@code Request.Method} code.
 */
public enum NXToyRequestMethod {
    GET(0),
    POST(1),
    PUT(2),
    DELETE(3);

    private final int value;

    NXToyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
