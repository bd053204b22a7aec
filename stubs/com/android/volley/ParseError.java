// Stand-in for Volley (com.android.volley): a response that could not be parsed.
package com.android.volley;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
