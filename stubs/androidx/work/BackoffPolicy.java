// Stand-in for androidx.work:work-runtime (BackoffPolicy): how a retried work request is delayed.
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL, LINEAR
}
