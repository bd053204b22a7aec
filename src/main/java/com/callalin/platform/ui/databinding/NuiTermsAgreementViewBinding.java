package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * View binding for the terms agreement screen: the top bar, the fixed header text, the terms list
 * and the two buttons below it.
 */
public final class NuiTermsAgreementViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button filledButton;

  @NonNull
  public final TextView fixedHeaderDescription;

  @NonNull
  public final NuiTopAppBarBinding headerNavigationView;

  @NonNull
  public final Button outlinedButton;

  @NonNull
  public final RecyclerView termsRecyclerView;

  @NonNull
  public final LinearLayout termsVisibleLayout;

  private NuiTermsAgreementViewBinding(@NonNull LinearLayout rootView, @NonNull Button filledButton,
      @NonNull TextView fixedHeaderDescription, @NonNull NuiTopAppBarBinding headerNavigationView,
      @NonNull Button outlinedButton, @NonNull RecyclerView termsRecyclerView,
      @NonNull LinearLayout termsVisibleLayout) {
    this.rootView = rootView;
    this.filledButton = filledButton;
    this.fixedHeaderDescription = fixedHeaderDescription;
    this.headerNavigationView = headerNavigationView;
    this.outlinedButton = outlinedButton;
    this.termsRecyclerView = termsRecyclerView;
    this.termsVisibleLayout = termsVisibleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_terms_agreement_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiTermsAgreementViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filledButton;
      Button filledButton = ViewBindings.findChildViewById(rootView, id);
      if (filledButton == null) {
        break missingId;
      }

      id = R.id.fixedHeaderDescription;
      TextView fixedHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (fixedHeaderDescription == null) {
        break missingId;
      }

      id = R.id.headerNavigationView;
      View headerNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (headerNavigationView == null) {
        break missingId;
      }
      NuiTopAppBarBinding binding_headerNavigationView = NuiTopAppBarBinding.bind(headerNavigationView);

      id = R.id.outlinedButton;
      Button outlinedButton = ViewBindings.findChildViewById(rootView, id);
      if (outlinedButton == null) {
        break missingId;
      }

      id = R.id.termsRecyclerView;
      RecyclerView termsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (termsRecyclerView == null) {
        break missingId;
      }

      id = R.id.termsVisibleLayout;
      LinearLayout termsVisibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsVisibleLayout == null) {
        break missingId;
      }

      return new NuiTermsAgreementViewBinding((LinearLayout) rootView, filledButton,
          fixedHeaderDescription, binding_headerNavigationView, outlinedButton, termsRecyclerView,
          termsVisibleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
