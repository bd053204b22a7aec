/*
 * Shows the first step of a password reset, where the user types an account email and taps send to
 * request a verification code. initView looks up the children, fills in localized labels and the
 * hint, and installs an edit listener on the email field. Each edit clears the field's error and
 * enables the send button only while the text is non-empty. The field references are null until
 * initView runs, and every public method then does nothing or returns null.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaSendCodeView extends NUIRelativeLayout {

    private NUIInputEditView idInputTextView;
    private Button sendCodeButton;
    private TextView orCancelTextView;

    public NUIArenaSendCodeView(Context context) {
        super(context);
    }

    public NUIArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaSendCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Works from the text passed to the listener: one character enables the send button, and an
     * empty field disables it. No email format check happens here.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence s) {
        if (sendCodeButton == null) {
            return;
        }

        if(s.length()>0){
            sendCodeButton.setEnabled(true);
        }else {
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * Returns null, not an empty string, when the field is missing, unlike the code getters in the
     * other arena views; callers must check for null before using the result.
     */
    public String getIdText() {
        if (idInputTextView == null) {
            return null;
        }
        return idInputTextView.getText().toString();
    }

    @Override
    protected void initView() {
        Context localizedContext = NUILocaleManager.localizedContext(getContext());
        TextView arenaSendCodeTitleTextView = (TextView) this.findViewById(R.id.nexon_arena_send_code_title);
        if(arenaSendCodeTitleTextView != null){
            arenaSendCodeTitleTextView.setText(localizedContext.getString(R.string.npres_auth_arena_reset_password_title));
        }
        TextView arenaSendCodeTextView = (TextView) this.findViewById(R.id.nexon_arena_send_code_main_message);
        if(arenaSendCodeTextView != null){
            arenaSendCodeTextView.setText(localizedContext.getString(R.string.npres_auth_arena_reset_password_description));
        }
        this.idInputTextView = (NUIInputEditView) this.findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if (idInputTextView != null) {
            // Asks for an ASCII keyboard, no full-screen extract UI and a Done action key.
            idInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // The email variation only changes the keyboard layout; the text is not validated as
            // an address.
            idInputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputTextView.setFocus();
            idInputTextView.setHint(localizedContext.getString(R.string.npres_auth_arena_email_hint));
            // Because the error is cleared before the button is updated, a message set through
            // setIdErrorMessage disappears as soon as the user edits the address.
            idInputTextView.setListener((s, start, before, count) -> {
                setIdErrorMessage("");
                disableButtonIfCharSequenceIsZero(s);
            });
        }
        // The button's enabled state is not set here; it is first recomputed on the user's first
        // edit.
        this.sendCodeButton = (Button) this.findViewById(R.id.nexon_arena_send_code_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setText(localizedContext.getString(R.string.npres_auth_arena_reset_password_send_code));
        }
        this.orCancelTextView = (TextView) this.findViewById(R.id.nexon_arena_send_code_cancel_message);
        if (orCancelTextView != null) {
            orCancelTextView.setText(localizedContext.getString(R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The back button is looked up on each call rather than stored, and the call does nothing when
     * the layout lacks backBtn.
     */
    public void setBackButtonListener(NUIClickListener clickListener) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.backBtn);
        if (imageButton == null) {
            return;
        }
        imageButton.setOnClickListener(clickListener);
    }

    public void setCancelButtonListener(NUIClickListener clickListener) {
        if (orCancelTextView == null) {
            return;
        }

        orCancelTextView.setOnClickListener(clickListener);
    }

    public void setCloseButtonListener(NUIClickListener clickListener) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.closeBtn);
        if (imageButton == null) {
            return;
        }
        imageButton.setOnClickListener(clickListener);
    }

    public void setIdErrorMessage(String msg) {
        if (idInputTextView == null) {
            return;
        }
        idInputTextView.setErrorMessage(msg);
    }

    public void setSendCodeButtonListener(NUIClickListener clickListener) {
        if (sendCodeButton == null) {
            return;
        }

        sendCodeButton.setOnClickListener(clickListener);
    }

    /**
     * Overrides the length-based state only until the next edit in the email field recomputes it.
     */
    public void setSendVerificationCodeButtonEnabled(boolean active) {
        if(sendCodeButton != null) {
            sendCodeButton.setEnabled(active);
        }
    }
}
