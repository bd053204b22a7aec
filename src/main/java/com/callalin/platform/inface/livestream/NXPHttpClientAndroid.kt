/*
 * Sends one HTTP request asynchronously through OkHttp and reports the outcome to native code
 * through OnResponse, using the nativePtr given at construction. sendRequest turns an NXPRequest
 * into an OkHttp call and enqueues it. The callback then runs later on an OkHttp thread. A
 * transport failure reports status -1 with the exception text and null headers. Any received
 * response reports its real status code and its headers.
 */
package com.callalin.platform.inface.livestream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPRequest
import com.callalin.platform.inface.network.asOKHttpCall
import java.io.IOException

class NXPHttpClientAndroid(
    val nativePtr: Long,
    val url: String
) {
    private val TAG = "NXPHttpClientAndroid"

    fun sendRequest(method: String, headers: HashMap<String, String>?, body: String) {
        NXPInfaceLog.dd("Httpclient request url $url")
        NXPInfaceLog.dd("Httpclient sendRequest $method $body")

        val request = NXPRequest(url, method, headers, body).asOKHttpCall()
        request.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                NXPInfaceLog.dd("Httpclient onFailure $e")
                OnResponse(nativePtr, -1, "$e", null)
            }

            override fun onResponse(call: Call, response: Response) {
                var body = "null"
                // Only a 200 response has its body read. Any other status sends the response's own
                // string form in place of the body.
                if (response.code == 200) {
                    body = try {
                        // A missing body becomes the literal text "null", not a null reference.
                        response.body?.string() ?: "null"
                    } catch (e: IOException) {
                        NXPInfaceLog.dd("Httpclient onFailure $e")
                        // A failed body read is reported like a transport failure, with -1 and no
                        // headers. The return skips the second OnResponse below.
                        response.close()
                        OnResponse(nativePtr, -1, "$e", null)
                        return
                    }
                } else {
                    body = response.toString()
                }

                // The stdlib toMap keeps one value per header name, the last one seen, so repeated
                // headers lose earlier values.
                val map  = response.headers.toMap()

                OnResponse(nativePtr, response.code, body, map)
                // The response is closed only after native code has received the body and headers.
                response.close()
            }
        })
    }

    external fun OnResponse(nativePtr : Long, statusCode : Int, responseText : String?, headers: Map<String, String>?)
}
