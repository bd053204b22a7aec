/*
 * Shows a closing banner with a background image, a default image and three buttons: exit, custom
 * and close. initView finds the views by id and routes a tap on the background image or any button
 * through one shared NUIClickListener. That listener picks the callback by view id, and each
 * callback is set separately and may stay null. onLoadingComplete loads an image URL into the
 * background with Glide.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;


public class NUIClosingBannerView extends NUIRelativeLayout {
    private ImageView backgroundImageView;
    private ImageView defaultImageView;
    private Button exitButton;
    private Button customButton;
    private Button closeButton;
    private View.OnClickListener closingBannerClickListener;
    private View.OnClickListener exitButtonClickListener;
    private View.OnClickListener customButtonClickListener;
    private View.OnClickListener closeButtonClickListener;
    /**
     * A tap on the background image goes to closingBannerClickListener. Other ids are ignored, and
     * a null callback makes the tap a no-op.
     */
    private final NUIClickListener onSwallowClickSListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            int id = v.getId();
            if (id == R.id.backgroundImage) {
                if (closingBannerClickListener != null) {
                    closingBannerClickListener.onClick(v);
                }
            } else if (id == R.id.exitButton) {
                if (exitButtonClickListener != null) {
                    exitButtonClickListener.onClick(v);
                }
            } else if (id == R.id.customButton) {
                if (customButtonClickListener != null) {
                    customButtonClickListener.onClick(v);
                }
            } else if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NUIClosingBannerView(Context context) {
        super(context);
    }

    public NUIClosingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIClosingBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The default image gets no click listener, and any view missing from the layout stays null.
     */
    @Override
    protected void initView() {
        this.backgroundImageView = (ImageView) this.findViewById(R.id.backgroundImage);
        if (backgroundImageView != null) {
            backgroundImageView.setOnClickListener(onSwallowClickSListener);
        }
        this.defaultImageView = (ImageView) this.findViewById(R.id.defaultImage);

        this.exitButton = (Button) this.findViewById(R.id.exitButton);
        if (this.exitButton != null) {
            this.exitButton.setOnClickListener(onSwallowClickSListener);
        }

        this.customButton = (Button) this.findViewById(R.id.customButton);
        if (this.customButton != null) {
            this.customButton.setOnClickListener(onSwallowClickSListener);
        }

        this.closeButton = (Button) this.findViewById(R.id.closeBtn);
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(onSwallowClickSListener);
        }
    }

    /**
     * Does nothing when the background view is missing, otherwise Glide loads the URL into it
     * using this view's context.
     */
    public void onLoadingComplete(String url) {
        if (this.backgroundImageView != null) {
            Glide.with(getContext()).load(url).into(this.backgroundImageView);
        }
    }

    /**
     * The button is shown, labelled and given its callback only if it exists. When it is missing,
     * the listener is not stored either.
     */
    public void setCustomButton(String buttonLabel, View.OnClickListener listener) {
        if (this.customButton != null) {
            this.customButton.setVisibility(View.VISIBLE);
            this.customButton.setText(buttonLabel);
            this.customButtonClickListener = listener;
        }
    }

    /**
     * Only makes the default image visible, and the background image is left as it is.
     */
    public void setDefaultClosingBannerImage() {
        if (defaultImageView != null) {
            defaultImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setCustomButton, this does not change the button's visibility. The label and listener
     * are applied only when the button exists.
     */
    public void setExitButton(String buttonLabel, View.OnClickListener listener) {
        if (this.exitButton != null) {
            this.exitButton.setText(buttonLabel);
            this.exitButtonClickListener = listener;
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }

    public void setOnClosingBannerClickListener(View.OnClickListener listener) {
        this.closingBannerClickListener = listener;
    }
}
