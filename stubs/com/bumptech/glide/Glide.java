// Stand-in for Glide (com.bumptech.glide): the entry point handing out a RequestManager.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Glide {
    private static final RequestManager MANAGER = new RequestManager();

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return MANAGER;
    }

    public static RequestManager with(Activity activity) {
        return MANAGER;
    }

    public static RequestManager with(View view) {
        return MANAGER;
    }
}
