package com.callalin.platform.auth.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auth info as the sign-in flows hand it between screens and to the security-info request. */
@RunWith(RobolectricTestRunner.class)
public class AuthModelsTest {

    @Test
    public void authInfoCrossesAParcelAndTurnstileTokenIsSentOnce() {
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo.UpdateBuilder(
                new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.getValue(), "id", "pw".toCharArray(), "a@b.c"))
                .setTicket("ticket").build();

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NXPProviderAuthenticationInfo read = NXPProviderAuthenticationInfo.CREATOR.createFromParcel(parcel);
        assertArrayEquals("pw".toCharArray(), read.getPasswordChars());
        assertEquals("ticket", read.getTicket());

        NXPTurnstileVerificationInfo turnstile = new NXPTurnstileProviderAuthenticationInfo(read, "cf", null);
        assertEquals("cf", turnstile.getCfToken());
        assertEquals("", turnstile.getCfToken());
    }
}
