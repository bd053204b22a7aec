package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tab views, one of them selected. Each tab carries the code it stands for; a tap on
 * its view selects it (fromUser), and setSelectedTab selects it from code.
 */
public class NUITabBar extends LinearLayout {

    public interface OnTabSelectedListener<T> {
        void onTabSelected(Tab tab, T tabCode, boolean fromUser);

        void onTabUnselected(Tab tab, T tabCode, boolean fromUser);

        void onTabReselected(Tab tab, T tabCode, boolean fromUser);
    }

    public static class Tab {
        private final View view;
        private final Object code;

        Tab(View view, Object code) {
            this.view = view;
            this.code = code;
        }

        public View getView() {
            return view;
        }

        public Object getCode() {
            return code;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private int selectedIndex = -1;
    private OnTabSelectedListener<Object> listener;

    public NUITabBar(Context context) {
        super(context);
    }

    public NUITabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener<?> listener) {
        this.listener = (OnTabSelectedListener<Object>) listener;
    }

    public Tab addTab(View view, Object code) {
        final Tab tab = new Tab(view, code);
        final int index = tabs.size();
        tabs.add(tab);
        if (view != null) {
            view.setOnClickListener(v -> selectTab(index, true));
            addView(view);
        }
        return tab;
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        selectedIndex = -1;
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedIndex;
    }

    /** An index outside the tabs is ignored. */
    public void selectTab(int index, boolean fromUser) {
        final Tab tab = getTabAt(index);
        if (tab == null) {
            return;
        }
        if (index == selectedIndex) {
            if (listener != null) {
                listener.onTabReselected(tab, tab.code, fromUser);
            }
            return;
        }
        final Tab previous = getTabAt(selectedIndex);
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).view != null) {
                tabs.get(i).view.setSelected(i == index);
            }
        }
        if (listener != null) {
            if (previous != null) {
                listener.onTabUnselected(previous, previous.code, fromUser);
            }
            listener.onTabSelected(tab, tab.code, fromUser);
        }
    }
}
