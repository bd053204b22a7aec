// Stand-in for Play services activity recognition (com.google.android.gms.location): the entry point.
package com.google.android.gms.location;

import android.app.Activity;

public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Activity activity) {
        return new ActivityRecognitionClient(activity);
    }
}
