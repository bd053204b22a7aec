package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.platform.ui.model.NUIError;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import localserver.LocalServer;

/** Registering the push token and reading and setting the push policies on the push server. */
@RunWith(RobolectricTestRunner.class)
public class NUIPushPolicyTest {

    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 200 && value == null; i++) {
            ShadowLooper.idleMainLooper();
            value = queue.poll(25, TimeUnit.MILLISECONDS);
        }
        return value;
    }

    private static NUIPushPolicies getPolicy() throws InterruptedException {
        BlockingQueue<NUIPushPolicies> got = new ArrayBlockingQueue<>(1);
        NUIPush.Companion.getInstance().getPolicy(RuntimeEnvironment.getApplication(), (error, policies) -> {
            got.add(policies);
            return Unit.INSTANCE;
        });
        return await(got);
    }

    private static NUIError setPolicy(NUIPushPolicies policies) throws InterruptedException {
        BlockingQueue<NUIError> got = new ArrayBlockingQueue<>(1);
        NUIPush.Companion.getInstance().setPolicy(RuntimeEnvironment.getApplication(), policies, error -> {
            got.add(error);
            return Unit.INSTANCE;
        });
        return await(got);
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
    }

    @Test
    public void theTokenIsRegisteredWithThePushServer() throws Exception {
        BlockingQueue<NUIError> got = new ArrayBlockingQueue<>(1);
        NUIPush.Companion.getInstance().registerPush(RuntimeEnvironment.getApplication(), "fcm-token-1", error -> {
            got.add(error);
            return Unit.INSTANCE;
        });
        assertEquals(0, await(got).getCode());
    }

    @Test
    public void policiesAreSetAndReadBackAndNightPushNeedsAdPush() throws Exception {
        NUIPushPolicies policies = getPolicy();
        assertFalse(policies.getAdPolicy().getEnable());
        assertEquals("guild", policies.getGamePolicyList().get(0).getName());

        NUIPushPolicies nightOnly = policies.copy(null, null, policies.getGamePolicies());
        nightOnly.setEnableNightPolicy(true);
        assertEquals(NUIPushErrorCode.PushSettingNightPushViolation.getValue(), setPolicy(nightOnly).getCode());

        policies.setEnableAdPolicy(true);
        policies.setEnableNightPolicy(true);
        assertEquals(0, setPolicy(policies).getCode());
        NUIPushPolicies stored = getPolicy();
        assertTrue(stored.getAdPolicy().getEnable());
        assertTrue(stored.getNightPolicy().getEnable());
    }
}
