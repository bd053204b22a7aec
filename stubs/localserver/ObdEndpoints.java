// Stand-in for the OBD servers (part of LocalServer): the game-info API (NGM) and the resource CDN
// its setup_file_url names. A game's build is what its operator published in GAMES; the manifest
// and the zlib objects are made from the published bytes as each request names them.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ObdEndpoints {
    /** A game's build as published: its build versions, its resource version and its files. */
    public static final class Game {
        public String mandatoryBuildVersion = "";
        public String optionalBuildVersion = "";
        public String manifestName = "";
        public String executionInfo = "";
        /** A staged build (published as "<package>/<environment>") answers only requests with this token. */
        public String webToken = "";
        /** Resource path (as the game names it) to its bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    /** The published games by package name. */
    public static final Map<String, Game> GAMES = new ConcurrentHashMap<>();

    private static final int OBJECT_SIZE = 32 * 1024 * 1024;
    private static final Pattern OBJECT = Pattern.compile("(.+)\\.(\\d+)\\.([0-9a-f]+)\\.nxgz");

    private ObdEndpoints() {}

    static void register() {
        // /game-info/mobile/<package>/<market>[/<environment>], the environment's build with its token
        LocalServer.route("/game-info/mobile/*", ObdEndpoints::gameInfo);
        // /obd/<package>/<manifest name> or /obd/<package>/<encoded name>.<index>.<hash>.nxgz
        LocalServer.route("/obd/*", ObdEndpoints::resource);
    }

    private static MockResponse gameInfo(RecordedRequest request) {
        String[] path = request.getRequestUrl().encodedPath().split("/");
        Game game = path.length > 4 ? GAMES.get(path.length > 5 ? path[3] + "/" + path[5] : path[3]) : null;
        if (game == null) {
            return LocalServer.json(404, "{}");
        }
        String token = request.getHeader("Authorization");
        if (!game.webToken.equals(token == null ? "" : token)) {
            return LocalServer.json(401, "{}");
        }
        // The CDN is this server, as the request reached it.
        String setupFileUrl = "http://" + request.getHeader("Host") + "/obd/" + path[3];
        JsonObject answer = new JsonObject();
        answer.addProperty("name", path[3]);
        answer.addProperty("package_name", path[3]);
        answer.addProperty("market", Integer.parseInt(path[4]));
        answer.addProperty("market_id", path[4]);
        answer.addProperty("mandatory_build_version", game.mandatoryBuildVersion);
        answer.addProperty("mandatory_build_version_name", game.mandatoryBuildVersion);
        answer.addProperty("optional_build_version", game.optionalBuildVersion);
        answer.addProperty("optional_build_version_name", game.optionalBuildVersion);
        answer.addProperty("build_update_url", "market://details?id=" + path[3]);
        answer.addProperty("gid", path[3]);
        answer.addProperty("service_status", 0);
        answer.addProperty("version", game.manifestName);
        answer.addProperty("setup_file_url", setupFileUrl);
        answer.addProperty("manifest_name", game.manifestName);
        answer.addProperty("execution_info", game.executionInfo);
        answer.add("sub_groups", new JsonArray());
        return LocalServer.json(200, answer.toString());
    }

    private static MockResponse resource(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath().substring("/obd/".length());
        int slash = path.indexOf('/');
        Game game = slash < 0 ? null : GAMES.get(path.substring(0, slash));
        if (game == null) {
            return LocalServer.json(404, "{}");
        }
        String name = path.substring(slash + 1);
        if (name.equals(game.manifestName)) {
            return LocalServer.json(200, manifest(game).toString());
        }
        Matcher object = OBJECT.matcher(name);
        byte[] file = object.matches() ? game.files.get(new String(Base64.getDecoder().decode(object.group(1)), StandardCharsets.UTF_8)) : null;
        byte[] chunk = file == null ? null : chunk(file, Integer.parseInt(object.group(2)));
        if (chunk == null || !sha1(chunk).equals(object.group(3))) {
            return LocalServer.json(404, "{}");
        }
        byte[] compressed = deflate(chunk);
        // A resumed download asks for the bytes from "Range: bytes=<from>-".
        String range = request.getHeader("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (from >= compressed.length && from > 0) {
            return new MockResponse().setResponseCode(416);
        }
        return new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                .setBody(new Buffer().write(Arrays.copyOfRange(compressed, from, compressed.length)));
    }

    /** files: base64 name to its 32 MB objects (SHA-1 of each), their zlib sizes and the file's hash. */
    private static JsonObject manifest(Game game) throws Exception {
        JsonObject files = new JsonObject();
        for (Map.Entry<String, byte[]> file : game.files.entrySet()) {
            JsonObject objects = new JsonObject();
            JsonObject sizes = new JsonObject();
            StringBuilder hashes = new StringBuilder();
            long compressedSize = 0;
            byte[] chunk;
            for (int index = 0; (chunk = chunk(file.getValue(), index)) != null; index++) {
                String hash = sha1(chunk);
                int size = deflate(chunk).length;
                objects.addProperty(String.valueOf(index), hash);
                sizes.addProperty(String.valueOf(index), size);
                hashes.append(hash);
                compressedSize += size;
            }
            JsonObject entry = new JsonObject();
            entry.add("objects", objects);
            entry.add("object_sizes", sizes);
            entry.addProperty("uncompressed_size", file.getValue().length);
            entry.addProperty("compressed_size", compressedSize);
            entry.addProperty("hash", sha1(hashes.toString().getBytes(StandardCharsets.UTF_8)));
            files.add(Base64.getEncoder().encodeToString(file.getKey().getBytes(StandardCharsets.UTF_8)), entry);
        }
        JsonObject manifest = new JsonObject();
        manifest.addProperty("manifest_name", game.manifestName);
        manifest.add("files", files);
        return manifest;
    }

    private static byte[] chunk(byte[] file, int index) {
        long start = (long) index * OBJECT_SIZE;
        return start >= file.length ? null : Arrays.copyOfRange(file, (int) start, (int) Math.min(file.length, start + OBJECT_SIZE));
    }

    private static byte[] deflate(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
