// Stand-in for Volley (com.android.volley): HTTP error answer other than 401/403.
package com.android.volley;

public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
