package com.callalin.platform.ui.community;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.community.NUICommunityDialog.NUICommunityTab;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebView;
import com.callalin.platform.ui.web.NUIWebViewClient;

import java.util.HashMap;
import java.util.List;

/**
 * Root of the community popup (nui_community_view_light): the tab bar, the content area holding
 * one content view a tab (only the selected one shown), the close button, the batch notice button
 * and page, and the maintenance view that replaces the tabs while the community is down.
 */
public class NUICommunityView extends LinearLayout {

    /** Hands the view its tabs, their tab views and their content views. */
    public interface NUICommunityViewAdapter {
        View getContentView(NUICommunityTab tab);

        int getTabIndex(NUICommunityTab tab);

        List<NUICommunityTab> getTabList();

        View getTabView(NUICommunityTab tab);

        void addManagedDialogFragment(DialogFragment dialog);
    }

    private NUITabBar tabBar;
    private FrameLayout contentLayout;
    private View btnBatchNotice;
    private View btnClose;
    private View batchNoticeView;
    private NUIWebView batchNoticeWebView;
    private View maintenanceView;
    private TextView maintenanceText;

    private NUICommunityViewAdapter adapter;
    private List<NUICommunityTab> tabList;
    private NUITabBar.OnTabSelectedListener<NUICommunityTab> onTabSelectedListener;

    public NUICommunityView(Context context) {
        super(context);
    }

    public NUICommunityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabBar = findViewById(R.id.tabbar);
        contentLayout = findViewById(R.id.content_layout);
        btnBatchNotice = findViewById(R.id.btnBatchNotice);
        btnClose = findViewById(R.id.btn_close);
        batchNoticeView = findViewById(R.id.batchNoticeView);
        batchNoticeWebView = batchNoticeView.findViewById(R.id.webView);
        maintenanceView = findViewById(R.id.maintenance_view);
        maintenanceText = maintenanceView.findViewById(R.id.maintenanceText);

        btnBatchNotice.setVisibility(GONE);
        batchNoticeView.setVisibility(GONE);
        maintenanceView.setVisibility(GONE);

        // The button opens the notice page over the content, and its close button hides it again.
        btnBatchNotice.setOnClickListener(v -> {
            setBatchNoticeVisible(VISIBLE);
            setBatchNoticeButtonVisible(GONE);
        });
        batchNoticeView.findViewById(R.id.btnClose).setOnClickListener(v -> {
            setBatchNoticeVisible(GONE);
            setBatchNoticeButtonVisible(VISIBLE);
        });

        tabBar.setOnTabSelectedListener(new NUITabBar.OnTabSelectedListener<NUICommunityTab>() {
            @Override
            public void onTabSelected(NUITabBar.Tab tab, NUICommunityTab tabCode, boolean fromUser) {
                showContent(tabCode);
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(tab, tabCode, fromUser);
                }
            }

            @Override
            public void onTabUnselected(NUITabBar.Tab tab, NUICommunityTab tabCode, boolean fromUser) {
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabUnselected(tab, tabCode, fromUser);
                }
            }

