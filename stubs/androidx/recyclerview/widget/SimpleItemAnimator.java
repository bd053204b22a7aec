// Stand-in for androidx.recyclerview:recyclerview (SimpleItemAnimator): items are not animated here.
package androidx.recyclerview.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    /** Items are rebound without animation here, so there is nothing to switch off. */
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
