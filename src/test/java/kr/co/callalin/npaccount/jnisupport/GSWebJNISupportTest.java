package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kr.co.callalin.npaccount.NPAccountGame;
import kr.co.callalin.npaccount.web.GSInAppWeb;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GSWebJNISupportTest {

    @Test
    public void theEngineWebReportsItsCloseToTheEngineAsJson() throws Exception {
        NPAccountGame.received("NPCloseListenerJNISupport.OnClose");
        String page = LocalServer.start() + "/web/event";
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GSInAppWeb web = GSWebJNISupport.INSTANCE.create("{\"tag\":\"event\"}");
        GSWebJNISupport.INSTANCE.setCloseListener(web, new NPCloseListenerJNISupport(11));
        GSWebJNISupport.INSTANCE.showWithUrl(web, activity, page);
        shadowOf(Looper.getMainLooper()).idle();
        GSWebJNISupport.INSTANCE.close(web);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> calls = NPAccountGame.received("NPCloseListenerJNISupport.OnClose");
        assertEquals(1, calls.size());
        String call = calls.get(0);
        assertEquals("NPCloseListenerJNISupport.OnClose 11", call.substring(0, call.indexOf(" {")));
        JsonObject result = new Gson().fromJson(call.substring(call.indexOf('{')), JsonObject.class);
        assertEquals("event", result.get("screenName").getAsString());
        assertEquals(NXToyRequestTag.InAppWebView.getValue(), result.get("requestTag").getAsInt());
    }

    @Test
    public void aWebListenerClosedTwiceIsFinalizedOnceAndAResultAfterItIsNotSent() {
        NPAccountGame.received("GSWebListenerJNISupport.Finalize");
        NPAccountGame.received("GSWebListenerJNISupport.OnResult");
        GSWebListenerJNISupport listener = new GSWebListenerJNISupport(12);
        listener.close();
        listener.close();
        listener.onResult(new NXPToyWebResult());

        assertEquals(1, NPAccountGame.received("GSWebListenerJNISupport.Finalize").size());
        assertEquals(0, NPAccountGame.received("GSWebListenerJNISupport.OnResult").size());
    }
}
