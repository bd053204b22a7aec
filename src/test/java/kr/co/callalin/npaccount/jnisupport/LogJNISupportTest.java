package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.analytics.livestream.NUILivestream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import localserver.NPAccountEndpoints;
import localserver.StartEndpoints;

/** Analytics logs, instant messages, crashlytics and the device's locale as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class LogJNISupportTest extends Engine {

    @Test
    public void nxLog() {
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.sendNXLog(account, "stage", "{\"level\":3}", new NXPToyResultListenerJNISupport(1, 1)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    /** The service uses instant messages: what the IMS stream pushes on a subscribed topic reaches the engine. */
    @Test
    public void instantMessageOfASubscribedTopicReachesTheEngine() {
        NPAccountEndpoints.instantMessages = true;
        signInAsGuest();
        NPAccountJNISupport.registerInstantMessage(account, "guild", new NXPToyResultListenerJNISupport(3, 3));
        JsonObject message = json("NXPToyResultListenerJNISupport.OnResult", () -> {
            NPAccountJNISupport.subscribeInstantMessage(account, "[\"guild\"]");
            until(() -> NPAccountEndpoints.pushInstantMessage("guild", "{\"text\":\"hi\"}") == 1);
        });
        assertEquals("guild", message.getAsJsonObject("result").get("eventName").getAsString());
        assertEquals("{\"text\":\"hi\"}", message.getAsJsonObject("result").get("body").getAsString());

        NPAccountJNISupport.unsubscribeInstantMessage(account, "[\"guild\"]");
        until(() -> NPAccountEndpoints.pushInstantMessage("guild", "{}") == 0);
    }

    /** Instant messages off again, as for a service without them: the listener goes, the stream closes. */
    @After
    public void instantMessagesOff() {
        if (!NPAccountEndpoints.instantMessages) return;
        NPAccountEndpoints.instantMessages = false;
        NPAccountJNISupport.registerInstantMessage(account, "guild", null);
        boolean[] done = {false};
        NUILivestream.INSTANCE.initialize(activity, new NXPLivestreamUsage(0, 0), "", "", () -> done[0] = true);
        until(() -> done[0]);
    }

    /**
     * For eventsReachFirebaseAnalytics: a player signed in and the service's console offering Firebase
     * Analytics before the game's first idle (Engine's activity), where the app start fetches the event keys.
     */
    @Rule
    public final TestRule eventKeys = (base, description) -> !description.getMethodName().equals("eventsReachFirebaseAnalytics") ? base : new Statement() {
        @Override
        public void evaluate() throws Throwable {
            String serviceId = NPAccount.getInstance(RuntimeEnvironment.getApplication()).getServiceId();
            StartEndpoints.CONSOLE.put(serviceId, JsonParser.parseString("{\"marketingTool\":[\"nxlog\",\"firebaseanalytics\"]}").getAsJsonObject());
            NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("2302").setNpToken("np").setLoginType(9999).build());
            try {
                base.evaluate();
            } finally {
                StartEndpoints.CONSOLE.remove(serviceId);
            }
        }
    };

    /** The engine's event, with its JSON parameters, and its player id reach the tools the event keys offer. */
    @Test
    public void eventsReachFirebaseAnalytics() {
        until(() -> firebase().stream().anyMatch(line -> line.startsWith("applaunch_" + account.getServiceId() + " ")));
        NPAccountJNISupport.setEventKeysUserID(account, "player-8");
        NPAccountJNISupport.trackingEvent(account, "PURCHASE", "{\"value\":\"2.99\",\"currency\":\"EUR\"}");
        assertTrue(firebase().toString(), firebase().contains("userId=player-8"));
        assertTrue(firebase().toString(), firebase().stream().anyMatch(line -> line.startsWith("purchase_" + account.getServiceId() + " ") && line.contains("value=2.99")));
    }

    private static List<String> firebase() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void crashlyticsIsOffWhenTheAppsConfigLeavesItOff() {
        assertFalse(NPAccountJNISupport.setCrashlyticsUserID(account, "801"));
    }

    @Test
    public void locatedCountry() {
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.loadLocatedCountry(account, new NXPListenerJNISupport(2, 2)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertEquals(840, result.getAsJsonObject("result").get("countryCodeNumber").getAsInt());
        assertEquals("US", NPAccountJNISupport.getCountryLetterCode(account));
    }
}
