// Stand-in for Volley (com.android.volley): network threads take requests by priority, send them
// through the Network and deliver the parsed result or error on the main Looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final int NETWORK_THREAD_COUNT = 4;

    private final Network network;
    private final PriorityBlockingQueue<Request<?>> queue = new PriorityBlockingQueue<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public RequestQueue(Cache cache, Network network) {
        this.network = network;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (int i = 0; i < NETWORK_THREAD_COUNT; i++) {
            Thread thread = new Thread(this::dispatchLoop, "Volley-NetworkDispatcher-" + i);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        request.sequence = sequence.incrementAndGet();
        queue.add(request);
        return request;
    }

    private void dispatchLoop() {
        while (true) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(Request<T> request) {
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess()) {
                mainHandler.post(() -> request.deliverResponse(response.result));
            } else {
                mainHandler.post(() -> request.deliverError(response.error));
            }
        } catch (VolleyError error) {
            mainHandler.post(() -> request.deliverError(error));
        } catch (RuntimeException e) {
            VolleyError error = new VolleyError(e);
            mainHandler.post(() -> request.deliverError(error));
        }
    }
}
