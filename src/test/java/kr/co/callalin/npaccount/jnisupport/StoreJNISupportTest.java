package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.ObdEndpoints;

/** Store, cart, on-demand resources and screenshots as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class StoreJNISupportTest extends Engine {

    @Test
    public void products() {
        signInAsGuest();
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.billingRequestProducts(account, "[\"gem_100\"]", new NXPListenerJNISupport(1, 1)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void initCart() {
        signInAsGuest();
        JsonObject result = json("NXPInitCartListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.initCart(account, activity, "1", new NXPInitCartListenerJNISupport(2)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertTrue(result.toString(), result.getAsJsonObject("result").get("cartId").getAsString().startsWith("cart-"));
    }

    @Test
    public void obdStartsForItsGame() {
        ObdEndpoints.Game game = new ObdEndpoints.Game();
        game.manifestName = "v1";
        ObdEndpoints.GAMES.put("com.example.jnigame", game);
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.initializeObd(account, activity, "com.example.jnigame", new NXPListenerJNISupport(3, 3)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    @Test
    public void screenshot() {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("1001").setNpToken("np")
                .setLoginType(NXToyLoginType.LoginTypeGoogle.getValue()).build());
        JsonObject result = json("NXPListenerJNISupport.OnResult", () -> NPAccountJNISupport.uploadScreenshot(account, activity, new byte[] {1, 2, 3},
                "{\"mediaType\":\"image/png\",\"id\":\"boss-1\",\"title\":\"boss\",\"situation\":\"raid\",\"location\":\"cave\"}",
                new NXPListenerJNISupport(5, 5)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }

    /** The info JSON may be null: the screenshot is uploaded with the builder's defaults. */
    @Test
    public void screenshotWithoutInfo() {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("1001").setNpToken("np")
                .setLoginType(NXToyLoginType.LoginTypeGoogle.getValue()).build());
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.uploadScreenshot(account, activity, new byte[] {1, 2, 3}, null, new NXPListenerJNISupport(6, 6)));
        assertEquals(0, result.get("errorCode").getAsInt());
    }
}
