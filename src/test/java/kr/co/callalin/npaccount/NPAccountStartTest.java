package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.npaccount.jnisupport.NXPListenerJNISupport;

/**
 * The host example: what a game does with the SDK (its Application is the SDK's, started against
 * the local server) for a player who signed in before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NPAccountStartTest {
    private ActivityController<Activity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void aGameStartsTheSdkAndGetsItsService() {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("801").setNpToken("np").setLoginType(9999).build());
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        NPAccount account = NPAccount.getInstance(activity);

        NXToyResult initialized = Await.result(listener -> account.initialize(activity, listener::onResult));
        NXToyServiceInfoResult serviceInfo = Await.result(account::getServiceInfo);
        System.out.println("initialize: " + com.callalin.core.util.NXJsonUtil.toJsonString(initialized));

        assertEquals(0, initialized.errorCode);
        assertEquals("service " + account.getServiceId(), serviceInfo.result.title);
    }

    /** A result reaches the engine (stubs/native/npaccountgame.c) through the JNI listener adapter. */
    @Test
    public void theEngineGetsThePublicIPAsJson() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        NPAccountGame.received("NXPListenerJNISupport.OnResult");

        Await.<NXToyResult>result(listener -> NPAccount.getInstance(controller.get()).getPublicIP(result -> {
            new NXPListenerJNISupport(11, 4).onResult(result);
            listener.onResult(result);
        }));

        List<String> calls = NPAccountGame.received("NXPListenerJNISupport.OnResult");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("NXPListenerJNISupport.OnResult 11 4 {") && calls.get(0).contains("\"errorCode\":0,"));
        assertTrue(calls.get(0), calls.get(0).contains("\"ip\":\"127.0.0.1\""));
    }
}
