/*
 * Wraps a single OkHttp WebSocket for native code and acts as its listener. initialize must come
 * first, because it sets the native pointer, URL and headers that connect and every callback use.
 * connect opens the socket asynchronously. From then on, onOpen, onFailure, onMessage and onClosed
 * run on OkHttp threads, update webSocket and isConnected, and forward each event to a native
 * external with nativePtr. The object is a singleton, so there is only one connection state, and
 * calling initialize again redirects later callbacks to the new pointer.
 */
package com.callalin.platform.inface.livestream

import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPOkHttpClient

object NXPWebSocketAndroid : WebSocketListener() {

    private const val TAG = "NXPWebSocketAndroid"
    private const val NORMAL_CLOSURE_STATUS = 1000
    private var url : String = ""
    /**
     * Keys and values are sent as headers through toString(), whatever their types.
     */
    private var headers: HashMap<Any, Any> = HashMap()

    /**
     * This stays at -1 until initialize runs, so callbacks before that receive -1.
     */
    private var nativePtr : Long = -1
    /**
     * This is set only in onOpen and cleared on failure or close, so send and disconnect return
     * false outside an open session.
     */
    private var webSocket: WebSocket? = null
    private var isConnected : Boolean = false

    fun initialize(nativePtr : Long, url: String, headers : HashMap<Any, Any>) {
        this.nativePtr = nativePtr
        this.url = url
        this.headers = headers
    }

    fun connect() {
        NXPInfaceLog.dd("WebSocket try Connect")

        // Each connect builds a new client, so there is no shared pool between attempts.
        val client = NXPOkHttpClient().build()
        val builder = Request.Builder()
            .url(url)
        headers.forEach { (key, value) -> builder.addHeader(key.toString(), value.toString()) }
        val request = builder.build()


        client.newWebSocket(request, this)
        // ExecutorService.shutdown stops this client's dispatcher from accepting new tasks but
        // lets already submitted work finish.
        client.dispatcher.executorService.shutdown()
    }

    fun disconnect() : Boolean {
        try {
            NXPInfaceLog.dd("WebSocket try disconnect")

            var res = false

            webSocket?.let {
                // close returns false when the socket is already closing or closed.
                res = it.close(NORMAL_CLOSURE_STATUS, "")
            }

            return res
        }
        catch (exception : Exception) {
            NXPInfaceLog.dd("WebSocket try Connect exception $exception")
        }

        return false
    }

    fun send(text : String) : Boolean {
        webSocket?.let {
            // The result reports whether the text was queued, not whether it was delivered.
            return it.send(text)
        } ?: run {
            return false
        }
    }

    fun isConnected() : Boolean {
        return isConnected
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        NXPInfaceLog.dd("onOpen $response")

        // Native is notified after webSocket and isConnected are set, so a send() made from
        // inside ConnectComplete can go out.
        this.webSocket = webSocket
        isConnected = true

        ConnectComplete(nativePtr)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)

        NXPInfaceLog.dd("onFailure Exception $t")
        NXPInfaceLog.dd("Response is ${response?.toString() ?: "null"}")

        // With no HTTP response, for example on a connect error, the code passed is -1. The state
        // is cleared only after the native call returns.
        ConnectFailed(nativePtr, response?.code ?: -1)

        this.webSocket = null
        isConnected = false
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)

        // Only the exact, case-sensitive texts "ping" and "pong" are routed as keepalives. Every
        // other text, including "Ping", goes to MessageReceived.
        if (text == "ping") {
            PingReceived(nativePtr)
            return
        }

        if (text == "pong") {
            PongReceived(nativePtr)
            return
        }

        MessageReceived(nativePtr, text)
    }

    override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        NXPInfaceLog.dd("onClosing $code $reason")
        // This answers the peer's close with the same code and reason, then cancels the socket so
        // it is torn down without waiting.
        webSocket.close(code, reason)
        webSocket.cancel()
    }

    override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        NXPInfaceLog.dd("onClosed : $reason($code)")

        // The native side is told before the fields are reset, so during CloseComplete
        // isConnected() still returns the old value.
        CloseComplete(nativePtr, code)

        this.webSocket = null
        isConnected = false

    }

    external fun ConnectComplete(native_ptr: Long)
    external fun ConnectFailed(native_ptr: Long, code : Int)
    external fun PingReceived(native_ptr : Long)
    external fun PongReceived(native_ptr : Long)
    external fun MessageReceived(native_ptr : Long, text : String)
    external fun CloseComplete(native_ptr : Long, code : Int)
}
