// Stand-in for Play services activity recognition (com.google.android.gms.location): registers for transition broadcasts; it needs
// the ACTIVITY_RECOGNITION permission. The stand-in has no sensors, so no transition is ever sent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {
    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission("android.permission.ACTIVITY_RECOGNITION") != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("ACTIVITY_RECOGNITION permission is not granted."));
        }
        return Tasks.forResult(null);
    }
}
