package app.capture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.SurfaceView
import app.room.HttpSupport
import app.room.JanusRoomService
import app.session.SessionTracker
import app.session.TaskScheduler
import app.stream.SdkClient
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.board.NUIWeb
import io.lorralor.apptest.NexonGSMTKService
import io.lorralor.sdk.common.util.ViewCapture
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.Await
import kr.co.callalin.npaccount.TestAccount
import kr.co.callalin.npaccount.lorralor.MTKSDK
import localserver.JanusGateway
import localserver.LocalServer
import localserver.LocalServerApplication
import localserver.LorralorEndpoints as server
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CaptureKitTest {
    private val url = LocalServer.start()
    private val surveys = CopyOnWriteArrayList<String>()
    private val logs = CopyOnWriteArrayList<String>()

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** A stream a failed test left asked for or in progress would make the next recording skip. */
    @After
    fun endStream() {
        SdkClient.onActivityResult(SdkClient.REQUEST_MEDIA_PROJECTION, Activity.RESULT_CANCELED, null)
        SdkClient.stop("test end")
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    /** The game's player, signed in before; NPAccount.initialize then logs the kit in with the service's usage. */
    private fun signIn(user: String) = NXToySessionManager.getInstance().onUpdateUser(
        NXPUpdatedUser.Builder().setUserId(user).setNpToken("np-$user").setLoginType(9999).build())

    private fun command(id: String, action: String, duration: Long = 0) = JSONObject()
        .put("commandID", id).put("authToken", "token-$id")
        .put("filter", JSONObject().put("type", "stage").put("conditions", JSONArray().put(
            JSONObject().put("operator", "greater").put("valueType", "int64").put("key", "level").put("value", "3"))))
        .put("action", JSONObject().put("type", action).put("option", JSONObject().put("offset", 0).put("duration", duration)))

    /** Starts the kit as the SDK does (init, then login with the session's user) in a running activity. */
    private fun start(user: String, vararg commands: JSONObject): Activity {
        server.commands[user] = JSONArray(commands.toList())
        ScreenCaptureManager.init(RuntimeEnvironment.getApplication()) { surveys += it }
        ScreenCaptureManager.setLogCallback { logs += it }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenCaptureManager.login("svc", user, "np-$user", url, true, true, true, "debug")
        await("login") { logs.any { it.contains("login succeeded") } }
        assertTrue(server.posted("loginWithData").any { it.getString("toyKey") == user && it.getString("password") == "np-$user" })
        return activity
    }

    private fun stageLog(level: Int) = "{\"type\":\"stage\",\"stage\":{\"level\":$level}}"

    /** An engine starts the SDK on its running activity: its screen is captured and the survey opens on it. */
    @Test
    @Config(application = LocalServerApplication::class)
    fun initializeOnARunningActivityCapturesItAndShowsTheSurveyOnIt() {
        server.commands["851"] = JSONArray().put(command("survey-2", "survey"))
        signIn("851")
        // The survey opens on the activity MTKSDK follows, on the first application it started in (one a JVM): let it follow this one.
        MTKSDK.javaClass.getDeclaredField("activityTracker").apply { isAccessible = true }.get(null)
            .let { tracker -> tracker.javaClass.getDeclaredField("registered").apply { isAccessible = true }.setBoolean(tracker, false) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        server.objects.clear()
        assertEquals(0, Await.result<NXToyResult> { TestAccount.of(activity).initialize(activity, it::onResult) }.errorCode)
        await("screenshot upload") { server.objects.isNotEmpty() }
        ScreenCaptureManager.sendLog(stageLog(4))
        await("survey") { activity.fragmentManager.findFragmentByTag(NUIWeb.WEB_TAG) != null }
        ScreenCaptureManager.resetSurveyShown()
    }

    /** The game's activity, which starts the SDK in the lifecycle step named [step]. */
    class Game : Activity() {
        private fun reached(step: String) { if (step == Companion.step) initialize(this) }
        override fun onCreate(state: Bundle?) { super.onCreate(state); reached("onCreate") }
        override fun onStart() { super.onStart(); reached("onStart") }
        override fun onResume() { super.onResume(); reached("onResume") }
        companion object { var step = ""; var initialize: (Activity) -> Unit = {} }
    }

    /** A game that starts the SDK in [step]: its screen is captured while in front, and its stop ends the session (its last ping, no more timer). */
    private fun initializeIn(step: String, user: String) {
        // The player's session began over a minute ago and is still on.
        val now = System.currentTimeMillis() / 1000
        RuntimeEnvironment.getApplication().getSharedPreferences("lorralor", 0).edit()
            .putLong("SESSION_START_TIME", now - 120).putLong("SESSION_END_TIME", now).commit()
        signIn(user)
        server.objects.clear()
        lateinit var game: ActivityController<Game>
        assertEquals(0, Await.result<NXToyResult> { listener ->
            Game.step = step
            Game.initialize = { TestAccount.of(it).initialize(it, listener::onResult) }
            game = Robolectric.buildActivity(Game::class.java).setup()
        }.errorCode)
        await("screenshot upload") { server.objects.isNotEmpty() }
        server.posts.clear()
        game.pause().stop()
        await("session end") { server.posted("ping").any { it.getString("sid") == SessionTracker.sessionId } && !TaskScheduler.isActive("PING_TIMER") }
    }

    @Test @Config(application = LocalServerApplication::class) fun initializeInOnCreate() = initializeIn("onCreate", "852")
    @Test @Config(application = LocalServerApplication::class) fun initializeInOnStart() = initializeIn("onStart", "853")
    @Test @Config(application = LocalServerApplication::class) fun initializeInOnResume() = initializeIn("onResume", "854")

    @Test
    fun loginCommandsTurnAMatchingLogIntoAnUploadedCapture() {
        start("user-capture", command("cap-1", "screenCapture"))
        server.objects.clear()
        await("screenshot upload") { server.objects.isNotEmpty() && server.posted("completeUpload").any { server.objects.containsKey(it.getString("key")) } }

        ScreenCaptureManager.sendLog(stageLog(2))
        ScreenCaptureManager.sendLog(stageLog(5))
        await("capture") { server.posted("sendCapture").any { it.getString("commandID") == "cap-1" } }
        assertEquals(1, server.posted("sendCapture").count { it.getString("commandID") == "cap-1" })
    }

    @Test
    fun surveyCommandOpensItsPage() {
        start("user-survey", command("survey-1", "survey"))
        ScreenCaptureManager.sendLog(stageLog(4))
        await("survey") { surveys.isNotEmpty() }
        assertEquals("$url/qrSurvey/survey-1/token-survey-1", surveys.single())
        ScreenCaptureManager.resetSurveyShown()
    }

    @Test
    fun endingASessionPingsItsId() {
        start("user-ping")
        // The session began over a minute ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("lorralor", 0).edit()
            .putLong("SESSION_START_TIME", System.currentTimeMillis() / 1000 - 120).commit()
        SessionTracker.endSession()
        await("ping") { server.posted("ping").any { it.getString("sid") == SessionTracker.sessionId } }
    }

    @Test
    fun recordingCommandPublishesTheScreenThroughTheGateway() {
        val activity = start("user-record", command("rec-1", "recordingStart", duration = 300))
        JanusGateway.received.clear()
        ScreenCaptureManager.sendLog(stageLog(9))
        await("projection request") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        ScreenCaptureManager.onActivityResult(activity, request.requestCode, Activity.RESULT_OK, Intent())
        // The device's package manager knows the app, whose icon the service's notification shows.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        val service = Robolectric.buildService(NexonGSMTKService::class.java).create()
        assertTrue(shadowOf(service.get()).lastForegroundNotification != null)

        await("recording end") { logs.any { it.contains("Recording Finished - recording finished") } }
        await("teardown") { "destroy" in JanusGateway.received }
        val steps = listOf("create", "attach", "message:join", "message:configure", "trickle", "hangup", "detach", "destroy")
        assertEquals(steps, JanusGateway.received.filter { it in steps }.distinct())
        assertTrue(JanusGateway.recordings.any { it.contains("_rec-1_") })
        assertEquals(SdkClient.REQUEST_MEDIA_PROJECTION, request.requestCode)
        service.destroy()
    }

    /** The room info reaches its caller once, even when the caller fails on it. */
    @Test
    fun roomInfoIsReportedOnceWhenTheCallerFails() {
        start("user-room")
        val reports = CopyOnWriteArrayList<String>()
        val call = HttpSupport.scope().launch {
            runCatching {
                JanusRoomService.getJanusRoomInfo("rec-3") { info, error ->
                    reports += info?.let { "room" } ?: "error ${error?.message}"
                    check(info == null) { "caller failed" }
                }
            }
        }
        await("room info") { call.isCompleted }
        assertEquals(listOf("room"), reports)
    }

    /** A surface view not laid out yet is captured as nothing, and its caller is still answered. */
    @Test
    fun surfaceViewNotLaidOutIsAnsweredWithNothing() {
        val answers = mutableListOf<Any?>()
        ViewCapture.captureView(SurfaceView(RuntimeEnvironment.getApplication())) { answers += it }
        assertEquals(listOf<Any?>(null), answers)
    }

    @Test
    fun deniedProjectionReportsTheRecordingSkippedAndEndsIt() {
        val activity = start("user-denied", command("rec-2", "recordingStart", duration = 300))
        ScreenCaptureManager.sendLog(stageLog(9))
        await("projection request") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        ScreenCaptureManager.onActivityResult(activity, SdkClient.REQUEST_MEDIA_PROJECTION, Activity.RESULT_CANCELED, null)
        await("skip report") { server.posted("reportSkippedCommand").any { it.getString("commandId") == "rec-2" } }
        assertTrue(logs.any { it.contains("Recording Finished - media projection denied") })
    }
}
