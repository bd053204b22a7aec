/*
 * Builds a change-password form with a current-password field, a new-password field, a
 * confirmation field, a reset button, a cancel text and header back and close buttons, with every
 * text taken from a localized context. initView looks up each child by id, sets each field up as
 * an ASCII password input and attaches text listeners. Each listener clears that field's error and
 * then recomputes whether the reset button is enabled. The button is enabled only while all three
 * fields hold text. Callers attach click listeners and error messages through the setters and read
 * the typed passwords back as Editables. Every child reference stays null until initView assigns
 * it, and most public methods return quietly, or return null, when the matching child is missing.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.Editable;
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

public class NUIArenaChangePasswordView extends NUIRelativeLayout {

    /**
     * The three inputs and two action views are assigned once in initView; each stays null if the
     * inflated layout has no view with that id.
     */
    private NUIInputEditView currentPasswordInputEditView;
    private NUIInputEditView passwordInputEditView;
    private NUIInputEditView confirmPasswordInputEditView;
    private Button resetButton;
    private TextView orCancelTextView;

    public NUIArenaChangePasswordView(Context context) {
        super(context);
    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every field listener and enables reset only when all three fields exist and each
     * holds at least one character. For example, lengths 3, 8 and 0 leave it disabled. A missing
     * field also disables the button, while a missing button makes the call a no-op.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if ( resetButton == null ) {
            return;
        }
        if ( currentPasswordInputEditView != null && passwordInputEditView != null && confirmPasswordInputEditView != null ) {
            if (currentPasswordInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
                resetButton.setEnabled(true);
            } else {
                resetButton.setEnabled(false);
            }
        } else {
            resetButton.setEnabled(false);
        }
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setText("");
    }

    public void clearCurrentPasswordText() {
        if (currentPasswordInputEditView == null) {
            return;
        }
        currentPasswordInputEditView.setText("");
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setText("");
    }

    /**
     * Unlike the Editable getters, the length getters read the field without a null check, so they
     * require initView to have found that field.
     */
    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Returns the field's live Editable rather than a String, or null when the field was not
     * found, so callers must check for null.
     */
    public Editable getConfirmPasswordTextViewTextEditable() {
        if (confirmPasswordInputEditView == null) {
            return null;
        }
        return confirmPasswordInputEditView.getEditable();
    }

    public int getCurrentPasswordLength() {
        return currentPasswordInputEditView.getTextLength();
    }

    public Editable getCurrentPasswordTextEditable() {
        if (currentPasswordInputEditView == null) {
            return null;
        }
        return currentPasswordInputEditView.getEditable();
    }

    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getEditable();
    }

    @Override
    protected void initView() {
        // Every visible string below is resolved through this localized context rather than the
        // plain view context, so it follows the locale managed by NUILocaleManager.
        Context localizedContext = NUILocaleManager.localizedContext(getContext());

        TextView arenaPasswordTitle = findViewById(R.id.nexon_arena_change_password_title);
        if (arenaPasswordTitle != null) {
            arenaPasswordTitle.setText(localizedContext.getString(R.string.npres_auth_arena_change_password_title));
        }


        currentPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_current_password_edit_text);
        if (currentPasswordInputEditView != null) {
            // Requests an ASCII-only keyboard, no fullscreen extract editor and a Done action key;
            // all three password fields share this setup.
            currentPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            currentPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            currentPasswordInputEditView.setTransformationMethod();

            currentPasswordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_current_password_hint));
            // Editing a field clears only that field's error message, then re-evaluates the reset
            // button from all three lengths.
            currentPasswordInputEditView.setListener((charSequence, start, before, count) -> {
                currentPasswordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_change_password_password_edit_text);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();

            passwordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_new_password_hint));
            passwordInputEditView.setListener((charSequence, start, before, count) -> {
                passwordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        confirmPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_confirm_password_edit_text);
        if (confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

            confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();

            confirmPasswordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_verify_new_password_confirm_hint));
            confirmPasswordInputEditView.setListener((charSequence, start, before, count) -> {
                confirmPasswordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        // No initial enabled state is set here; the button changes only once a field listener
        // fires or setResetPasswordButtonEnabled is called.
        resetButton = findViewById(R.id.nexon_arena_change_password_reset);
        if (resetButton != null) {
            resetButton.setText(localizedContext.getString(R.string.npres_auth_arena_reset));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_change_password_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(localizedContext.getString(R.string.npres_auth_arena_cancel));
        }

        // The back button is hidden with GONE, so it takes no layout space on this screen,
        // although setBackButtonListener can still attach to it.
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(GONE);
        }
    }

    /**
     * Looks the back button up on every call instead of caching it, and does nothing when the
     * layout has no view with that id.
     */
    public void setBackButtonListener(NUIClickListener clickListener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(clickListener);
    }

    public void setCancelButtonListener(NUIClickListener clickListener) {
        if (orCancelTextView == null) {
            return;
        }
        orCancelTextView.setOnClickListener(clickListener);
    }

    public void setCloseButtonListener(NUIClickListener clickListener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * An error set here lasts until the user next edits this field, because that field's listener
     * resets its error to "".
     */
    public void setConfirmPasswordErrorMessage(String errorMessage) {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setErrorMessage(errorMessage);
    }

    public void setCurrentPasswordErrorMessage(String errorMessage) {
        if (currentPasswordInputEditView == null) {
            return;
        }
        currentPasswordInputEditView.setErrorMessage(errorMessage);
    }

    public void setPasswordErrorMessage(String errorMessage) {

        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(errorMessage);
    }

    /**
     * Overrides the state computed by disableButtonIfCharSequenceIsZero, but only until the next
     * text change in any field recomputes it.
     */
    public void setResetPasswordButtonEnabled(boolean isEnable) {
        if (resetButton == null) {
            return;
        }
        resetButton.setEnabled(isEnable);
    }

    public void setResetPasswordButtonListener(NUIClickListener clickListener) {
        if (resetButton == null) {
            return;
        }
        resetButton.setOnClickListener(clickListener);
    }
}
