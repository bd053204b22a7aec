// Stand-in for androidx.work:work-runtime (Data): the key/value input handed to a worker.
package androidx.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Data {
    public static final Data EMPTY = new Builder().build();

    private final Map<String, Object> mValues;

    Data(Map<String, Object> values) {
        mValues = Collections.unmodifiableMap(new HashMap<>(values));
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static final class Builder {
        private final Map<String, Object> mValues = new HashMap<>();

        public Builder putString(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public Data build() {
            return new Data(mValues);
        }
    }
}
