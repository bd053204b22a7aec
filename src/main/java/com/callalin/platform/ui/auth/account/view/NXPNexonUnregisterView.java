/*
 * A custom linear layout for the unregister screen. It looks up its title, user name, login icon,
 * close and unregister widgets once in initView, and exposes setters that fill them in. Each
 * setter does nothing when its widget is absent from the inflated layout.
 */
package com.callalin.platform.ui.auth.account.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPNexonUnregisterView extends NUILinearLayout {
    private Button nexonUnregisterButton;
    private TextView titleTextView;
    private TextView userNameTextView;
    private ImageButton closeButton;
    private ImageView loginTypeImageView;


    public NXPNexonUnregisterView(Context context) {
        super(context);
    }

    public NXPNexonUnregisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonUnregisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);

        closeButton = findViewById(R.id.closeBtn);
        View backButton = findViewById(R.id.backBtn);

        if( backButton != null ) {
            // INVISIBLE hides the back button but keeps its space, so the header layout does not
            // shift.
            backButton.setVisibility( INVISIBLE );
        }

        userNameTextView = findViewById(R.id.login_text);
        loginTypeImageView = findViewById(R.id.login_type_icon);
        nexonUnregisterButton = findViewById(R.id.nexon_unregister_button);
    }

    public void setLoginTypeIcon( int loginType ) {

        if( loginTypeImageView != null ){
            final int iconResId = NUILoginUtil.loginIconType(loginType);
            // Only positive resource ids are applied, so a login type without an icon keeps
            // whatever image the layout already shows.
            if ( iconResId > 0 ){
                loginTypeImageView.setImageResource(iconResId);
            }
        }
    }

    public void setOnCloseButtonClickListener( View.OnClickListener listener ){
        if( closeButton != null ){
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnNexonUnregisterButton(String title, View.OnClickListener listener){
        if( nexonUnregisterButton != null ){
            // Makes the button visible whenever a label and handler are set, whatever visibility
            // the layout gave it.
            nexonUnregisterButton.setVisibility(View.VISIBLE);
            nexonUnregisterButton.setText(title);
            nexonUnregisterButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title){
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setUserNameText(Spannable content){
        if(userNameTextView != null){
            userNameTextView.setText(content);
        }
    }
}
