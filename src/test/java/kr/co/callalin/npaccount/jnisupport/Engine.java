package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPAccountGame;

/**
 * The engine's side of the calls to NPAccountJNISupport: a game activity and its NPAccount; a call
 * runs, then the main looper until the engine stand-in receives the named callback
 * ("Adapter.Method"), 20 s at most. Subclasses run on the SDK's own Application.
 */
abstract class Engine {
    ActivityController<Activity> controller;
    Activity activity;
    NPAccount account;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void endGame() {
        NXToySessionManager.getInstance().onUpdateUser(null);
        controller.pause().stop().destroy();
    }

    /** The line the engine received ("Adapter.Method ptr args..."). */
    static String received(String callback, Runnable call) {
        NPAccountGame.received(callback);
        call.run();
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            List<String> calls = NPAccountGame.received(callback);
            if (!calls.isEmpty()) {
                return calls.get(0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("the engine received no " + callback);
        return null;
    }

    /** The JSON result the engine received. */
    static JsonObject json(String callback, Runnable call) {
        String line = received(callback, call);
        return JsonParser.parseString(line.substring(line.indexOf('{'))).getAsJsonObject();
    }

    /** The game starts the SDK and signs in as a guest, as the engine does. */
    void signInAsGuest() {
        json("NXPToyInitializeListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.initialize(account, activity, new NXPToyInitializeListenerJNISupport(100)));
        JsonObject login = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeGuest.getValue(), new NXPListenerJNISupport(101, 1)));
        assertEquals(0, login.get("errorCode").getAsInt());
    }
}
