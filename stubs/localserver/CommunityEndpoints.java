// Stand-in for the community servers on the local server: the community API (community info of a
// country, a board or a thread; a board's threads), the forum's SDK pages, the Boara badge count of
// new records (with the Boara key of the SDK key list in StoreEndpoints). It keeps the threads posted to
// each board and answers from what each request carries.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class CommunityEndpoints {
    /** The board of a community its home shows the threads of. */
    private static final long HOME_BOARD_OFFSET = 1;

    /** The threads of each board, newest last. */
    private static final Map<Long, List<JsonObject>> BOARDS = new ConcurrentHashMap<>();
    /** Communities down for maintenance, with the content of their notice. */
    public static final Map<Long, String> MAINTENANCE = new ConcurrentHashMap<>();
    /** Communities whose home is of another type than TYPE6 (e.g. "TYPE4"). */
    public static final Map<Long, String> HOME_TYPE = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(100);

    private CommunityEndpoints() {}

    /** The community of a country: the same id for the same code (letters read as base-36 digits). */
    public static long communityIdOf(String countryCode) {
        return Long.parseLong(countryCode.toLowerCase(), 36);
    }

    /** The board a community's home lists the threads of. */
    public static long homeBoardOf(long communityId) {
        return communityId * 10 + HOME_BOARD_OFFSET;
    }

    /** Posts a thread to a board, as a forum user would; returns its id. */
    public static long post(long boardId, String title) {
        JsonObject thread = new JsonObject();
        long id = SEQUENCE.incrementAndGet();
        thread.addProperty("threadId", id);
        thread.addProperty("boardId", boardId);
        thread.addProperty("title", title);
        thread.addProperty("createDate", String.valueOf(System.currentTimeMillis() / 1000));
        BOARDS.computeIfAbsent(boardId, b -> new CopyOnWriteArrayList<>()).add(thread);
        return id;
    }

    public static void clear() {
        BOARDS.clear();
        MAINTENANCE.clear();
        HOME_TYPE.clear();
    }

    static void register() {
        // Community info: /api/v1/community?clientId=&(communityId=|countryCode=), or the community
        // of a board or thread: /api/v1/{board|thread}/{id}/communityInfo?clientId=
        LocalServer.route("/api/v1/community", request -> {
            HttpUrl url = request.getRequestUrl();
            if (url.queryParameter("clientId") == null) {
                return error(400, 4, "clientId is required.");
            }
            String id = url.queryParameter("communityId");
            String country = url.queryParameter("countryCode");
            if (id == null && (country == null || !country.matches("[A-Za-z]{2}"))) {
                return error(400, 4, "communityId or countryCode is required.");
            }
            return community(id != null ? Long.parseLong(id) : communityIdOf(country));
        });
        LocalServer.route("/api/v1/*", request -> {
            List<String> segments = request.getRequestUrl().pathSegments();
            if (segments.size() != 5 || request.getRequestUrl().queryParameter("clientId") == null
                    && "communityInfo".equals(segments.get(4))) {
                return error(400, 4, "Invalid parameter.");
            }
            long id = Long.parseLong(segments.get(3));
            if ("threads".equals(segments.get(4)) && "board".equals(segments.get(2))) {
                return threads(id, request.getRequestUrl());
            }
            if ("communityInfo".equals(segments.get(4))) {
                // Boards are numbered communityId * 10 + n; a thread's board is the one it was posted to.
                Long board = "board".equals(segments.get(2)) ? Long.valueOf(id) : boardOfThread(id);
                return board == null ? error(404, 8, "No such thread.") : community(board / 10);
            }
            return error(404, 8, "No contents.");
        });
        // The forum's pages the community tabs open.
        for (String page : new String[]{"/sdk/board_*", "/sdk/profile", "/sdk/alarm", "/sdk/fail"}) {
            LocalServer.route(page, WebEndpoints::page);
        }
        // Boara badge: the new records of each sender (prefix + communityId), for a signed-in user
        // with the Boara key.
        LocalServer.route("/boara/box-api/v1/badge", request -> {
            String auth = request.getHeader("Authorization");
            String key = request.getHeader("x-inface-api-key");
            String sender = request.getRequestUrl().queryParameter("senderIds");
            if (auth == null || auth.trim().equals("Toy") || key == null || !key.startsWith("boara-")) {
                return error(401, 14, "Unauthorized.");
            }
            long communityId = Long.parseLong(sender.replaceAll("^\\D+", ""));
            List<JsonObject> threads = BOARDS.getOrDefault(homeBoardOf(communityId), List.of());
            JsonObject result = new JsonObject();
            result.addProperty("newRecordNum", threads.size());
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return LocalServer.json(200, answer.toString());
        });
    }

    private static Long boardOfThread(long threadId) {
        for (Map.Entry<Long, List<JsonObject>> board : BOARDS.entrySet()) {
            for (JsonObject thread : board.getValue()) {
                if (thread.get("threadId").getAsLong() == threadId) {
                    return board.getKey();
                }
            }
        }
        return null;
    }

    /** A community with a TYPE6 home (or its HOME_TYPE) listing its home board's threads, or its maintenance notice. */
    private static MockResponse community(long communityId) {
        String notice = MAINTENANCE.get(communityId);
        if (notice != null) {
            JsonObject detail = new JsonObject();
            detail.addProperty("startDate", "2026.01.01 00:00");
            detail.addProperty("endDate", "2026.01.01 06:00");
            detail.addProperty("content", notice);
            return error(503, 99, "Maintenance.", detail.toString());
        }
        JsonObject place = new JsonObject();
        place.add("banners", new JsonArray());
        place.add("threads", array(BOARDS.getOrDefault(homeBoardOf(communityId), List.of())));
        place.addProperty("isRolling", false);
        JsonObject none = new JsonObject();
        none.add("banners", new JsonArray());
        none.add("threads", new JsonArray());
        none.addProperty("isRolling", false);
        JsonObject home = new JsonObject();
        home.addProperty("communityId", communityId);
        home.add("place1", none);
        home.add("place2", none);
        home.addProperty("communityHomeType", HOME_TYPE.getOrDefault(communityId, "TYPE6"));
        home.add("place3", place);
        JsonObject body = new JsonObject();
        body.addProperty("communityId", communityId);
        body.addProperty("alias", "c" + communityId);
        body.add("communityHome", home);
        return LocalServer.json(200, body.toString());
    }

    /** A board's threads, newest first, at most pageSize of them; a board never posted to is unknown. */
    private static MockResponse threads(long boardId, HttpUrl url) {
        List<JsonObject> all = BOARDS.get(boardId);
        if (all == null) {
            return error(404, 8, "No such board.");
        }
        String size = url.queryParameter("pageSize");
        int pageSize = size == null ? all.size() : Integer.parseInt(size);
        JsonArray threads = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && threads.size() < pageSize; i--) {
            threads.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("threads", threads);
        body.addProperty("totalElements", all.size());
        body.addProperty("totalPages", pageSize == 0 ? 0 : (all.size() + pageSize - 1) / pageSize);
        body.addProperty("numberOfElements", threads.size());
        body.addProperty("boardTitle", "Board " + boardId);
        return LocalServer.json(200, body.toString());
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static MockResponse error(int status, int code, String text) {
        return error(status, code, text, "");
    }

    /** The community API's error body: errorCode, error (text), errorDescription (detail). */
    private static MockResponse error(int status, int code, String text, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.addProperty("error", text);
        body.addProperty("errorDescription", detail);
        return LocalServer.json(status, body.toString());
    }
}
