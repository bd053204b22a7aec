/*
 * Shows the step where the user enters a six-character verification code, with a resend action
 * built into the code field and a verify button. initView looks up the children, sets localized
 * text, hides the back button and installs an edit listener on the code field. Each edit clears
 * the error text and enables verify only once six characters are present; at that point it also
 * dismisses the soft keyboard. Errors go to a separate message area rather than to the input
 * itself.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaVerificationCodeView extends NUIRelativeLayout {

    /**
     * Together with the "> 5" checks in this class, the verify button and the keyboard hiding
     * trigger only when the code is exactly six characters.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private NXRightClickableEditTextView codeInputTextView;
    private TextView errorMessageTextView;
    private Button verifyButton;
    private TextView orCancelTextView;

    public NUIArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NUIArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: "A1B2C" (5 chars) keeps verify disabled, a sixth character enables it, and deleting
     * any character disables it again.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence s) {
        if (verifyButton == null) {
            return;
        }

        if(s.length() > 5){
            verifyButton.setEnabled(true);
        }else {
            verifyButton.setEnabled(false);
        }
    }

    public void clearCode() {
        if(codeInputTextView == null) {
            return;
        }

        codeInputTextView.setText("");
    }

    /**
     * Returns "" instead of null when the field is missing, so callers need no null check.
     */
    public String getVerificationCodeText() {
        if (codeInputTextView == null) {
            return "";
        }

        return codeInputTextView.getText();
    }

    @Override
    protected void initView() {
        Context localizedContext = NUILocaleManager.localizedContext(getContext());
        TextView arenaVerificationCodeTitleTextView = (TextView) this.findViewById(R.id.nexon_arena_verify_code_title);
        if(arenaVerificationCodeTitleTextView != null){
            arenaVerificationCodeTitleTextView.setText(localizedContext.getString(R.string.npres_auth_arena_email_verify_title));
        }

        TextView arenaVerificationCodeMessageTextView = (TextView) this.findViewById(R.id.nexon_arena_verify_code_main_message);
        if(arenaVerificationCodeMessageTextView != null){
            arenaVerificationCodeMessageTextView.setText(localizedContext.getString(R.string.npres_auth_arena_reset_password_verify_description));
        }

        this.codeInputTextView = (NXRightClickableEditTextView) this.findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if (codeInputTextView != null) {
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};
            codeInputTextView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            codeInputTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            codeInputTextView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputTextView.setFilter(inputFilters);
            // Runs on each edit: it clears the error, updates the button, then handles the
            // keyboard.
            codeInputTextView.setListener((s, start, before, count) -> {
                setCodeErrorMessage("");
                disableButtonIfCharSequenceIsZero(s);
                // Uses the same threshold as the button check, so the keyboard is hidden when the
                // code becomes complete. It is hidden again on any later edit that leaves six
                // characters in place.
                if(s.length() > 5) {
                    InputMethodManager imm;
                    Context context = getContext();
                    if(context != null) {
                        // getSystemService can return null; the instanceof test rejects both null
                        // and any unexpected type before the cast.
                        Object serviceObj = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(serviceObj instanceof InputMethodManager) {
                            imm = (InputMethodManager) serviceObj;
                            // Passes this view's window token with no flags, so the keyboard
                            // attached to that window is dismissed.
                            imm.hideSoftInputFromWindow(NUIArenaVerificationCodeView.this.getWindowToken(), 0);
                        }
                    }
                }
            });
            codeInputTextView.setRightButtonText(localizedContext.getString(R.string.npres_auth_arena_reset_password_resend));
        }

        // Error text goes to this separate message view, not to the input field.
        // setCodeErrorMessage does nothing if the layout lacks it.
        errorMessageTextView = (TextView) findViewById(R.id.tvMessageArea);

        this.verifyButton = (Button) this.findViewById(R.id.nexon_arena_verify_code_verify);
        if (verifyButton != null) {
            verifyButton.setText(localizedContext.getString(R.string.npres_auth_arena_email_verify));
        }

        this.orCancelTextView = (TextView) this.findViewById(R.id.nexon_arena_verify_code_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(localizedContext.getString(R.string.npres_auth_arena_cancel));
        }
        // This step hides the back button during setup, and the class offers no method to show it
        // or attach a listener to it.
        ImageButton imageButton = (ImageButton) findViewById(R.id.backBtn);
        if(imageButton != null) {
            imageButton.setVisibility(View.GONE);
        }
    }

    public void setCancelButtonListener(NUIClickListener clickListener) {
        if (orCancelTextView == null) {
            return;
        }

        orCancelTextView.setOnClickListener(clickListener);
    }

    public void setCloseButtonListener(NUIClickListener clickListener) {
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.closeBtn);
        if (imageButton == null) {
            return;
        }

        imageButton.setOnClickListener(clickListener);
    }

    /**
     * The code listener calls this with "" on every edit, so any message shown here clears once
     * the user types.
     */
    public void setCodeErrorMessage(String message) {
        if (errorMessageTextView == null) {
            return;
        }

        errorMessageTextView.setText(message);
    }

    public void setResendButtonListener(NUIClickListener clickListener) {
        if (codeInputTextView == null) {
            return;
        }

        codeInputTextView.setRightButtonListener(clickListener);
    }

    /**
     * Overrides the length-based state only until the next edit in the code field recomputes it.
     */
    public void setVerifyButtonEnabled(boolean enable) {
        if (verifyButton != null) {
            verifyButton.setEnabled(enable);
        }
    }

    public void setVerifyCodeButtonListener(NUIClickListener verifyListener) {
        if (verifyButton == null) {
            return;
        }

        verifyButton.setOnClickListener(verifyListener);
    }
}
