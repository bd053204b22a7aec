// Stand-in for androidx.recyclerview:recyclerview (RecyclerView): a ViewGroup that, when it lays out after
// its adapter was set or changed, creates and binds a holder per item and stacks them.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new SimpleItemAnimator() {
    };
    private final List<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final State mState = new State();
    private final Rect mTmpRect = new Rect();
    /** The holders no longer match the adapter: the next layout pass creates and binds them anew. */
    private boolean mDataChanged;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mDataChanged || positionStart + itemCount > mHolders.size()) {
                markDataChanged();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                ViewHolder holder = mHolders.get(i);
                if (holder.getItemViewType() != mAdapter.getItemViewType(i)) {
                    markDataChanged();
                    return;
                }
                mAdapter.bindViewHolder(holder, i);
            }
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        recycleAll();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        markDataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    /** A size hint for the real layout pass; this one measures every item anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mItemDecorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        mItemDecorations.remove(decoration);
        requestLayout();
        invalidate();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return mItemDecorations.get(index);
    }

    public void removeItemDecorationAt(int index) {
        mItemDecorations.remove(index);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= mHolders.size()) {
            return;
        }
        View child = mHolders.get(position).itemView;
        if (isVertical()) {
            scrollTo(getScrollX(), child.getTop() - getPaddingTop());
        } else {
            scrollTo(child.getLeft() - getPaddingLeft(), getScrollY());
        }
    }

    public int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAbsoluteAdapterPosition();
    }

    private ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams ? ((LayoutParams) params).mViewHolder : null;
    }

    private void markDataChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /** Drops every holder and creates and binds one for each item of the adapter. */
    private void rebuild() {
        mDataChanged = false;
        recycleAll();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = mAdapter.createViewHolder(this, mAdapter.getItemViewType(position));
            mAdapter.bindViewHolder(holder, position);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LayoutParams lp = params == null ? generateDefaultLayoutParams()
                    : params instanceof LayoutParams ? (LayoutParams) params : generateLayoutParams(params);
            lp.mViewHolder = holder;
            mHolders.add(holder);
            addViewInLayout(holder.itemView, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    private void recycleAll() {
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (ViewHolder holder : old) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }

    boolean isVertical() {
        return !(mLayout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) mLayout).getOrientation() == VERTICAL;
    }

    int spanCount() {
        return mLayout instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) mLayout).getSpanCount()) : 1;
    }

    private void getOffsets(View child, Rect out) {
        Rect offsets = new Rect();
        out.setEmpty();
        for (ItemDecoration decoration : mItemDecorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, child, this, mState);
            out.left += offsets.left;
            out.top += offsets.top;
            out.right += offsets.right;
            out.bottom += offsets.bottom;
        }
    }

    /** Measures the children as rows (vertical) or columns (horizontal) of spanCount cells. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The layout pass starts here (as the real one's does with a wrap-content size).
        if (mDataChanged) {
            rebuild();
        }
        boolean vertical = isVertical();
        int spans = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossSize = MeasureSpec.getSize(crossSpec) - crossPadding;
        boolean crossKnown = MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED;
        int main = 0;
        int cross = 0;
        int line = 0;
        int lineCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            getOffsets(child, mTmpRect);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int hOffsets = mTmpRect.left + mTmpRect.right + lp.leftMargin + lp.rightMargin;
            int vOffsets = mTmpRect.top + mTmpRect.bottom + lp.topMargin + lp.bottomMargin;
            int cell = crossKnown ? crossSize / spans : 0;
            int cellSpec = crossKnown ? MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, hOffsets, lp.width),
                        getChildMeasureSpec(free, vOffsets, lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height));
                line = Math.max(line, child.getMeasuredHeight() + vOffsets);
                lineCross += child.getMeasuredWidth() + hOffsets;
            } else {
                child.measure(getChildMeasureSpec(free, hOffsets, lp.width == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.width),
                        getChildMeasureSpec(cellSpec, vOffsets, lp.height));
                line = Math.max(line, child.getMeasuredWidth() + hOffsets);
                lineCross += child.getMeasuredHeight() + vOffsets;
            }
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                main += line;
                cross = Math.max(cross, lineCross);
                line = 0;
                lineCross = 0;
            }
        }
        int width = vertical ? cross + crossPadding : main + getPaddingLeft() + getPaddingRight();
        int height = vertical ? main + getPaddingTop() + getPaddingBottom() : cross + crossPadding;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = spanCount();
        int cell = vertical ? (r - l - getPaddingLeft() - getPaddingRight()) / spans
                : (b - t - getPaddingTop() - getPaddingBottom()) / spans;
        int mainPos = vertical ? getPaddingTop() : getPaddingLeft();
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            getOffsets(child, mTmpRect);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int column = i % spans;
            int left;
            int top;
            if (vertical) {
                left = getPaddingLeft() + column * cell + mTmpRect.left + lp.leftMargin;
                top = mainPos + mTmpRect.top + lp.topMargin;
                line = Math.max(line, child.getMeasuredHeight() + mTmpRect.top + mTmpRect.bottom + lp.topMargin + lp.bottomMargin);
            } else {
                left = mainPos + mTmpRect.left + lp.leftMargin;
                top = getPaddingTop() + column * cell + mTmpRect.top + lp.topMargin;
                line = Math.max(line, child.getMeasuredWidth() + mTmpRect.left + mTmpRect.right + lp.leftMargin + lp.rightMargin);
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (column == spans - 1 || i == getChildCount() - 1) {
                mainPos += line;
                line = 0;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : mItemDecorations) {
            decoration.onDraw(canvas, this, mState);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ItemDecoration decoration : mItemDecorations) {
            decoration.onDrawOver(canvas, this, mState);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** What a layout pass hands to item decorations (they read nothing from it here). */
    public static class State {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAbsoluteAdapterPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();
        private StateRestorationPolicy mStateRestorationPolicy = StateRestorationPolicy.ALLOW;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver observer : new ArrayList<>(mObservers)) {
                observer.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public void setStateRestorationPolicy(StateRestorationPolicy policy) {
            mStateRestorationPolicy = policy;
        }

        public final StateRestorationPolicy getStateRestorationPolicy() {
            return mStateRestorationPolicy;
        }

        public enum StateRestorationPolicy {
            ALLOW, PREVENT_WHEN_EMPTY, PREVENT
        }
    }

    /** Places the adapter's items; LinearLayoutManager and GridLayoutManager say how. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
