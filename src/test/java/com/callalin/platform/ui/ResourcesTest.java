package com.callalin.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens' layouts inflate with the views their code looks up; fixed ids of the hand-written R classes resolve. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View inflate(int layout) {
        return LayoutInflater.from(app).inflate(layout, null, false);
    }

    private static void assertView(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        assertTrue(view.getClass().getName(), type.isInstance(view));
    }

    @Test
    public void layoutsOfEachPartInflateWithTheirViews() {
        View web = inflate(R.layout.nui_common_web_legacy);
        assertView(web, R.id.webViewContainer, FrameLayout.class);
        assertView(web, R.id.backBtn, Button.class);
        assertView(web, R.id.progressBar, ProgressBar.class);

        View unregister = inflate(R.layout.nxp_unregister_nexon_dialog);
        assertView(unregister, R.id.play_game_list, RecyclerView.class);
        assertView(unregister, R.id.alert_btn_positive, Button.class);

        View stepper = inflate(R.layout.nui_stepper_visiblie_value);
        assertView(stepper, R.id.valueText, TextView.class);
        assertView(stepper, R.id.increaseButton, ImageButton.class);

        View push = inflate(R.layout.nxp_notification_video_expanded_view_light);
        assertView(push, R.id.nxp_notification_video_expanded_title, TextView.class);

        View capture = inflate(io.lorralor.sharedmodule.R.layout.mtk_round_image_button);
        assertView(capture, R.id.button, ImageButton.class);
        assertView(capture, R.id.progress_bar, ProgressBar.class);

        // data-binding layouts carry the root tag their binding classes look for
        assertEquals("layout/nui_web_toolbar_0", inflate(R.layout.nui_web_toolbar).getTag());
    }

    @Test
    public void fixedIdsOfHandWrittenRClassesResolve() {
        Resources res = app.getResources();
        assertEquals("Patch download failed.", res.getString(com.callalin.pub.bar.R.string.error_download_fail));
        assertEquals("error_wrong_group_name", res.getResourceEntryName(com.callalin.pub.bar.R.string.error_wrong_group_name));
        assertEquals("nxpatcher_move_to_market_alert_view",
                res.getResourceEntryName(com.callalin.pub.bar.R.layout.nxpatcher_move_to_market_alert_view));
        assertEquals("app_name", res.getResourceEntryName(com.callalin.ngsx.R.string.app_name));
        assertEquals("Theme.PlayCore.Transparent",
                res.getResourceEntryName(com.google.android.play.corecommon.R.style.Theme_PlayCore_Transparent));
    }
}
