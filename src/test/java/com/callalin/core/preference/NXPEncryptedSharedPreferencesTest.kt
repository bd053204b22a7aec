package com.callalin.core.preference

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Values written through one instance are read back by a later one over the same file (security-crypto stand-in). */
@RunWith(RobolectricTestRunner::class)
class NXPEncryptedSharedPreferencesTest {

    @Test
    fun aValueStoredIsReadBackFromTheSameFile() {
        val context = RuntimeEnvironment.getApplication()
        NXPEncryptedSharedPreferences(context, "encryptedTestPref").edit().putString("token", "abc").commit()

        assertEquals("abc", NXPEncryptedSharedPreferences(context, "encryptedTestPref").getString("token", null))
    }
}
