package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * View binding of the nui_common_terms_privacy_policy_view layout: the terms and privacy policy
 * notice with its links.
 */
public final class NuiCommonTermsPrivacyPolicyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView termsPrivacyPolicyText;

  private NuiCommonTermsPrivacyPolicyViewBinding(@NonNull LinearLayout rootView, @NonNull TextView termsPrivacyPolicyText) {
    this.rootView = rootView;
    this.termsPrivacyPolicyText = termsPrivacyPolicyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommonTermsPrivacyPolicyViewBinding bind(@NonNull View rootView) {
    return new NuiCommonTermsPrivacyPolicyViewBinding((LinearLayout) rootView, rootView.findViewById(R.id.termsPrivacyPolicyText));
  }
}
