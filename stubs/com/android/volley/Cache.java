// Stand-in for Volley (com.android.volley): a response cache; only its entry type is used here.
package com.android.volley;

import java.util.Map;

public interface Cache {
    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
