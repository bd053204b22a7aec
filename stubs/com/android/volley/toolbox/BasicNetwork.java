// Stand-in for Volley (com.android.volley.toolbox): sends a request through the stack, retrying
// by its RetryPolicy, and turns failures into the VolleyError kinds.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BasicNetwork implements Network {
    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        while (true) {
            NetworkResponse response;
            try {
                response = stack.executeRequest(request, retryPolicy.getCurrentTimeout());
            } catch (SocketTimeoutException e) {
                retryPolicy.retry(new TimeoutError());
                continue;
            } catch (IOException e) {
                if (e.getCause() instanceof SocketTimeoutException) {
                    retryPolicy.retry(new TimeoutError());
                    continue;
                }
                throw new NoConnectionError(e);
            }
            int status = response.statusCode;
            if (status >= 200 && status < 300) {
                return response;
            }
            if (status == 401 || status == 403) {
                retryPolicy.retry(new AuthFailureError(response));
                continue;
            }
            throw new ServerError(response);
        }
    }
}
