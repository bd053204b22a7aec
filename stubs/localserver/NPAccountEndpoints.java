// Stand-in for the SDK's own servers: the endpoints the NPAccount part calls (game meta info, the
// links between SNS members and accounts, Kakao guild chats, url call settings, public IP,
// promotions, the instant-message stream), answering from what each request carries and what earlier requests stored (part of
// the local server in LocalServer).
package localserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class NPAccountEndpoints {
    private static final int INVALID_NPSN = NXToyErrorCode.INVALID_NPSN.getCode();
    /** Error code the server gives for a request it can't serve (missing or unknown target). */
    private static final int INVALID_PARAMETER = 5001;

    /** Game meta info by "npsn/worldId/characterId". */
    private static final Map<String, JsonObject> metaInfos = new ConcurrentHashMap<>();
    /** The account (npsn) each SNS member id is linked to, by "loginType/memberId". */
    private static final Map<String, String> links = new ConcurrentHashMap<>();
    /** Guild chats: chat id to its secret, and the member keys in it by "chatId/memberKey". */
    private static final Map<String, String> chats = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> chatMembers = new ConcurrentHashMap<>();
    /** Guest backup codes: the account (npsn) each was made for, and when it expires. */
    private static final Map<String, String[]> backupCodes = new ConcurrentHashMap<>();
    /** In-app promotions by promotion code (a test's own call puts them). */
    public static final Map<String, JsonArray> promotions = new ConcurrentHashMap<>();
    private static final long BACKUP_CODE_LIFETIME = 7L * 24 * 60 * 60 * 1000;

    /** Whether the service uses instant messages (enterToy's livestream usage): off unless a test turns it on. */
    public static volatile boolean instantMessages;
    /** The open instant-message streams and the topics each subscribed to. */
    private static final Map<WebSocket, Set<String>> streams = new ConcurrentHashMap<>();

    private NPAccountEndpoints() {}

    /** Pushes the message to each stream subscribed to the topic; returns how many it reached. */
    public static int pushInstantMessage(String topic, String body) {
        int reached = 0;
        for (Map.Entry<WebSocket, Set<String>> stream : streams.entrySet()) {
            if (stream.getValue().contains(topic) && stream.getKey().send(topic + "\n" + body)) reached++;
        }
        return reached;
    }

    static void register() {
        // The instant-message stream (IMS websocket): pinged as it opens; a stream subscribes to and
        // unsubscribes from topics ("subscribe\n<topics json>") and is pushed their messages ("<topic>\n<body>").
        LocalServer.route("/ims/live/public/v1/stream", request -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                streams.put(socket, ConcurrentHashMap.newKeySet());
                socket.send("ping");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                String[] command = text.split("\n", 2);
                Set<String> topics = streams.get(socket);
                if (command.length < 2 || topics == null) return;
                for (JsonElement topic : com.google.gson.JsonParser.parseString(command[1]).getAsJsonArray()) {
                    if (command[0].equals("subscribe")) topics.add(topic.getAsString());
                    if (command[0].equals("unsubscribe")) topics.remove(topic.getAsString());
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                streams.remove(socket);
                socket.close(code, reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                streams.remove(socket);
            }
        }));
        LocalServer.route("/sdk/games/setMetaInfo.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            JsonObject meta = metaOf(body);
            meta.add("metaInfo", body.get("metaInfo"));
            metaInfos.put(metaKey(request, body), meta);
            return StartEndpoints.ok(meta);
        });
        LocalServer.route("/sdk/games/getMetaInfo.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            JsonObject meta = metaInfos.get(metaKey(request, body));
            return meta == null ? error(INVALID_PARAMETER, "no meta info") : StartEndpoints.ok(meta);
        });
        LocalServer.route("/sdk/games/deleteMetaInfo.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            return metaInfos.remove(metaKey(request, body)) == null ? error(INVALID_PARAMETER, "no meta info") : StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/games/getMetaInfoListByNpsns.nx", request -> {
            JsonObject contents = new JsonObject();
            for (JsonElement npsn : StartEndpoints.boltBody(request).getAsJsonArray("npsns")) {
                JsonArray list = new JsonArray();
                metaInfos.forEach((key, meta) -> {
                    if (key.startsWith(npsn.getAsString() + "/")) list.add(meta);
                });
                contents.add(npsn.getAsString(), list);
            }
            JsonObject result = new JsonObject();
            result.add("contents", contents);
            return StartEndpoints.ok(result);
        });

        LocalServer.route("/sdk/validateLinkMemIDtoNPSN.nx", request -> {
            String linked = links.get(linkKey(StartEndpoints.boltBody(request)));
            return linked != null && !linked.equals(request.getHeader("npsn"))
                    ? error(INVALID_NPSN, "linked to another account") : StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/validateNPSNtoLinkMemID.nx", request -> {
            String linked = links.get(linkKey(StartEndpoints.boltBody(request)));
            return linked == null || !linked.equals(request.getHeader("npsn"))
                    ? error(INVALID_NPSN, "not linked to this account") : StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/linkMemIDtoNPSN.nx", request -> {
            links.put(linkKey(StartEndpoints.boltBody(request)), request.getHeader("npsn"));
            return StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/unlinkMemIDtoNPSN.nx", request -> {
            String npsn = request.getHeader("npsn");
            String loginType = StartEndpoints.boltBody(request).get("loginType").getAsString();
            links.entrySet().removeIf(link -> link.getKey().startsWith(loginType + "/") && link.getValue().equals(npsn));
            return StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/getNPSNs.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            JsonObject linkWithSNS = new JsonObject();
            JsonArray npSNs = new JsonArray();
            for (JsonElement memberId : body.getAsJsonArray("memIds")) {
                String npsn = links.get(body.get("loginType").getAsString() + "/" + memberId.getAsString());
                JsonArray linked = new JsonArray();
                if (npsn != null) linked.add(Long.parseLong(npsn));
                // one entry a requested id, 0 for a member linked to no account
                npSNs.add(npsn != null ? Long.parseLong(npsn) : 0L);
                linkWithSNS.add(memberId.getAsString(), linked);
            }
            JsonObject result = new JsonObject();
            result.add("linkWithSNS", linkWithSNS);
            result.add("npSNs", npSNs);
            return StartEndpoints.ok(result);
        });

        LocalServer.route("/sdk/kakao/createGuildChat.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String chatId = UUID.randomUUID().toString();
            String chatSecret = UUID.randomUUID().toString();
            chats.put(chatId, chatSecret);
            chatMembers.put(chatId + "/" + body.get("memberKey").getAsString(), true);
            JsonObject result = new JsonObject();
            result.addProperty("chatId", chatId);
            result.addProperty("chatSecret", chatSecret);
            return StartEndpoints.ok(result);
        });
        LocalServer.route("/sdk/kakao/*", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String chatId = body.has("chatId") ? body.get("chatId").getAsString() : "";
            String secret = body.has("chatSecret") ? body.get("chatSecret").getAsString() : "";
            if (!secret.equals(chats.get(chatId))) {
                return error(INVALID_PARAMETER, "no such guild chat");
            }
            String path = request.getRequestUrl().encodedPath();
            String memberKey = body.has("memberKey") ? body.get("memberKey").getAsString() : "";
            if (path.endsWith("/joinGuildChat.nx")) {
                chatMembers.put(chatId + "/" + memberKey, true);
            } else if (path.endsWith("/kickFromGuildChat.nx")) {
                if (chatMembers.remove(chatId + "/" + memberKey) == null) return error(INVALID_PARAMETER, "not a member");
            } else if (path.endsWith("/deleteGuildChat.nx")) {
                chats.remove(chatId);
            }
            return StartEndpoints.ok(new JsonObject());
        });

        LocalServer.route("/sdk/createMGToken.nx", request -> {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            long expireDate = System.currentTimeMillis() + BACKUP_CODE_LIFETIME;
            backupCodes.put(code, new String[] {request.getHeader("npsn"), String.valueOf(expireDate)});
            JsonObject result = new JsonObject();
            result.addProperty("mgToken", code);
            result.addProperty("expireDate", expireDate);
            return StartEndpoints.ok(result);
        });
        LocalServer.route("/sdk/validateMGToken.nx", request -> {
            String[] account = backupAccount(StartEndpoints.boltBody(request));
            return account == null ? error(INVALID_PARAMETER, "invalid backup code") : StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/migration.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String[] account = backupAccount(body);
            if (account == null) {
                return error(INVALID_PARAMETER, "invalid backup code");
            }
            backupCodes.remove(body.get("mgToken").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("guid", account[0]);
            result.addProperty("npToken", UUID.randomUUID().toString());
            return StartEndpoints.ok(result);
        });

        // unregisterService: everything kept for the account goes.
        LocalServer.route("/sdk/unregisterService.nx", request -> {
            String npsn = request.getHeader("npsn");
            metaInfos.keySet().removeIf(key -> key.startsWith(npsn + "/"));
            links.values().removeIf(npsn::equals);
            backupCodes.values().removeIf(account -> account[0].equals(npsn));
            return StartEndpoints.ok(new JsonObject());
        });

        // public IP: the address the request came to the server on (this machine).
        LocalServer.route("/sdk/getPublicIP.nx", request -> {
            JsonObject result = new JsonObject();
            try {
                result.addProperty("ip", java.net.InetAddress.getByName(request.getRequestUrl().host()).getHostAddress());
            } catch (java.net.UnknownHostException e) {
                return error(INVALID_PARAMETER, e.toString());
            }
            return StartEndpoints.ok(result);
        });

        // promotions: those the server runs under the code; a code it holds none under is unknown.
        LocalServer.route("/sdk/getPromotion.nx", request -> {
            String code = StartEndpoints.boltBody(request).get("code").getAsString();
            if (!promotions.containsKey(code)) {
                return error(INVALID_PARAMETER, "no promotion code " + code);
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", code);
            result.add("promotions", promotions.get(code));
            return StartEndpoints.ok(result);
        });

        // url call settings: each placement opens the local page of the same name in the browser
        // (type 1).
        LocalServer.route("/sdk/getUrlCallSettings.nx", request -> {
            JsonArray settings = new JsonArray();
            for (JsonElement placementId : StartEndpoints.boltBody(request).getAsJsonArray("placementIds")) {
                JsonObject setting = new JsonObject();
                setting.addProperty("placementId", placementId.getAsString());
                setting.addProperty("url", request.getRequestUrl().resolve("/plcc/" + placementId.getAsString()).toString());
                setting.addProperty("type", 1);
                settings.add(setting);
            }
            JsonObject result = new JsonObject();
            result.add("urlCallSettings", settings);
            return StartEndpoints.ok(result);
        });
    }

    /** The account of a backup code that is known and not expired; null otherwise. */
    private static String[] backupAccount(JsonObject body) {
        String[] account = body.has("mgToken") ? backupCodes.get(body.get("mgToken").getAsString()) : null;
        return account != null && Long.parseLong(account[1]) > System.currentTimeMillis() ? account : null;
    }

    private static String metaKey(RecordedRequest request, JsonObject body) {
        return request.getHeader("npsn") + "/" + body.get("worldId").getAsString() + "/" + body.get("characterId").getAsString();
    }

    private static JsonObject metaOf(JsonObject body) {
        JsonObject meta = new JsonObject();
        meta.add("worldId", body.get("worldId"));
        meta.add("characterId", body.get("characterId"));
        return meta;
    }

    /** A provider's user who signs in is that account's member of its login type. */
    static void linkSignIn(int loginType, String userId, String npsn) {
        links.putIfAbsent(loginType + "/" + userId, npsn);
    }

    private static String linkKey(JsonObject body) {
        return body.get("loginType").getAsString() + "/" + body.get("memId").getAsString();
    }

    private static MockResponse error(int code, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorText", text);
        answer.addProperty("errorDetail", "");
        return LocalServer.json(200, answer.toString());
    }
}
