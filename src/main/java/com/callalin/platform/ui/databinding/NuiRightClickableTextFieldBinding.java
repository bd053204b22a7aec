/*
 * Binds a text-field layout made of an EditText, a right-hand button, a message TextView and an
 * inner LinearLayout inside a RelativeLayout root. The inflate overloads inflate the layout
 * detached, optionally add it to the parent, and hand it to bind. bind finds the four children in
 * order, reuses the root as the container field, and either builds the binding or throws an error
 * that names the first missing id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiRightClickableTextFieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText nxpCommonEditText;

  @NonNull
  public final RelativeLayout nxpCommonEditTextContainer;

  @NonNull
  public final LinearLayout nxpCommonEditTextLayout;

  @NonNull
  public final Button nxpCommonEditTextRightBtn;

  @NonNull
  public final TextView nxpCommonEditTextTvMessageArea;

  @NonNull
  public static NuiRightClickableTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiRightClickableTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand, so the root handed to bind is always this layout's
    // own root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nui_right_clickable_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private NuiRightClickableTextFieldBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText nxpCommonEditText, @NonNull RelativeLayout nxpCommonEditTextContainer,
      @NonNull LinearLayout nxpCommonEditTextLayout, @NonNull Button nxpCommonEditTextRightBtn,
      @NonNull TextView nxpCommonEditTextTvMessageArea) {
    this.rootView = rootView;
    this.nxpCommonEditText = nxpCommonEditText;
    this.nxpCommonEditTextContainer = nxpCommonEditTextContainer;
    this.nxpCommonEditTextLayout = nxpCommonEditTextLayout;
    this.nxpCommonEditTextRightBtn = nxpCommonEditTextRightBtn;
    this.nxpCommonEditTextTvMessageArea = nxpCommonEditTextTvMessageArea;
  }

  @NonNull
  public static NuiRightClickableTextFieldBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // The four lookups run as edit text, layout, right button, message area, and the first one not
    // found decides the id in the error.
    missingId: {
      id = R.id.nxp_common_edit_text;
      EditText nxpCommonEditText = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditText == null) {
        break missingId;
      }

      // The container is the root itself, taken without a lookup and without updating id, so it
      // can never be the view reported missing. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout nxpCommonEditTextContainer = (RelativeLayout) rootView;

      id = R.id.nxp_common_edit_text_layout;
      LinearLayout nxpCommonEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditTextLayout == null) {
        break missingId;
      }

      id = R.id.nxp_common_edit_text_right_btn;
      Button nxpCommonEditTextRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditTextRightBtn == null) {
        break missingId;
      }

      id = R.id.nxp_common_edit_text_tvMessageArea;
      TextView nxpCommonEditTextTvMessageArea = ViewBindings.findChildViewById(rootView, id);
      if (nxpCommonEditTextTvMessageArea == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as nxpCommonEditTextContainer, so both
      // fields point at the same view.
      return new NuiRightClickableTextFieldBinding((RelativeLayout) rootView, nxpCommonEditText,
          nxpCommonEditTextContainer, nxpCommonEditTextLayout, nxpCommonEditTextRightBtn,
          nxpCommonEditTextTvMessageArea);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
