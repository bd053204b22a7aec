// Stand-in for the Facebook SDK (com.facebook): the answer of a Graph API request (GraphRequest).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final GraphRequest nextRequest;
    private final FacebookRequestError error;

    public enum PagingDirection {
        NEXT
    }

    GraphResponse(JSONObject jsonObject, GraphRequest nextRequest, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.nextRequest = nextRequest;
        this.error = error;
    }

    public final JSONObject getJSONObject() {
        return jsonObject;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    /** The request of the next page (null after the last). */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return nextRequest;
    }
}
