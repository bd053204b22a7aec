package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.board.customercenter.NUIGuestCustomerCenter;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Opens the board screens over the game: web pages (NXPWebDialog), surveys (NXPSurveyDialog), the
 * Callalin customer center (NPNCSDialog) and the guest customer center; each tells its close through
 * the NPCloseListener.
 */
public class NXBoardManager {
    /** The Callalin customer center's in-game page; NPNCSDialog runs in that mode for it. */
    private static final String NEXON_CUSTOMER_CENTER_PATH = "/ingame";

    private static final NXBoardManager INSTANCE = new NXBoardManager();

    private NXBoardManager() {
    }

    public static NXBoardManager getInstance() {
        return INSTANCE;
    }

    public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, @Nullable NPCloseListener listener) {
        showWeb(activity, webInfo, false, listener);
    }

    public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, boolean isLegacyUi, @Nullable NPCloseListener listener) {
        ToyLog.d("showWeb: " + webInfo.getUrl());
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, isLegacyUi);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NXPWebDialog.TAG);
    }

    public void showSurvey(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, @Nullable NPCloseListener listener) {
        NXPSurveyDialog dialog = NXPSurveyDialog.newInstance(activity, webInfo);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NXPSurveyDialog.TAG);
    }

    /**
     * The game's params travel to the page as JSON; a title shows the title bar.
     */
    public void showNexonCustomerCenter(@NonNull Activity activity, @NonNull Map<String, Object> params, @Nullable String title,
                                        @Nullable NPCloseListener listener) {
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter);
        NXPWebInfo webInfo = new NXPWebInfo(serverUrl + NEXON_CUSTOMER_CENTER_PATH);
        if (title != null) {
            webInfo.setTitleBar(true);
            webInfo.setTitle(title);
        }
        NPNCSDialog dialog = NPNCSDialog.newInstance(activity, webInfo, NXJsonUtil.toJsonString(params));
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NPNCSDialog.TAG);
    }

    @NonNull
    public Uri getBatchNoticeUri(@Nullable String urlPath, @Nullable String communityId) {
        return NUIOperate.Companion.getBatchNoticeUri(urlPath, communityId);
    }

    /**
     * The guest customer center of the session's account environment, in a web dialog; nothing
     * opens when it has no URL.
     */
    public static void openGuestCustomerCenter(@NonNull Activity activity, @NonNull NUIGuestCustomerCenter customerCenter) {
        String url = customerCenter.getUrl();
        if (url == null) {
            ToyLog.d("guest customer center has no url");
            return;
        }
        NUIWeb.showWeb(activity, new NUIWebInfo(url), false, null);
    }
}
