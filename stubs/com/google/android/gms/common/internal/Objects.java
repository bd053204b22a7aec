// Stand-in for Play services basement (com.google.android.gms.common.internal): hash helper.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class Objects {
    private Objects() {
    }

    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
