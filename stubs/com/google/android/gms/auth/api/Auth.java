// Stand-in for Google Sign-In (com.google.android.gms.auth.api): the API entry, probed by Class.forName.
package com.google.android.gms.auth.api;

public final class Auth {
    private Auth() {
    }
}
