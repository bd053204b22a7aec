// Stand-in for the Lorralor capture-kit server (REST API): login with commands, presigned
// screenshot uploads, captures, Janus room info, skipped-command reports and pings, answering from
// what each request carries (part of the local server in LocalServer). The room info points at the
// local Janus gateway stand-in (JanusGateway).
package localserver

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object LorralorEndpoints {
    /** The commands handed to each user (toyKey) at login. */
    @JvmField val commands = ConcurrentHashMap<String, JSONArray>()
    /** Route and JSON body of every POST, in arrival order. */
    @JvmField val posts = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    /** Stored objects: key to bytes, from presigned uploads. */
    @JvmField val objects = ConcurrentHashMap<String, ByteArray>()
    private val pendingUploads = ConcurrentHashMap<String, String>()
    private val nextId = AtomicInteger(1)

    fun posted(route: String): List<JSONObject> = posts.filter { it.first == route }.map { it.second }

    @JvmStatic
    fun register() {
        for (route in listOf("loginWithData", "getUploadUrl", "completeUpload", "getJanusRoomInfo", "ping", "reportSkippedCommand", "sendCapture")) {
            LocalServer.route("/$route") { post(route, it) }
        }
        LocalServer.route("/upload/*") { put(it.requestUrl!!.encodedPath.removePrefix("/upload/"), it.body.readByteArray()) }
    }

    private fun post(route: String, request: RecordedRequest): MockResponse {
        val body = request.body.readUtf8().let { if (it.isBlank()) JSONObject() else JSONObject(it) }
        posts += route to body
        return when (route) {
            "loginWithData" -> login(body)
            "getUploadUrl" -> uploadUrl(body, request)
            "completeUpload" -> complete(body)
            "getJanusRoomInfo" -> roomInfo(body)
            else -> LocalServer.json(200, "{}")
        }
    }

    private fun login(body: JSONObject): MockResponse {
        if (body.optString("password").isEmpty() || body.optString("toyKey").isEmpty()) {
            return LocalServer.json(401, "{\"error\":\"E401 no token\"}")
        }
        val answer = JSONObject().put("commandList", commands[body.getString("toyKey")] ?: JSONArray()).put("refreshInterval", 3_600_000)
        return LocalServer.json(200, answer.toString())
    }

    private fun uploadUrl(body: JSONObject, request: RecordedRequest): MockResponse {
        val uploadId = "upload-${nextId.getAndIncrement()}"
        val key = "screenshots/${body.optString("sid")}/$uploadId.jpg"
        pendingUploads[uploadId] = key
        val url = request.requestUrl!!.newBuilder().encodedPath("/upload/$key").build().toString()
        return LocalServer.json(200, JSONObject().put("uploadId", uploadId).put("key", key).put("url", url).toString())
    }

    private fun put(key: String, bytes: ByteArray): MockResponse {
        objects[key] = bytes
        return MockResponse().setHeader("ETag", etag(bytes))
    }

    private fun complete(body: JSONObject): MockResponse {
        val key = pendingUploads.remove(body.optString("uploadId"))
        val bytes = key?.let { objects[it] }
        if (key != body.optString("key") || bytes == null || etag(bytes) != body.optString("ETag")) {
            return LocalServer.json(400, "{\"error\":\"E400 upload does not match\"}")
        }
        return LocalServer.json(200, JSONObject().put("key", key).toString())
    }

    private fun roomInfo(body: JSONObject): MockResponse {
        val commandID = body.optString("commandID")
        if (commandID.isEmpty()) return LocalServer.json(404, "{\"error\":\"E404 no room\"}")
        val roomId = commandID.hashCode().toLong() and 0xffffff
        val room = JSONObject().put("socketUrl", JanusGateway.url()).put("id", roomId)
            .put("janusRoomId", roomId).put("janusRoomPin", "pin-$roomId")
        return LocalServer.json(200, JSONObject().put("videoRoom", JSONObject().put("KR", room)).toString())
    }

    private fun etag(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
