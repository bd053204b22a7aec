package com.callalin.core.push.result.v2;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;

/**
 * The push policies of the user: the SDK's own (push) and the game's (kind), by policy key.
 */
public class NXToyGetPolicyResult extends NXToyResult {
    public PolicySet push;
    public PolicySet kind;

    public static class PolicySet extends NXClassInfo {
        public Map<String, Policy> policies;
    }

    public static class Policy extends NXClassInfo {
        public Boolean enable;
        public String name;
        public Category category;
    }

    public static class Category extends NXClassInfo {
        public String categoryId;
        public String title;

        public Category() {
        }
    }
}
