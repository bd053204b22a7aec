/*
 * Builds the reset-password form, where the user enters a six-character verification code and a
 * new password twice, and exposes setters so a controller can wire the buttons, show errors and
 * clear fields. initView looks up every child view, sets localized text and hints, and installs
 * edit listeners. The fields stay null until it runs, so most public methods do nothing or return
 * a default when a view is missing; the two length getters are the exceptions. Each edit to any of
 * the three inputs clears that input's error and re-evaluates the reset button through
 * disableButtonIfCharSequenceIsZero.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaResetPasswordView extends NUIRelativeLayout {

    /**
     * Upper bound for the code field, applied as an InputFilter.LengthFilter. Together with the ">
     * 5" test in disableButtonIfCharSequenceIsZero, the reset button can only be enabled when the
     * code is exactly six characters.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private TextView titleTextView;
    private NXRightClickableEditTextView codeInputEditView;
    private NUIInputEditView passwordInputEditView;
    private NUIInputEditView confirmPasswordInputEditView;
    private Button resetButton;
    private TextView orCancelTextView;

    public NUIArenaResetPasswordView(Context context) {
        super(context);
    }

    public NUIArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recomputes the reset button's state from all three inputs, not just the one that was edited,
     * so editing one field can disable the button if another field is incomplete. Example: a code
     * of "12345" (5 chars) with both passwords filled leaves the button disabled, and typing a
     * sixth code character enables it.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if (resetButton == null) {
            return;
        }

        // If initView did not find any one of the inputs, the button is kept disabled, because the
        // form cannot be complete.
        if (codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        // The password fields only need one character each here; this view does not check length
        // rules or whether the two passwords match.
        if(codeInputEditView.getTextLength() > 5
                && passwordInputEditView.getTextLength() > 0
                && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        }else {
            resetButton.setEnabled(false);
        }
    }

    public void clearCode() {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setText("");
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setText("");
    }

    /**
     * Returns an empty string, not null, when the code field is missing, so callers can take its
     * length without a null check.
     */
    public String getCodeText() {
        if (codeInputEditView == null) {
            return "";
        }
        return codeInputEditView.getText();
    }

    /**
     * Precondition: initView has run and found the confirm field, because this reads it without a
     * null check.
     */
    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Returns the field's Editable rather than a String, or null if the field is missing, so
     * callers must handle null.
     */
    public Editable getConfirmPasswordTextEditable() {
        if (confirmPasswordInputEditView == null) {
            return null;
        }

        return confirmPasswordInputEditView.getEditable();
    }

    /**
     * Same precondition as getConfirmPasswordLength, for the new-password field.
     */
    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }

        return passwordInputEditView.getEditable();
    }

    /**
     * Every later method depends on the view fields assigned here; before this runs they are all
     * null.
     */
    @Override
    protected void initView() {
        // All labels and hints are resolved through the context returned by
        // NUILocaleManager.localizedContext, not getContext() directly.
        Context localizedContext = NUILocaleManager.localizedContext(getContext());
        titleTextView = (TextView) this.findViewById(R.id.nexon_arena_reset_password_title);

        TextView mainMsgTextView = (TextView) this.findViewById(R.id.nexon_arena_reset_password_main_message);
        if(mainMsgTextView != null){
            mainMsgTextView.setText(localizedContext.getString(R.string.npres_auth_arena_reset_password_verify_description));
        }

        this.codeInputEditView = (NXRightClickableEditTextView) this.findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        if (codeInputEditView != null) {
            // Caps the code input at INPUT_FILTER_MAX_LENGTH_CODE characters, so typed or pasted
            // text beyond six characters is cut off.
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};
            codeInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            codeInputEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            // Asks for an ASCII keyboard, no full-screen extract UI and a Done action key; the two
            // password fields use the same flags.
            codeInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputEditView.setFilter(inputFilters);
            // On each edit the stale error message is cleared first, then the button state is
            // recomputed.
            codeInputEditView.setListener((s, start, before, count) -> {
                codeInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
            // The code field's right-side button serves as the resend control;
            // setResendButtonListener attaches its click handler.
            codeInputEditView.setRightButtonText(localizedContext.getString(R.string.npres_auth_arena_reset_password_resend));
        }
        this.passwordInputEditView = (NUIInputEditView) this.findViewById(R.id.nexon_arena_reset_password_password_edit_text);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            // TYPE_TEXT_VARIATION_PASSWORD tells the input method that this field holds a
            // password.
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_new_password_hint));
            passwordInputEditView.setListener((s, start, before, count) -> {
                passwordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }
        this.confirmPasswordInputEditView = (NUIInputEditView) this.findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
        if (confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_new_password_confirm_hint));
            confirmPasswordInputEditView.setListener((s, start, before, count) -> {
                confirmPasswordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }
        // The button's enabled state is not set here; it changes only after the first edit or an
        // explicit setResetPasswordButtonEnabled call.
        this.resetButton = (Button) this.findViewById(R.id.nexon_arena_reset_password_reset);
        if (resetButton != null) {
            resetButton.setText(localizedContext.getString(R.string.npres_auth_arena_reset));
        }
        this.orCancelTextView = (TextView) this.findViewById(R.id.nexon_arena_reset_password_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(localizedContext.getString(R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The back button is looked up on every call rather than cached, so this does not depend on
     * initView. If the layout has no backBtn, the call silently does nothing.
     */
    public void setBackButtonListener(NUIClickListener clickListener) {
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.backBtn);
        if (imageButton == null) {
            return;
        }
        imageButton.setOnClickListener(clickListener);
    }

    /**
     * The value is passed straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setBackButtonVisibility(int visibility) {
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.backBtn);
        if (imageButton == null) {
            return;
        }
        imageButton.setVisibility(visibility);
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

    public void setConfirmPasswordErrorMessage(String message) {
        if (confirmPasswordInputEditView == null) {
            return;
        }

        confirmPasswordInputEditView.setErrorMessage(message);
    }

    public void setPasswordErrorMessage(String message) {
        if (passwordInputEditView == null) {
            return;
        }

        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * The resend action lives inside the code field as its right button, so its listener is
     * attached there and not to a separate button.
     */
    public void setResendButtonListener(NUIClickListener clickListener) {
        if (codeInputEditView == null) {
            return;
        }

        codeInputEditView.setRightButtonListener(clickListener);
    }

    /**
     * Overrides the state computed by disableButtonIfCharSequenceIsZero, but only until the next
     * edit recomputes it.
     */
    public void setResetPasswordButtonEnabled(boolean enable) {
        if (resetButton == null) {
            return;
        }

        resetButton.setEnabled(enable);
    }

    public void setResetPasswordButtonListener(NUIClickListener clickListener) {
        if (resetButton == null) {
            return;
        }

        resetButton.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }

        titleTextView.setText(title);
    }

    /**
     * Shows the message on the code field itself; the field's edit listener clears it as soon as
     * the user changes the code.
     */
    public void setVerificationCodeErrorMessage(String message) {
        if (codeInputEditView == null) {
            return;
        }

        codeInputEditView.setErrorMessage(message);
    }
}
