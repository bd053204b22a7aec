/*
 * Inflates or binds the login layout and keeps references to its id and password inputs, title
 * image, action texts and button, containers and top bar. The inflate overloads inflate the layout
 * and pass it to bind, which checks each required id in order and throws on the first one it
 * cannot find. Unlike the other fields, rootLayout is not looked up: it is the root itself cast to
 * the login view type, so rootLayout and getRoot return the same object. Instances come only from
 * bind, so a returned binding holds no null field.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.kr.view.NUINexonLoginView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonLoginViewBinding implements ViewBinding {
  /**
   * Same object as rootLayout; bind casts the passed root to this type, failing with a
   * ClassCastException for another type.
   */
  @NonNull
  private final NUINexonLoginView rootView;

  @NonNull
  public final NUIInputEditView etIdInput;

  @NonNull
  public final NUIInputEditView etPasswordInput;

  @NonNull
  public final ImageView loginTitle;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nploginJoinBtn;

  @NonNull
  public final Button nploginLoginBtn;

  @NonNull
  public final TextView nploginSearchidBtn;

  @NonNull
  public final TextView nploginSearchpwBtn;

  /**
   * Refers to the root view itself, not to a child, so it needs no id check.
   */
  @NonNull
  public final NUINexonLoginView rootLayout;

  @NonNull
  public final LinearLayout signupLayout;

  /**
   * Nested binding for the top bar, built from the view found under the topContainer id.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  @NonNull
  public final LinearLayout tvButtonListLayout;

  /**
   * Private, so each binding is built by bind only after its checks have passed.
   */
  private NxpNexonLoginViewBinding(@NonNull NUINexonLoginView rootView,
      @NonNull NUIInputEditView etIdInput, @NonNull NUIInputEditView etPasswordInput,
      @NonNull ImageView loginTitle, @NonNull RelativeLayout midContainer,
      @NonNull TextView nploginJoinBtn, @NonNull Button nploginLoginBtn,
      @NonNull TextView nploginSearchidBtn, @NonNull TextView nploginSearchpwBtn,
      @NonNull NUINexonLoginView rootLayout, @NonNull LinearLayout signupLayout,
      @NonNull NuiTopAppBarBinding topContainer, @NonNull LinearLayout tvButtonListLayout) {
    this.rootView = rootView;
    this.etIdInput = etIdInput;
    this.etPasswordInput = etPasswordInput;
    this.loginTitle = loginTitle;
    this.midContainer = midContainer;
    this.nploginJoinBtn = nploginJoinBtn;
    this.nploginLoginBtn = nploginLoginBtn;
    this.nploginSearchidBtn = nploginSearchidBtn;
    this.nploginSearchpwBtn = nploginSearchpwBtn;
    this.rootLayout = rootLayout;
    this.signupLayout = signupLayout;
    this.topContainer = topContainer;
    this.tvButtonListLayout = tvButtonListLayout;
  }

  @Override
  @NonNull
  public NUINexonLoginView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without container layout parameters.
   */
  @NonNull
  public static NxpNexonLoginViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonLoginViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only for the root's layout parameters here; attaching follows the
    // flag below.
    View root = inflater.inflate(R.layout.nxp_nexon_login_view, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects an already inflated login view whose subtree contains every id checked below.
   */
  @NonNull
  public static NxpNexonLoginViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.etIdInput;
      // Finds the id among the descendants of rootView, not rootView itself, and gives null when
      // it is absent.
      NUIInputEditView etIdInput = ViewBindings.findChildViewById(rootView, id);
      if (etIdInput == null) {
        break missingId;
      }

      // Lookups follow this order, so the first missing view is the one reported: if both the
      // password input and the login button were absent, the message would name the password
      // input.
      id = R.id.etPasswordInput;
      NUIInputEditView etPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordInput == null) {
        break missingId;
      }

      id = R.id.login_title;
      ImageView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.midContainer;
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.nplogin_join_btn;
      TextView nploginJoinBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginJoinBtn == null) {
        break missingId;
      }

      id = R.id.nplogin_login_btn;
      Button nploginLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginLoginBtn == null) {
        break missingId;
      }

      id = R.id.nplogin_searchid_btn;
      TextView nploginSearchidBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginSearchidBtn == null) {
        break missingId;
      }

      id = R.id.nplogin_searchpw_btn;
      TextView nploginSearchpwBtn = ViewBindings.findChildViewById(rootView, id);
      if (nploginSearchpwBtn == null) {
        break missingId;
      }

      // A cast rather than a lookup, because the root is not its own descendant and
      // findChildViewById would not find it; there is no null check, since rootView is never null
      // here.
      NUINexonLoginView rootLayout = (NUINexonLoginView) rootView;

      id = R.id.signup_layout;
      LinearLayout signupLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupLayout == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // This nested bind runs before the button list check below, so it still runs when only that
      // last view is missing and bind then throws.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      id = R.id.tvButtonListLayout;
      LinearLayout tvButtonListLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonListLayout == null) {
        break missingId;
      }

      // Passes rootView twice, once as the root and once as rootLayout, so both fields end up
      // holding the same object.
      return new NxpNexonLoginViewBinding((NUINexonLoginView) rootView, etIdInput, etPasswordInput,
          loginTitle, midContainer, nploginJoinBtn, nploginLoginBtn, nploginSearchidBtn,
          nploginSearchpwBtn, rootLayout, signupLayout, binding_topContainer, tvButtonListLayout);
    }
    // Reached only through a break, with id holding the lookup that returned null; getResourceName
    // turns it into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding means callers can use every field without a
    // null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
