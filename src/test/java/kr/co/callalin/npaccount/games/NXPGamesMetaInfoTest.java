package kr.co.callalin.npaccount.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import kr.co.callalin.npaccount.Await;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = localserver.LocalServerApplication.class)
public class NXPGamesMetaInfoTest {
    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void metaInfoIsKeptForItsWorldAndCharacter() {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("601").setNpToken("np").build());
        Context context = RuntimeEnvironment.getApplication();

        Await.result(listener -> NXPGames.getInstance().setMetaInfo(context, "w1", "c1", Collections.singletonMap("level", "7"), listener::onResult));
        NXPGameMetaInfoResult stored = Await.result(listener -> NXPGames.getInstance().getMetaInfo(context, "w1", "c1", listener::onResult));
        NXPGameMetaInfoResult other = Await.result(listener -> NXPGames.getInstance().getMetaInfo(context, "w1", "c2", listener::onResult));

        assertEquals(0, stored.errorCode);
        assertEquals("7", stored.result.metaInfo.get("level"));
        assertNotEquals(0, other.errorCode);
    }
}
