// Stand-in for androidx.viewbinding:viewbinding (ViewBinding): a binding that holds its root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
