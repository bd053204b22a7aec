// Stand-in for androidx.constraintlayout:constraintlayout (ConstraintLayout): places each child by its constraints to the parent or to a sibling.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain constraint solver: each side of a child is anchored to a side of the parent or of a
 * sibling placed before it; a child anchored on both sides is centred, or stretched when its size
 * is 0 (match constraint). dimensionRatio sizes a 0 side from the other one.
 */
public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int availableW = Math.max(0, width - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
            int availableH = Math.max(0, height - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
            int childW = childSpec(widthMeasureSpec, lp.width, availableW);
            int childH = childSpec(heightMeasureSpec, lp.height, availableH);
            float ratio = lp.ratio();
            if (ratio > 0 && lp.height == LayoutParams.MATCH_CONSTRAINT) {
                childH = MeasureSpec.makeMeasureSpec(Math.round(MeasureSpec.getSize(childW) / ratio), MeasureSpec.EXACTLY);
            } else if (ratio > 0 && lp.width == LayoutParams.MATCH_CONSTRAINT) {
                childW = MeasureSpec.makeMeasureSpec(Math.round(MeasureSpec.getSize(childH) * ratio), MeasureSpec.EXACTLY);
            }
            if (lp.width == LayoutParams.MATCH_CONSTRAINT && lp.matchConstraintMaxWidth > 0
                    && MeasureSpec.getSize(childW) > lp.matchConstraintMaxWidth) {
                childW = MeasureSpec.makeMeasureSpec(lp.matchConstraintMaxWidth, MeasureSpec.EXACTLY);
            }
            if (lp.height == LayoutParams.MATCH_CONSTRAINT && lp.matchConstraintMaxHeight > 0
                    && MeasureSpec.getSize(childH) > lp.matchConstraintMaxHeight) {
                childH = MeasureSpec.makeMeasureSpec(lp.matchConstraintMaxHeight, MeasureSpec.EXACTLY);
            }
            if (lp.height == LayoutParams.MATCH_CONSTRAINT && MeasureSpec.getSize(childH) < lp.matchConstraintMinHeight) {
                childH = MeasureSpec.makeMeasureSpec(lp.matchConstraintMinHeight, MeasureSpec.EXACTLY);
            }
            child.measure(childW, childH);
            right = Math.max(right, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            bottom += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(right + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(bottom + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** A 0 (match constraint) or match_parent side fills the parent's room; with no room given it wraps. */
    private static int childSpec(int parentSpec, int size, int available) {
        boolean fill = size == LayoutParams.MATCH_CONSTRAINT || size == LayoutParams.MATCH_PARENT;
        if (fill && MeasureSpec.getMode(parentSpec) != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return getChildMeasureSpec(parentSpec, 0, fill ? LayoutParams.WRAP_CONTENT : size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A gone child is a point where its constraints put it (margins ignored), so a sibling
            // anchored to it takes its place.
            boolean gone = child.getVisibility() == GONE;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = gone ? 0 : child.getMeasuredWidth();
            int h = gone ? 0 : child.getMeasuredHeight();
            int startAnchor = anchor(first(lp.startToStart, lp.leftToLeft), first(lp.startToEnd, lp.leftToRight), true, true);
            int endAnchor = anchor(first(lp.endToEnd, lp.rightToRight), first(lp.endToStart, lp.rightToLeft), false, true);
            int topAnchor = anchor(lp.topToTop, lp.topToBottom, true, false);
            int bottomAnchor = anchor(lp.bottomToBottom, lp.bottomToTop, false, false);
            int left = place(startAnchor, endAnchor, w, gone ? 0 : lp.leftMargin, gone ? 0 : lp.rightMargin, getPaddingLeft());
            int top = place(topAnchor, bottomAnchor, h, gone ? 0 : lp.topMargin, gone ? 0 : lp.bottomMargin, getPaddingTop());
            child.layout(left, top, left + w, top + h);
        }
    }

    private static int first(int a, int b) {
        return a != LayoutParams.UNSET ? a : b;
    }

    /** The coordinate a side is anchored to, or Integer.MIN_VALUE when unconstrained. */
    private int anchor(int sameSide, int otherSide, boolean leading, boolean horizontal) {
        int target = sameSide != LayoutParams.UNSET ? sameSide : otherSide;
        if (target == LayoutParams.UNSET) {
            return Integer.MIN_VALUE;
        }
        boolean near = (sameSide != LayoutParams.UNSET) == leading;
        if (target == LayoutParams.PARENT_ID) {
            if (horizontal) {
                return near ? getPaddingLeft() : getWidth() - getPaddingRight();
            }
            return near ? getPaddingTop() : getHeight() - getPaddingBottom();
        }
        View view = findViewById(target);
        if (view == null || view.getParent() != this) {
            return Integer.MIN_VALUE;
        }
        if (horizontal) {
            return near ? view.getLeft() : view.getRight();
        }
        return near ? view.getTop() : view.getBottom();
    }

    private static int place(int start, int end, int size, int startMargin, int endMargin, int padding) {
        if (start != Integer.MIN_VALUE && end != Integer.MIN_VALUE) {
            return (start + startMargin + end - endMargin - size) / 2;
        }
        if (start != Integer.MIN_VALUE) {
            return start + startMargin;
        }
        if (end != Integer.MIN_VALUE) {
            return end - endMargin - size;
        }
        return padding + startMargin;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int MATCH_CONSTRAINT = 0;

        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int startToStart = UNSET;
        public int startToEnd = UNSET;
        public int endToEnd = UNSET;
        public int endToStart = UNSET;
        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToRight = UNSET;
        public int rightToLeft = UNSET;
        public int matchConstraintMinHeight = 0;
        public int matchConstraintMaxHeight = 0;
        public int matchConstraintMaxWidth = 0;
        public String dimensionRatio = null;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Reads the app:layout_constraint* attributes of a layout file. */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            topToTop = read(attrs, "layout_constraintTop_toTopOf");
            topToBottom = read(attrs, "layout_constraintTop_toBottomOf");
            bottomToBottom = read(attrs, "layout_constraintBottom_toBottomOf");
            bottomToTop = read(attrs, "layout_constraintBottom_toTopOf");
            startToStart = read(attrs, "layout_constraintStart_toStartOf");
            startToEnd = read(attrs, "layout_constraintStart_toEndOf");
            endToEnd = read(attrs, "layout_constraintEnd_toEndOf");
            endToStart = read(attrs, "layout_constraintEnd_toStartOf");
            leftToLeft = read(attrs, "layout_constraintLeft_toLeftOf");
            leftToRight = read(attrs, "layout_constraintLeft_toRightOf");
            rightToRight = read(attrs, "layout_constraintRight_toRightOf");
            rightToLeft = read(attrs, "layout_constraintRight_toLeftOf");
            int ratio = indexOf(attrs, "layout_constraintDimensionRatio");
            dimensionRatio = ratio < 0 ? null : attrs.getAttributeValue(ratio);
        }

        private static int read(AttributeSet attrs, String name) {
            int index = indexOf(attrs, name);
            if (index < 0) {
                return UNSET;
            }
            int id = attrs.getAttributeResourceValue(index, UNSET);
            return id != UNSET ? id : attrs.getAttributeIntValue(index, UNSET);
        }

        /** The app attribute of that name, matched by name (aapt may rewrite its namespace). */
        private static int indexOf(AttributeSet attrs, String name) {
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return i;
                }
            }
            return -1;
        }

        /** Width over height from "W:H", "H,W:H" or a plain number; 0 when none. */
        float ratio() {
            if (dimensionRatio == null || dimensionRatio.isEmpty()) {
                return 0;
            }
            String value = dimensionRatio.substring(dimensionRatio.indexOf(',') + 1);
            try {
                int colon = value.indexOf(':');
                if (colon < 0) {
                    return Float.parseFloat(value);
                }
                float h = Float.parseFloat(value.substring(colon + 1));
                return h == 0 ? 0 : Float.parseFloat(value.substring(0, colon)) / h;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
