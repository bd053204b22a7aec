/*
 * Answers questions about the current session by reading the shared AppSettings singleton: its
 * peers list, its local camera, screen, text and overlay streams, and its map of forwarders. All
 * members are static and protected or public, and no state is kept here. Lookups scan the peers
 * list in order and return the first match. The forwarder methods shut down or stop entries of the
 * shared map and then remove them, so the map no longer holds them afterwards.
 */
package app.stream;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import app.AppSettings;
import app.log.Log2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StreamHelper {

    /**
     * An empty peers list gives 0 == 0, so this returns true when there are no peers at all.
     */
    protected static boolean allObservers() {
        return countObservers() == AppSettings.getInstance().peers.size();
    }

    protected static int countObservers() {
        int count = 0;
        ArrayList<Peer> peers = AppSettings.getInstance().peers;
        int size = peers.size();

        for(int index = 0; index < size; ++index) {
            Peer peer = peers.get(index);
            // The role match is exact and case-sensitive.
            if (peer.role.equals("observer")) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Derived by subtraction, for example 5 peers with 2 observers gives 3.
     */
    protected static int countNonObservers() {
        int peerCount = AppSettings.getInstance().peers.size();
        return peerCount - countObservers();
    }

    /**
     * Returns the rotation constant of the default display as reported by Display.getRotation.
     */
    protected static int getRotation2() {
        Display display = ((WindowManager)AppSettings.getInstance().context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getRotation();
    }

    /**
     * Fills a two-element array as width then height in pixels from Display.getSize, and logs each
     * value.
     */
    protected static int[] getScreenSize() {
        WindowManager windowManager = (WindowManager) AppSettings.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int[] res = new int[2];
        Point point = new Point();
        display.getSize(point);
        res[0] = point.x;
        res[1] = point.y;
        Log2.debug(res[0] + "");
        Log2.debug(res[1] + "");
        return res;
    }

    /**
     * Builds "user@host" from each peer and compares it with the argument, so a peer with user "u"
     * and host "h" matches only "u@h". A null peers list or no match gives null.
     */
    protected static Peer findClientByAddress(String userAtHost) {
        if (AppSettings.getInstance().peers != null) {
            ArrayList<Peer> peers = AppSettings.getInstance().peers;
            int size = peers.size();

            for (int index = 0; index < size; ++index) {
                Peer peer = peers.get(index);
                if (userAtHost.equals(peer.user + "@" + peer.host)) {
                    return peer;
                }
            }
        }

        return null;
    }

    /**
     * Checks the local camera stream name, then the local screen stream name, then every peer
     * name. The peers list is read without a null check, so it must be non-null whenever neither
     * local stream matches.
     */
    protected static boolean hasClientNamed(String name) {
        if (AppSettings.getInstance().cameraStream != null && AppSettings.getInstance().cameraStream.name.equals(name)) {
            return true;
        } else if (AppSettings.getInstance().screenStream != null && AppSettings.getInstance().screenStream.name.equals(name)) {
            return true;
        } else {
            Iterator iterator = AppSettings.getInstance().peers.iterator();

            Peer peer;
            // Ends with false once the iterator is exhausted, or leaves the loop with true on the
            // first peer whose name matches.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                peer = (Peer)iterator.next();
            } while(!peer.name.equals(name));

            return true;
        }
    }

    /**
     * Compares names exactly and returns the first matching peer, or null when the list is null or
     * nothing matches.
     */
    protected static Peer findClientByName(String name) {
        if (AppSettings.getInstance().peers != null) {
            ArrayList<Peer> peers = AppSettings.getInstance().peers;
            int size = peers.size();

            for(int index = 0; index < size; ++index) {
                Peer peer = peers.get(index);
                if (peer.name.equals(name)) {
                    return peer;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the numeric peer id and returns the first hit, or null.
     */
    protected static Peer findClientById(long id) {
        if (AppSettings.getInstance().peers != null) {
            ArrayList<Peer> peers = AppSettings.getInstance().peers;
            int size = peers.size();

            for(int i = 0; i < size; ++i) {
                Peer client = peers.get(i);
                if (client.id == id) {
                    return client;
                }
            }
        }

        return null;
    }

    /**
     * Looks only at the local camera and screen streams and checks the camera first, so if both
     * shared an id the camera stream would be returned.
     */
    protected static VideoStream findVideoStream(long streamId) {
        if (AppSettings.getInstance().cameraStream != null && AppSettings.getInstance().cameraStream.id == streamId) {
            return AppSettings.getInstance().cameraStream;
        } else {
            return AppSettings.getInstance().screenStream != null && AppSettings.getInstance().screenStream.id == streamId ? AppSettings.getInstance().screenStream : null;
        }
    }

    /**
     * Treats an id as in use if the local camera stream, the local screen stream or any peer
     * carries it. This is the same search order as the finders, and it stops at the first hit.
     */
    protected static boolean hasStreamWithId(long id) {
        boolean has = false;
        if (AppSettings.getInstance().cameraStream != null && AppSettings.getInstance().cameraStream.id == id) {
            has = true;
        } else if (AppSettings.getInstance().screenStream != null && AppSettings.getInstance().screenStream.id == id) {
            has = true;
        } else if (AppSettings.getInstance().peers != null) {
            ArrayList<Peer> peers = AppSettings.getInstance().peers;
            int size = peers.size();

            for(int index = 0; index < size; ++index) {
                Peer peer = peers.get(index);
                if (peer.id == id) {
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    /** True when the transaction is the attach request of this client's camera or screen handle. */
    protected static boolean hasStreamWithTransaction(String transaction) {
        // A handle that is null is skipped rather than compared.
        AppSettings settings = AppSettings.getInstance();
        return (settings.cameraVideoHandle != null && settings.cameraVideoHandle.attachTransaction.equals(transaction))
            || (settings.screenVideoHandle != null && settings.screenVideoHandle.attachTransaction.equals(transaction));
    }

    /**
     * Only the single local text stream is checked, and any other id gives null.
     */
    protected static TextStream findTextStream(long streamId) {
        if (AppSettings.getInstance().textStream != null && AppSettings.getInstance().textStream.id == streamId) {
            return AppSettings.getInstance().textStream;
        } else {
            return null;
        }
    }

    /**
     * Same as the text lookup but against the overlay stream, which is also a TextStream.
     */
    protected static TextStream findOverlayStream(long streamId) {
        if (AppSettings.getInstance().overlayStream != null && AppSettings.getInstance().overlayStream.id == streamId) {
            return AppSettings.getInstance().overlayStream;
        } else {
            return null;
        }
    }

    /**
     * A null object, a missing "video_type" key or a JSON error all give camera. A value equal to
     * "camera" gives camera, and any other string gives screen.
     */
    protected static PeerHandle.PeerHandleType parseVideoType(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return PeerHandle.PeerHandleType.camera;
            }

            if (jsonObject.has("video_type")) {
                String videoTypeName = jsonObject.getString("video_type");
                return videoTypeName.equals(PeerHandle.PeerHandleType.camera.name()) ? PeerHandle.PeerHandleType.camera : PeerHandle.PeerHandleType.screen;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return PeerHandle.PeerHandleType.camera;
    }

    /**
     * Expects a JSON object whose keys are region names and whose values are JSON text. For each
     * key listed in the configured regions, the value is parsed and appended, so {"eu": "{...}",
     * "us": "{...}"} with regions holding only "eu" yields a one-element array.
     */
    protected static JSONArray parseMountpoints(String response) {
        JSONArray regionsToForward = new JSONArray();
        Log2.debug("regions to forward:" + AppSettings.getInstance().regions);

        try {
            JSONObject regions = new JSONObject(response);
            for (int i = 0; i < regions.length(); ++i) {
                String region = regions.names().getString(i);
                if (AppSettings.getInstance().regions.contains(region)) {
                    JSONObject res1 = new JSONObject(regions.getString(region));
                    regionsToForward.put(res1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log2.debug("mountpoints to forward:" + regionsToForward);
        return regionsToForward;
    }

    /**
     * Calls shutdown on every forwarder and clears the map only after the loop. Removing entries
     * while iterating the key set would throw ConcurrentModificationException.
     */
    public static void stopAllForwarders() {
        Set<String> forwarderKeys = AppSettings.getInstance().forwarders.keySet();
        Iterator iterator = forwarderKeys.iterator();
        while(iterator.hasNext()) {
            String forwarderKey = (String)iterator.next();
            Forwarder forwarder = AppSettings.getInstance().forwarders.get(forwarderKey);
            forwarder.shutdown();
        }

        AppSettings.getInstance().forwarders.clear();
    }

    /**
     * Affects only the "screen_video" and "screen_text" entries, calling stop rather than
     * shutdown. Each present entry is removed from the map, and other forwarders are left running.
     */
    public static void stopScreenForwarders() {
        Forwarder screenVideoForwarder = AppSettings.getInstance().forwarders.get("screen_video");
        if (screenVideoForwarder != null) {
            screenVideoForwarder.stop();
            AppSettings.getInstance().forwarders.remove("screen_video");
        }

        Forwarder screenTextForwarder = AppSettings.getInstance().forwarders.get("screen_text");
        if (screenTextForwarder != null) {
            screenTextForwarder.stop();
            AppSettings.getInstance().forwarders.remove("screen_text");
        }
    }
}
