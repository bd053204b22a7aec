package kr.co.callalin.npaccount;

import android.content.Context;

import java.lang.reflect.Field;

/** NPAccount as the game gets it, made anew for this test's application (its one instance outlives a test in the JVM). */
public final class TestAccount {
    private TestAccount() {}

    public static NPAccount of(Context context) throws ReflectiveOperationException {
        Field instance = NPAccount.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return NPAccount.getInstance(context);
    }
}
