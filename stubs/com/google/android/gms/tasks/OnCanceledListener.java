// Stand-in for Play services Tasks (com.google.android.gms.tasks): a Task listener.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
