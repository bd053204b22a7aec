// Stand-in for Volley (com.android.volley): no connection to the server.
package com.android.volley;

public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
