// Stand-in for androidx.viewpager2:viewpager2 (ViewPager2): shows the RecyclerView adapter's item at the current position as the one page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ViewPager2 extends FrameLayout {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.ViewHolder mHolder;
    private int mCurrentItem;
    private final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showPage();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            showPage();
        }
    };

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mCurrentItem = 0;
        mHolder = null;
        removeAllViews();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        showPage();
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        if (item == mCurrentItem) {
            return;
        }
        mCurrentItem = item;
        showPage();
        for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPageSelected(item);
        }
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Creates (or reuses, for the same view type) a holder and binds the current item into it. */
    private void showPage() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (count == 0) {
            removeAllViews();
            mHolder = null;
            return;
        }
        mCurrentItem = Math.min(mCurrentItem, count - 1);
        int viewType = mAdapter.getItemViewType(mCurrentItem);
        if (mHolder == null || mHolder.getItemViewType() != viewType) {
            removeAllViews();
            mHolder = mAdapter.createViewHolder(this, viewType);
            addView(mHolder.itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mAdapter.bindViewHolder(mHolder, mCurrentItem);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
