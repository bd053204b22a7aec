package com.callalin.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXToySessionManagerTest {

    @Test
    public void observerSeesSignInUpdateAndSignOutAndSessionIsRestored() {
        Application app = RuntimeEnvironment.getApplication();
        NXToyCommonPreferenceController.getInstance().initialize(app);
        NXToySessionManager manager = NXToySessionManager.getInstance();
        manager.initialize(app);
        List<String> events = new ArrayList<>();
        manager.addToySessionObserver(new NXPToySessionObserver() {
            @Override public void onChange(NXToySession session) { events.add("change:" + (session == null ? null : session.getUserId())); }
            @Override public void onUpdate(NXToySession session) { events.add("update:" + session.getNptoken()); }
        });

        manager.onUpdateUser(new NXPUpdatedUser.Builder().setUserId("77").setNpToken("t1").setLoginType(9999).build());
        manager.onUpdateUser(new NXPUpdatedUser.Builder().setNpToken("t2").build());

        assertEquals("77", manager.getAuthRequestCredential().getGuid());
        assertEquals("t2", manager.getValidSession().getNptoken());
        manager.initialize(app);
        assertEquals("t2", manager.getSession().getNptoken());
        assertEquals(9999, NXToyCommonPreferenceController.getInstance().getLastLoginType());

        manager.onUpdateUser(null);
        assertNull(manager.getValidSession());
        assertEquals(List.of("change:77", "update:t2", "change:null"), events);
    }
}