            @Override
            public void onTabReselected(NUITabBar.Tab tab, NUICommunityTab tabCode, boolean fromUser) {
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabReselected(tab, tabCode, fromUser);
                }
            }
        });
    }

    /**
     * Builds a tab and its content view for every tab of the adapter; the content views are made
     * at once, so a page can be loaded into a tab before it is first shown. A null adapter clears
     * the tabs.
     */
    public void setAdapter(@Nullable NUICommunityViewAdapter adapter) {
        this.adapter = adapter;
        tabBar.removeAllTabs();
        removeAllContentViews();
        tabList = null;
        if (adapter == null) {
            return;
        }

        final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        tabBar.setOrientation(isLandscape ? VERTICAL : HORIZONTAL);

        tabList = adapter.getTabList();
        for (NUICommunityTab tab : tabList) {
            tabBar.addTab(adapter.getTabView(tab), tab);
            final View content = adapter.getContentView(tab);
            if (content != null) {
                content.setVisibility(GONE);
                contentLayout.addView(content);
            }
        }
    }

    public void removeAllContentViews() {
        contentLayout.removeAllViews();
    }

    @Nullable
    public NUICommunityTab getSelectedTab() {
        final NUITabBar.Tab tab = tabBar.getTabAt(tabBar.getSelectedTabPosition());
        return tab == null ? null : (NUICommunityTab) tab.getCode();
    }

    public void setSelectedTab(NUICommunityTab tab) {
        if (adapter == null || tab == null) {
            return;
        }
        tabBar.selectTab(adapter.getTabIndex(tab), false);
    }

    @Nullable
    public NUITabBar.Tab getTab(NUICommunityTab tab) {
        if (adapter == null || tab == null) {
            return null;
        }
        return tabBar.getTabAt(adapter.getTabIndex(tab));
    }

    public void setOnTabSelectedListener(@Nullable NUITabBar.OnTabSelectedListener<NUICommunityTab> listener) {
        onTabSelectedListener = listener;
    }

    public void setOnClickCloseListener(@Nullable Runnable listener) {
        btnClose.setOnClickListener(listener == null ? null : v -> listener.run());
    }

    private void showContent(NUICommunityTab selected) {
        if (adapter == null) {
            return;
        }
        for (NUICommunityTab tab : tabList) {
            final View content = adapter.getContentView(tab);
            if (content == null) {
                continue;
            }
            // A content view made after setAdapter (its first try gave none) joins here.
            if (content.getParent() == null) {
                contentLayout.addView(content);
            }
            content.setVisibility(tab == selected ? VISIBLE : GONE);
        }
    }

    public boolean isBatchNoticeActivate() {
        return batchNoticeView.getVisibility() == VISIBLE;
    }

    /**
     * The button shows when a notice exists, on the home tab (or before any tab is chosen), while
     * the in-sign page is not open; the page shows when a notice exists and it was open.
     */
    public void setBatchNotice(boolean isExist, boolean isActivate, boolean isInsignActivate, @Nullable NUICommunityTab tab) {
        final boolean onHome = tab == null || tab == NUICommunityTab.HOME;
        setBatchNoticeVisible(isExist && isActivate ? VISIBLE : GONE);
        setBatchNoticeButtonVisible(isExist && onHome && !isInsignActivate && !isActivate ? VISIBLE : GONE);
    }

    public void setBatchNoticeButtonVisible(int visibility) {
        btnBatchNotice.setVisibility(visibility);
    }

    public void setBatchNoticeVisible(int visibility) {
        batchNoticeView.setVisibility(visibility);
    }

    public void loadBatchNoticeUrl(String communityId) {
        batchNoticeWebView.load(getBatchNoticeUrl(communityId));
    }

    /**
     * The notice page itself loads in place; any other page it links to opens in a web dialog that
     * the community popup closes with itself.
     */
    public void setBatchNoticeViewClient(final Activity activity, String communityId) {
        if (activity == null) {
            return;
        }
        final String requestUrl = getBatchNoticeUrl(communityId);
        batchNoticeWebView.setWebViewClient(new NUIWebViewClient(activity) {
            @Override
            public boolean handleUrl(@NonNull String url, @NonNull BrowserAction action) {
                if (url.isEmpty() || requestUrl.equals(url)) {
                    return false;
                }
                final DialogFragment dialog = NUIWeb.showWeb(activity, new NUIWebInfo(url), false);
                if (adapter != null) {
                    adapter.addManagedDialogFragment(dialog);
                }
                return true;
            }
        });
    }

    private static String getBatchNoticeUrl(String communityId) {
        return NUIOperate.Companion.getBatchNoticeUri(null, communityId).toString();
    }

    /**
     * Hides the tabs and shows the maintenance notice: the period, then the text. A null info
     * shows the view with no text.
     */
    public void setMaintenanceView(@Nullable HashMap<String, String> maintenanceInfo, int orientation) {
        tabBar.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        setBatchNoticeButtonVisible(GONE);
        setBatchNoticeVisible(GONE);
        maintenanceView.setVisibility(VISIBLE);

        if (maintenanceInfo == null) {
            maintenanceText.setText("");
            return;
        }
        final String date = maintenanceInfo.get(NUICommunity.KEY_MAINTENANCE_INFO_DATE);
        final String content = maintenanceInfo.get(NUICommunity.KEY_MAINTENANCE_INFO_CONTENT);
        maintenanceText.setText((date == null ? "" : date) + "\n\n" + (content == null ? "" : content));
    }
}
