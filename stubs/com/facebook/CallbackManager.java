// Stand-in for the Facebook SDK (com.facebook): routes activity results to the SDK; the stand-in
// login needs none, so no result is consumed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
