package com.callalin.datasdk.feature.infouser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The info_user values set through assignInfoUser. They ride in the body of TOY_ and GameScale_
 * logs and in the periodic info_user log.
 */
public class NPAInfoUser {
    private static final NPAInfoUser INSTANCE = new NPAInfoUser();

    private final Map<String, Object> infoUser = new ConcurrentHashMap<>();

    public static NPAInfoUser getInstance() {
        return INSTANCE;
    }

    public void putInfoUser(String key, Object value) {
        infoUser.put(key, value);
    }

    /**
     * A copy, or null while nothing is assigned.
     */
    public Map<String, Object> makeUpInfoUser() {
        return infoUser.isEmpty() ? null : new HashMap<>(infoUser);
    }

    public void clearPeriodicInfoUser() {
        infoUser.clear();
    }
}
