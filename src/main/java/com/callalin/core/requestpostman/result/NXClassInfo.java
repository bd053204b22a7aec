package com.callalin.core.requestpostman.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Base of the result sub-models: they print and turn into a map through their JSON form.
 */
public class NXClassInfo {

    public NXClassInfo() {
    }

    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), new TypeToken<Map<String, Object>>() {}.getType());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
