/*
 * Holds one policy entry as a string key, a display name and an enabled flag; only the flag can
 * change after construction, and toString renders the whole object as JSON through NXJsonUtil.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

@Deprecated
public class NXPPushPolicy {
    @Deprecated
    private String key;
    @Deprecated
    private String name;
    @Deprecated
    private boolean enable;

    @Deprecated
    NXPPushPolicy(String key, boolean enable) {
        this.enable = enable;
        this.key = key;
        this.name = "";
    }

    @Deprecated
    public NXPPushPolicy(String key, boolean enable, String name) {
        this.key = key;
        if (key == null) {
            this.key = "";
        }
        this.enable = enable;
        this.name = name;
        if (name == null) {
            this.name = "";
        }
    }

    @Deprecated
    public String getKey() {
        return key;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    @Deprecated
    public boolean isEnabled() {
        return enable;
    }

    @Deprecated
    public void setEnabled(boolean enable) {
        this.enable = enable;
    }

    @Deprecated
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
