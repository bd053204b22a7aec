package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** SNS, Kakao, Play Games, cloud save, game meta info and input mapping as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class GamesJNISupportTest extends Engine {

    @Test
    public void snsConnectionStatus() {
        signInAsGuest();
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getSnsConnectionStatus(account, activity, new NXPListenerJNISupport(1, 1)));
        assertEquals(0, result.get("errorCode").getAsInt());
        // Each SNS of the app with whether the account is linked to it.
        JsonObject linked = JsonParser.parseString(result.get("errorDetail").getAsString()).getAsJsonObject();
        assertEquals(2, linked.size());
        assertTrue(linked.has("101") && linked.has("102"));
    }

    @Test
    public void kakaoConnectionStatus() {
        signInAsGuest();
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getKakaoConnectionStatus(account, activity, new NXPToyResultListenerJNISupport(2, 2)));
        assertEquals(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), result.get("errorCode").getAsInt());
        assertFalse(result.getAsJsonObject("result").get("isConnected").getAsBoolean());
    }

    @Test
    public void connectGamePlatform() {
        signInAsGuest();
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.connectGamePlatform(account, activity, new NXPListenerJNISupport(3, 3)));
        // No player is signed in on the Play Games stand-in.
        assertEquals(20114, result.get("errorCode").getAsInt());
    }

    @Test
    public void cloudSavePutListGetDelete() {
        signInAsGuest();
        JsonObject put = json("NXPToyResultListenerJNISupport.OnResult", () -> NPAccountJNISupport.putCloudSave(account, activity, "slot1",
                Base64.getEncoder().encodeToString("level 3".getBytes(StandardCharsets.UTF_8)), new NXPToyResultListenerJNISupport(4, 4)));
        assertEquals(0, put.get("errorCode").getAsInt());
        assertEquals("slot1", put.getAsJsonObject("result").get("fileKey").getAsString());
        assertEquals("[\"slot1\"]", cloudSaveKeys());
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getCloudSave(account, activity, "slot1", new NXPToyResultListenerJNISupport(4, 5)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertEquals("level 3", result.getAsJsonObject("result").get("data").getAsString());
        JsonObject deleted = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.deleteCloudSave(account, activity, "slot1", new NXPToyResultListenerJNISupport(4, 6)));
        assertEquals(0, deleted.get("errorCode").getAsInt());
        assertEquals("[]", cloudSaveKeys());
    }

    /** The file keys of the user's cloud saves, as the list answers them. */
    private String cloudSaveKeys() {
        JsonObject list = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getCloudSaveList(account, activity, new NXPToyResultListenerJNISupport(4, 7)));
        assertEquals(0, list.get("errorCode").getAsInt());
        com.google.gson.JsonArray keys = new com.google.gson.JsonArray();
        list.getAsJsonObject("result").getAsJsonArray("cloudSaveList").forEach(save -> keys.add(save.getAsJsonObject().get("fileKey")));
        return keys.toString();
    }

    @Test
    public void gameMetaInfoSetThenGet() {
        signInAsGuest();
        JsonObject set = json("NXPToyResultListenerJNISupport.OnResult", () -> NPAccountJNISupport.setGameMetaInfo(account, activity, "world1", "hero",
                "{\"level\":\"30\"}", new NXPToyResultListenerJNISupport(5, 5)));
        assertEquals(0, set.get("errorCode").getAsInt());
        JsonObject result = json("NXPToyResultListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.getGameMetaInfo(account, activity, "world1", "hero", new NXPToyResultListenerJNISupport(5, 6)));
        assertEquals(0, result.get("errorCode").getAsInt());
        assertEquals("30", result.getAsJsonObject("result").getAsJsonObject("metaInfo").get("level").getAsString());
    }

    @Test
    public void gameInputMap() {
        JsonObject result = json("NXPListenerJNISupport.OnResult",
                () -> NPAccountJNISupport.setGameInputMap(account, activity, "{\"version\":1,\"groups\":[],\"contexts\":[],\"reservedControls\":[]}",
                        new NXPListenerJNISupport(6, 6)));
        assertEquals(NXToyErrorCode.GOOGLE_GAME_INPUTMAP_UNSUPPORTED.getCode(), result.get("errorCode").getAsInt());
    }
}
