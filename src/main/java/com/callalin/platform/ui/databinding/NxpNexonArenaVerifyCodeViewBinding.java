/*
 * Inflates or binds the verification-code layout and keeps references to its title, messages, code
 * entry field, verify button, middle container and top bar. The inflate overloads inflate the
 * layout and pass the result to bind, which resolves each required id in order. Bind throws on the
 * first id it cannot find, so any binding it returns has all fields set and none of them change
 * afterwards.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaVerificationCodeView;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;

public final class NxpNexonArenaVerifyCodeViewBinding implements ViewBinding {
  /**
   * Held as the verification-code view type; the cast in bind fails with a ClassCastException if
   * the layout root is of another type.
   */
  @NonNull
  private final NUIArenaVerificationCodeView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaVerifyCodeCancel;

  @NonNull
  public final NXRightClickableEditTextView nexonArenaVerifyCodeCodeEditText;

  @NonNull
  public final TextView nexonArenaVerifyCodeMainMessage;

  @NonNull
  public final TextView nexonArenaVerifyCodeTitle;

  @NonNull
  public final Button nexonArenaVerifyCodeVerify;

  /**
   * Nested binding for the top bar, built from the view found under the topContainer id.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private, so no binding can exist without passing the null checks in bind.
   */
  private NxpNexonArenaVerifyCodeViewBinding(@NonNull NUIArenaVerificationCodeView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaVerifyCodeCancel,
      @NonNull NXRightClickableEditTextView nexonArenaVerifyCodeCodeEditText,
      @NonNull TextView nexonArenaVerifyCodeMainMessage, @NonNull TextView nexonArenaVerifyCodeTitle,
      @NonNull Button nexonArenaVerifyCodeVerify, @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaVerifyCodeCancel = nexonArenaVerifyCodeCancel;
    this.nexonArenaVerifyCodeCodeEditText = nexonArenaVerifyCodeCodeEditText;
    this.nexonArenaVerifyCodeMainMessage = nexonArenaVerifyCodeMainMessage;
    this.nexonArenaVerifyCodeTitle = nexonArenaVerifyCodeTitle;
    this.nexonArenaVerifyCodeVerify = nexonArenaVerifyCodeVerify;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaVerificationCodeView getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is not attached and gets no container layout
   * parameters.
   */
  @NonNull
  public static NxpNexonArenaVerifyCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaVerifyCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so the decision below stays with the caller's flag, while a
    // non-null parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_verify_code_view, parent, false);
    // A true flag needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects an already inflated verification-code view whose subtree holds each id checked below.
   */
  @NonNull
  public static NxpNexonArenaVerifyCodeViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.midContainer;
      // Searches only the children of rootView and their subtrees, giving null if the id is
      // absent.
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      // Checks follow this order, so the reported id is the earliest missing one: if both the code
      // field and the verify button were absent, the code field's id would be named.
      id = R.id.nexon_arena_verify_code_cancel;
      TextView nexonArenaVerifyCodeCancel = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeCancel == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_code_edit_text;
      NXRightClickableEditTextView nexonArenaVerifyCodeCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeCodeEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_main_message;
      TextView nexonArenaVerifyCodeMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeMainMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_title;
      TextView nexonArenaVerifyCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeTitle == null) {
        break missingId;
      }

      id = R.id.nexon_arena_verify_code_verify;
      Button nexonArenaVerifyCodeVerify = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaVerifyCodeVerify == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Nested bind runs only after each other view has been found.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaVerifyCodeViewBinding((NUIArenaVerificationCodeView) rootView,
          midContainer, nexonArenaVerifyCodeCancel, nexonArenaVerifyCodeCodeEditText,
          nexonArenaVerifyCodeMainMessage, nexonArenaVerifyCodeTitle, nexonArenaVerifyCodeVerify,
          binding_topContainer);
    }
    // Only a break reaches here, with id holding the lookup that returned null; its resource name
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning a partial binding lets callers use the fields without null
    // checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
