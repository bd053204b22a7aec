package com.callalin.datasdk.thread;

/**
 * Base thread of the SDK's own worker threads; it only carries the thread's name.
 */
public class NPADefaultThread extends Thread {

    public NPADefaultThread(String name) {
        super(name);
    }
}
