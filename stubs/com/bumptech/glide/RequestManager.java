// Stand-in for Glide (com.bumptech.glide): starts loads and remembers the latest one per view, so
// a newer load or clear() replaces a pending one.
package com.bumptech.glide;

import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestManager {
    private final Map<View, RequestBuilder> current = new WeakHashMap<>();

    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(this, url);
    }

    public void clear(View view) {
        synchronized (current) {
            current.remove(view);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    void track(View view, RequestBuilder request) {
        synchronized (current) {
            current.put(view, request);
        }
    }

    boolean isCurrent(View view, RequestBuilder request) {
        synchronized (current) {
            return current.get(view) == request;
        }
    }
}
