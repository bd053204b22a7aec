package com.callalin.ngsx;

/**
 * Reads back what the NGS-X stand-in (stubs/native/grap.c) received.
 */
final class NgsXNative {
    static {
        System.loadLibrary("grap");
    }

    static native String takeCalls();
}
