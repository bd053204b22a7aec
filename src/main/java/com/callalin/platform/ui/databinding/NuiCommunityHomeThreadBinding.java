package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeThreadRow;

/**
 * View binding for one home thread row (nui_community_home_thread).
 */
public final class NuiCommunityHomeThreadBinding implements ViewBinding {
  @NonNull
  private final NUICommunityHomeThreadRow rootView;

  @NonNull
  public final TextView threadHeader;

  @NonNull
  public final View threadLabel;

  @NonNull
  public final ImageView threadMediaIcPicture;

  @NonNull
  public final ImageView threadMediaIcSurvey;

  @NonNull
  public final ImageView threadMediaIcVideo;

  @NonNull
  public final TextView threadTitle;

  private NuiCommunityHomeThreadBinding(@NonNull NUICommunityHomeThreadRow rootView, @NonNull TextView threadHeader, @NonNull View threadLabel, @NonNull ImageView threadMediaIcPicture, @NonNull ImageView threadMediaIcSurvey, @NonNull ImageView threadMediaIcVideo, @NonNull TextView threadTitle) {
    this.rootView = rootView;
    this.threadHeader = threadHeader;
    this.threadLabel = threadLabel;
    this.threadMediaIcPicture = threadMediaIcPicture;
    this.threadMediaIcSurvey = threadMediaIcSurvey;
    this.threadMediaIcVideo = threadMediaIcVideo;
    this.threadTitle = threadTitle;
  }

  @Override
  @NonNull
  public NUICommunityHomeThreadRow getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeThreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_home_thread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeThreadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.threadHeader;
      TextView threadHeader = ViewBindings.findChildViewById(rootView, id);
      if (threadHeader == null) {
        break missingId;
      }

      id = R.id.threadLabel;
      View threadLabel = ViewBindings.findChildViewById(rootView, id);
      if (threadLabel == null) {
        break missingId;
      }

      id = R.id.threadMediaIcPicture;
      ImageView threadMediaIcPicture = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIcPicture == null) {
        break missingId;
      }

      id = R.id.threadMediaIcSurvey;
      ImageView threadMediaIcSurvey = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIcSurvey == null) {
        break missingId;
      }

      id = R.id.threadMediaIcVideo;
      ImageView threadMediaIcVideo = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIcVideo == null) {
        break missingId;
      }

      id = R.id.threadTitle;
      TextView threadTitle = ViewBindings.findChildViewById(rootView, id);
      if (threadTitle == null) {
        break missingId;
      }

      return new NuiCommunityHomeThreadBinding((NUICommunityHomeThreadRow) rootView, threadHeader, threadLabel, threadMediaIcPicture, threadMediaIcSurvey, threadMediaIcVideo, threadTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
