// Stand-in for Volley (com.android.volley): a request that timed out.
package com.android.volley;

public class TimeoutError extends VolleyError {
}
