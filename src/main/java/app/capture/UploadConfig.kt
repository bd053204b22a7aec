package app.capture

import app.commandfilter.S3UploadCompleteInfo
import app.commandfilter.S3UploadUrl
import app.room.HttpSupport
import app.room.JanusRoomService
import app.session.SessionTracker
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.lorralor.sharedmodule.DeviceInfo
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Screenshots go to storage through a presigned URL the server hands out; a capture command then
 * tells the server which span of the uploaded screenshots makes up its capture.
 */
object UploadConfig {
    private val json = Json { ignoreUnknownKeys = true }

    /** Uploads one JPEG screenshot of the current session. Failures drop the screenshot. */
    fun upload(jpeg: ByteArray) {
        HttpSupport.scope().launch {
            runCatching {
                val sid = SessionTracker.sessionId
                val target = json.decodeFromString<S3UploadUrl>(
                    JanusRoomService.sendHttpRequest("getUploadUrl", mapOf("sid" to sid, "contentType" to "image/jpeg"))
                )
                val response = DeviceInfo.httpClient.put(target.url) {
                    contentType(ContentType.Image.JPEG)
                    setBody(jpeg)
                }
                val eTag = response.headers[HttpHeaders.ETag].orEmpty()
                val complete = json.encodeToJsonElement(S3UploadCompleteInfo(target.uploadId, target.key, eTag)).jsonObject
                JanusRoomService.sendHttpRequest("completeUpload", complete + ("sid" to sid))
            }.onFailure { println("screenshot upload failed : ${it.message}") }
        }
    }

    /** Asks the server for the capture of a command: the screenshots of its last [durationMs]. */
    fun sendCapture(commandID: String, durationMs: Long) {
        HttpSupport.scope().launch {
            runCatching {
                JanusRoomService.sendHttpRequest(
                    "sendCapture",
                    mapOf("commandID" to commandID, "duration" to durationMs, "sid" to SessionTracker.sessionId)
                )
            }.onFailure { println("send capture failed : ${it.message}") }
        }
    }
}
