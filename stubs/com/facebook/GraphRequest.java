// Stand-in for the Facebook SDK (com.facebook): a Graph API request. Only the user's friends
// (newMyFriendsRequest) are served: the friends a test sets with setTestFriends (none until then),
// a page of "limit" (the Graph default, 25, without it) at a time, for the current access token
// only. Callbacks run on the main Looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    private static volatile Map<String, String> testFriends = new LinkedHashMap<>();

    private final AccessToken accessToken;
    private final int offset;
    private Bundle parameters;
    private Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    GraphRequest(AccessToken accessToken, int offset, Bundle parameters) {
        this.accessToken = accessToken;
        this.offset = offset;
        this.parameters = parameters;
    }

    /** Test hook: the signed-in user's friends, their names by their ids, in order. */
    public static void setTestFriends(Map<String, String> friends) {
        testFriends = new LinkedHashMap<>(friends);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, 0, new Bundle());
        if (callback != null) {
            request.callback = response -> callback.onCompleted(
                    response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response);
        }
        return request;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void executeAsync() {
        Callback target = callback;
        GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, null, new FacebookRequestError("Error validating access token: the session is invalid"));
        }
        int limit = Integer.parseInt(parameters.getString("limit", "25"));
        List<Map.Entry<String, String>> friends = new ArrayList<>(testFriends.entrySet());
        JSONArray data = new JSONArray();
        try {
            for (Map.Entry<String, String> friend : friends.subList(Math.min(offset, friends.size()), Math.min(offset + limit, friends.size()))) {
                data.put(new JSONObject().put("id", friend.getKey()).put("name", friend.getValue()));
            }
            GraphRequest next = offset + limit < friends.size() ? new GraphRequest(accessToken, offset + limit, parameters) : null;
            return new GraphResponse(new JSONObject().put("data", data), next, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
