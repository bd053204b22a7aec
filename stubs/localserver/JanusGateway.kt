// Stand-in for the Janus WebRTC gateway (WebSocket JSON protocol, videoroom plugin): a local okhttp
// MockWebServer on 127.0.0.1 whose sockets answer each request from what it carries. There is no
// media: answers mirror the offer's m-lines and one loopback candidate is trickled.
package localserver

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object JanusGateway {
    /** Every request received: its "janus" type, or "message:<body.request>" for plugin messages. */
    @JvmField val received = CopyOnWriteArrayList<String>()
    /** The recording file names the publishers asked for. */
    @JvmField val recordings = CopyOnWriteArrayList<String>()
    private val ids = AtomicLong(1000)
    private val sessions = mutableSetOf<Long>()
    private var server: MockWebServer? = null

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@JanusGateway) {
            handle(webSocket, JSONObject(text))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {}
    }

    /** Starts the gateway once and returns its WebSocket URL. */
    @JvmStatic
    @Synchronized
    fun url(): String {
        val gateway = server ?: MockWebServer().also {
            it.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(listener)
            }
            it.start(InetAddress.getByName("127.0.0.1"), 0)
            server = it
        }
        return "ws://127.0.0.1:${gateway.port}/janus"
    }

    private fun handle(socket: WebSocket, request: JSONObject) {
        val type = request.getString("janus")
        val transaction = request.optString("transaction")
        val session = request.optLong("session_id")
        val handle = request.optLong("handle_id")
        val body = request.optJSONObject("body")
        received += if (type == "message") "message:${body?.optString("request")}" else type
        fun reply(janus: String) = JSONObject().put("janus", janus).put("transaction", transaction).apply { if (session != 0L) put("session_id", session) }
        fun event(janus: String) = JSONObject().put("janus", janus).put("session_id", session).put("sender", handle)
        if (type != "create" && session !in sessions) {
            socket.send(reply("error").put("error", JSONObject().put("code", 458).put("reason", "No such session")).toString())
            return
        }
        when (type) {
            "create" -> ids.incrementAndGet().let { sessions += it; socket.send(reply("success").put("data", JSONObject().put("id", it)).toString()) }
            "attach" -> socket.send(reply("success").put("data", JSONObject().put("id", ids.incrementAndGet())).toString())
            "message" -> {
                socket.send(reply("ack").toString())
                val ev = reply("event").put("sender", handle)
                when (body?.optString("request")) {
                    "join" -> socket.send(ev.put("plugindata", plugin(JSONObject().put("videoroom", "joined")
                        .put("room", body.optLong("room")).put("id", ids.incrementAndGet()).put("publishers", JSONArray()))).toString())
                    "configure" -> {
                        if (body.optBoolean("record")) recordings += body.optString("filename")
                        val offer = request.getJSONObject("jsep").getString("sdp")
                        socket.send(ev.put("plugindata", plugin(JSONObject().put("videoroom", "event").put("configured", "ok")))
                            .put("jsep", JSONObject().put("type", "answer").put("sdp", answer(offer))).toString())
                        socket.send(event("trickle").put("candidate", JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0)
                            .put("candidate", "candidate:2 1 udp 2122260223 127.0.0.1 20000 typ host")).toString())
                    }
                }
            }
            "trickle" -> {
                socket.send(reply("ack").toString())
                if (request.getJSONObject("candidate").optBoolean("completed")) socket.send(event("webrtcup").toString())
            }
            "keepalive" -> socket.send(reply("ack").toString())
            "hangup" -> {
                socket.send(reply("success").toString())
                socket.send(event("hangup").put("reason", "Close PC").toString())
            }
            "detach" -> socket.send(reply("success").toString())
            "destroy" -> { sessions.remove(session); socket.send(reply("success").toString()) }
        }
    }

    private fun plugin(data: JSONObject) = JSONObject().put("plugin", "janus.plugin.videoroom").put("data", data)

    /** Receives each m-line of the offer, with the offer's mid. */
    private fun answer(offer: String) = buildString {
        append("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        offer.split("\r\n").filter { it.startsWith("m=") || it.startsWith("a=mid:") }.forEach {
            append(it).append("\r\n")
            if (it.startsWith("m=")) append("a=recvonly\r\n")
        }
    }
}
