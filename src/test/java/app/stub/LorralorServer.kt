// Test stand-in for the Lorralor capture-kit server (REST API): a local okhttp MockWebServer on
// 127.0.0.1 that answers each route from what the request carries.
package app.stub

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LorralorServer(private val gatewayUrl: String? = null) : Dispatcher() {
    /** The commands handed to each user (toyKey) at login, as JSON objects. */
    val commands = ConcurrentHashMap<String, JSONArray>()
    /** Route and JSON body of every POST, in arrival order. */
    val posts = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    /** Stored objects: key to bytes, from presigned uploads. */
    val objects = ConcurrentHashMap<String, ByteArray>()
    private val pendingUploads = ConcurrentHashMap<String, String>()
    private var nextId = 1

    val server = MockWebServer().also {
        it.dispatcher = this
        it.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    val url: String get() = "http://127.0.0.1:${server.port}"

    fun posted(route: String): List<JSONObject> = posts.filter { it.first == route }.map { it.second }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.orEmpty()
        if (request.method == "PUT" && path.startsWith("/upload/")) return put(path.removePrefix("/upload/"), request.body.readByteArray())
        val route = path.trimStart('/')
        val body = request.body.readUtf8().let { if (it.isBlank()) JSONObject() else JSONObject(it) }
        posts += route to body
        return when (route) {
            "loginWithData" -> login(body)
            "getUploadUrl" -> uploadUrl(body)
            "completeUpload" -> complete(body)
            "getJanusRoomInfo" -> roomInfo(body)
            "ping", "reportSkippedCommand", "sendCapture" -> json(JSONObject())
            else -> MockResponse().setResponseCode(404).setBody("{\"error\":\"E404 no route $route\"}")
        }
    }

    private fun login(body: JSONObject): MockResponse {
        if (body.optString("password").isEmpty() || body.optString("toyKey").isEmpty()) {
            return MockResponse().setResponseCode(401).setBody("{\"error\":\"E401 no token\"}")
        }
        return json(JSONObject().put("commandList", commands[body.getString("toyKey")] ?: JSONArray()).put("refreshInterval", 3_600_000))
    }

    private fun uploadUrl(body: JSONObject): MockResponse {
        val uploadId = "upload-${nextId++}"
        val key = "screenshots/${body.optString("sid")}/$uploadId.jpg"
        pendingUploads[uploadId] = key
        return json(JSONObject().put("uploadId", uploadId).put("key", key).put("url", "$url/upload/$key"))
    }

    private fun put(key: String, bytes: ByteArray): MockResponse {
        objects[key] = bytes
        return MockResponse().setHeader("ETag", etag(bytes))
    }

    private fun complete(body: JSONObject): MockResponse {
        val key = pendingUploads.remove(body.optString("uploadId"))
        val bytes = key?.let { objects[it] }
        if (key != body.optString("key") || bytes == null || etag(bytes) != body.optString("ETag")) {
            return MockResponse().setResponseCode(400).setBody("{\"error\":\"E400 upload does not match\"}")
        }
        return json(JSONObject().put("key", key))
    }

    private fun roomInfo(body: JSONObject): MockResponse {
        val commandID = body.optString("commandID")
        if (commandID.isEmpty() || gatewayUrl == null) return MockResponse().setResponseCode(404).setBody("{\"error\":\"E404 no room\"}")
        val roomId = commandID.hashCode().toLong() and 0xffffff
        val room = JSONObject().put("socketUrl", gatewayUrl).put("restUrl", url).put("id", roomId)
            .put("janusRoomId", roomId).put("janusRoomPin", "pin-$roomId")
        return json(JSONObject().put("videoRoom", JSONObject().put("KR", room)))
    }

    private fun etag(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun json(body: JSONObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    fun close() = server.shutdown()
}
