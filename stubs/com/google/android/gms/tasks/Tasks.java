// Stand-in for Play services Tasks (com.google.android.gms.tasks): makes finished Tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null, false);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e, false);
    }

    public static <TResult> Task<TResult> forCanceled() {
        return new Task<>(null, null, true);
    }
}
