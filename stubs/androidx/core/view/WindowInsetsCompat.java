// Stand-in for androidx.core:core (WindowInsetsCompat.Type): the framework WindowInsets type masks.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {
    private WindowInsetsCompat() {
    }

    public static final class Type {
        private Type() {
        }

        public static int statusBars() {
            return WindowInsets.Type.statusBars();
        }

        public static int navigationBars() {
            return WindowInsets.Type.navigationBars();
        }
    }
}
