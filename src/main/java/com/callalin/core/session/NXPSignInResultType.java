package com.callalin.core.session;

/**
 * How a sign-in relates to the user signed in before: a first Login, the same user Linked again,
 * or Changed to another user.
 */
public enum NXPSignInResultType {
    Login(0),
    Linked(1),
    Changed(2);

    public final int value;

    NXPSignInResultType(int value) {
        this.value = value;
    }
}
