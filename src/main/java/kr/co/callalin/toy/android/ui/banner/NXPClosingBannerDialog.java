/*
 * Shows one closing banner, parsed from a JSON string stored in the fragment arguments, with an
 * image, an optional custom button and an exit button. Each of these sends an event code with the
 * banner to NXBannerManager.clickClosingBanner. When the dialog is torn down without any of them
 * having sent an event, teardown sends one instead. createView reads the arguments, so newInstance
 * must be used to create the dialog.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.banner.view.NUIClosingBannerView;


public class NXPClosingBannerDialog extends NPDialogBase {
    public static final String TAG = "NXPClosingBannerDialog";

    public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";

    private Bitmap closingBannerBitmap;
    private NUIClosingBannerView closingBannerView;
    private NXToyBanner endingBanner;

    private static final int WORK_ON_BTN_TYPE_NONE = 2;
    /**
     * Set once an event has reached the manager, so teardown does not send a second one.
     */
    private boolean didDispatchClosingEvent = false;

    /**
     * Event codes used by this dialog: 0 is the banner image, 1 the custom button, 2 the exit
     * button, and 3 teardown without an earlier choice. When no activity is attached it returns
     * without sending and leaves the flag unset.
     */
    private void handleClosingBannerEvent(int eventType) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        didDispatchClosingEvent = true;
        NXBannerManager.getInstance().clickClosingBanner(activity, this, endingBanner, eventType);
    }

    private void loadImage(@NonNull String imageUrl) {
        closingBannerView.onLoadingComplete(imageUrl);
    }

    public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerData) {
        NXPClosingBannerDialog dialog = new NXPClosingBannerDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_ENDING_BANNER_DATA, endingBannerData);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A missing string, or JSON that Gson turns into null, leaves an empty NXToyBanner. The field
     * reads in createView then still have an object.
     */
    private void setEnddingBannerData(String endingBannerDataStr) {
        ToyLog.d("Set Endding Banner Data. endingBannerJson:" + endingBannerDataStr);
        if (NXStringUtil.isNotNull(endingBannerDataStr)) {
            endingBanner = new Gson().fromJson(endingBannerDataStr, NXToyBanner.class);
        }
        if (endingBanner == null) {
            endingBanner = new NXToyBanner();
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        closingBannerView = (NUIClosingBannerView) inflater.inflate(R.layout.nui_closing_banner_view, container, false);

        setEnddingBannerData(getArguments().getString(KEY_ENDING_BANNER_DATA));

        closingBannerView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        // Without an image URL, a default image is shown and no click listener is set on it.
        if (NXStringUtil.isNotNull(endingBanner.imgURL)) {
            loadImage(endingBanner.imgURL);
            closingBannerView.setOnClosingBannerClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    handleClosingBannerEvent(0);
                }
            });
        } else {
            closingBannerView.setDefaultClosingBannerImage();
        }

        // 버튼 이벤트
        if (NXStringUtil.isNotNull(endingBanner.buttonText) && endingBanner.landType != WORK_ON_BTN_TYPE_NONE) {
            closingBannerView.setCustomButton(endingBanner.buttonText, new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    handleClosingBannerEvent(1);
                }
            });
        }

        closingBannerView.setExitButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.quit_game), new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                handleClosingBannerEvent(2);
            }
        });

        return closingBannerView;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        if (didDispatchClosingEvent) {
            return;
        }

        handleClosingBannerEvent(3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
