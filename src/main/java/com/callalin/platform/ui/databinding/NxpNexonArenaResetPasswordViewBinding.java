/*
 * Inflates or binds the reset-password layout and keeps direct references to its named child
 * views, so callers reach them through fields instead of repeated lookups. Both inflate overloads
 * end in bind, which looks up each required id in a fixed order and either builds the binding or
 * throws on the first id it cannot find. Instances come only from bind, so every field of a
 * returned binding is non-null and stays fixed for the binding's lifetime. The top bar is exposed
 * as a nested NuiTopAppBarBinding rather than as a plain view.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaResetPasswordView;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;

public final class NxpNexonArenaResetPasswordViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, held as its concrete view type; bind casts the passed view to
   * this type, so binding a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final NUIArenaResetPasswordView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaResetPasswordCancel;

  @NonNull
  public final NXRightClickableEditTextView nexonArenaResetPasswordCodeEditText;

  @NonNull
  public final NUIInputEditView nexonArenaResetPasswordConfirmEditText;

  @NonNull
  public final TextView nexonArenaResetPasswordMainMessage;

  @NonNull
  public final NUIInputEditView nexonArenaResetPasswordPasswordEditText;

  @NonNull
  public final Button nexonArenaResetPasswordReset;

  @NonNull
  public final AppCompatTextView nexonArenaResetPasswordTitle;

  /**
   * Nested binding built from the topContainer child view, so the top bar's own children are
   * reached through this object, not through fields of this class.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private so that only bind can create a binding, which keeps the rule that all references were
   * found before construction.
   */
  private NxpNexonArenaResetPasswordViewBinding(@NonNull NUIArenaResetPasswordView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaResetPasswordCancel,
      @NonNull NXRightClickableEditTextView nexonArenaResetPasswordCodeEditText,
      @NonNull NUIInputEditView nexonArenaResetPasswordConfirmEditText,
      @NonNull TextView nexonArenaResetPasswordMainMessage,
      @NonNull NUIInputEditView nexonArenaResetPasswordPasswordEditText,
      @NonNull Button nexonArenaResetPasswordReset, @NonNull AppCompatTextView nexonArenaResetPasswordTitle,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaResetPasswordCancel = nexonArenaResetPasswordCancel;
    this.nexonArenaResetPasswordCodeEditText = nexonArenaResetPasswordCodeEditText;
    this.nexonArenaResetPasswordConfirmEditText = nexonArenaResetPasswordConfirmEditText;
    this.nexonArenaResetPasswordMainMessage = nexonArenaResetPasswordMainMessage;
    this.nexonArenaResetPasswordPasswordEditText = nexonArenaResetPasswordPasswordEditText;
    this.nexonArenaResetPasswordReset = nexonArenaResetPasswordReset;
    this.nexonArenaResetPasswordTitle = nexonArenaResetPasswordTitle;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaResetPasswordView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static NxpNexonArenaResetPasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaResetPasswordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand still lets the inflater use parent to build
    // layout parameters for the root, while attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_reset_password_view, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated; that view must be the reset-password view type and
   * must contain every id checked below.
   */
  @NonNull
  public static NxpNexonArenaResetPasswordViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.midContainer;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when the id is absent or rootView is not a ViewGroup.
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      // The checks run in field order, and that order decides which id the exception names: if
      // both the cancel text and the title were missing, the message would name the cancel id,
      // since its check breaks out before the title is tried.
      id = R.id.nexon_arena_reset_password_cancel;
      TextView nexonArenaResetPasswordCancel = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordCancel == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_code_edit_text;
      NXRightClickableEditTextView nexonArenaResetPasswordCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordCodeEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_confirm_edit_text;
      NUIInputEditView nexonArenaResetPasswordConfirmEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordConfirmEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_main_message;
      TextView nexonArenaResetPasswordMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordMainMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_password_edit_text;
      NUIInputEditView nexonArenaResetPasswordPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordPasswordEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_reset;
      Button nexonArenaResetPasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordReset == null) {
        break missingId;
      }

      id = R.id.nexon_arena_reset_password_title;
      AppCompatTextView nexonArenaResetPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaResetPasswordTitle == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // Fetched as a plain View because only the nested binding built from it is kept.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Reached only after every other required view was found, so the nested bind is not
      // attempted on a layout already known to be incomplete.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaResetPasswordViewBinding((NUIArenaResetPasswordView) rootView,
          midContainer, nexonArenaResetPasswordCancel, nexonArenaResetPasswordCodeEditText,
          nexonArenaResetPasswordConfirmEditText, nexonArenaResetPasswordMainMessage,
          nexonArenaResetPasswordPasswordEditText, nexonArenaResetPasswordReset,
          nexonArenaResetPasswordTitle, binding_topContainer);
    }
    // Reached only through a break, when id still holds the id whose lookup returned null;
    // getResourceName turns that integer into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a binding with null fields, so callers never
    // need to null-check the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
