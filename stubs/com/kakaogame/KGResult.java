// Stand-in for the Kakao Games SDK (com.kakaogame): the outcome of a call (code 200 on success).
package com.kakaogame;

public class KGResult<T> {
    static final int SUCCESS = 200;
    static final int USER_CANCELED = 9001;
    static final int NOT_LOGGED_IN = 4010;

    private final int code;
    private final String description;
    private final T content;

    KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "OK", content);
    }

    static <T> KGResult<T> failure(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return description;
    }

    public T getContent() {
        return content;
    }
}
