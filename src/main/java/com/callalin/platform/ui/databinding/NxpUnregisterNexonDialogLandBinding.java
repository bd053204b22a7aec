/*
 * Gives typed access to a dialog layout rooted in a ConstraintLayout with sixteen required
 * children: three plain Views, two Buttons, three nested ConstraintLayouts, five TextViews, one
 * AppCompatTextView, a LinearLayout and a RecyclerView. Compared with the thirteen-child dialog
 * binding in this package, it adds alertBottomSpacing, alertDescriptionLayout and
 * alertPlayListLayout. It also makes the footer message, not the title, the AppCompatTextView.
 * inflate builds and optionally attaches the hierarchy, then bind resolves each child in
 * alphabetical ID order, returning a complete holder or throwing on the first missing ID.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NxpUnregisterNexonDialogLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required like every other field and looked up first, so a layout without alert_bottom_spacing
   * makes bind throw before any other child is checked.
   */
  @NonNull
  public final View alertBottomSpacing;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  @NonNull
  public final ConstraintLayout alertDescriptionLayout;

  /**
   * A plain TextView here, while the other dialog binding types its title as AppCompatTextView;
   * code shared by both bindings can rely only on TextView for this field.
   */
  @NonNull
  public final TextView alertDialogTitle;

  @NonNull
  public final View alertFooterLine;

  /**
   * Must be an AppCompatTextView or subclass at alert_footer_message; a plain TextView there
   * throws ClassCastException in bind.
   */
  @NonNull
  public final AppCompatTextView alertFooterMessage;

  @NonNull
  public final View alertHeaderLine;

  @NonNull
  public final TextView alertPlayGameDescriptionMessage;

  @NonNull
  public final TextView alertPlayGameMessage;

  /**
   * A second nested ConstraintLayout, distinct from alertDescriptionLayout and alertViewLayout;
   * all three are required.
   */
  @NonNull
  public final ConstraintLayout alertPlayListLayout;

  @NonNull
  public final TextView alertTextHeader;

  @NonNull
  public final TextView alertTextHeaderWarning;

  @NonNull
  public final ConstraintLayout alertViewLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * bind only stores this list; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView playGameList;

  @NonNull
  public static NxpUnregisterNexonDialogLandBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no parent-derived layout params, and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterNexonDialogLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; the addView below attaches and
    // needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_unregister_nexon_dialog_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterNexonDialogLandBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Any break skips the return and reaches the throw with id at the failed lookup; e.g. if every
    // child through alert_header_line resolves but alert_play_game_description_message is absent,
    // the message names it and the seven later IDs go unchecked.
    missingId: {
      id = R.id.alert_bottom_spacing;
      View alertBottomSpacing = ViewBindings.findChildViewById(rootView, id);
      if (alertBottomSpacing == null) {
        break missingId;
      }

      id = R.id.alert_btn_negative;
      Button alertBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (alertBtnNegative == null) {
        break missingId;
      }

      id = R.id.alert_btn_positive;
      Button alertBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (alertBtnPositive == null) {
        break missingId;
      }

      id = R.id.alert_description_layout;
      // Each typed lookup casts on assignment, so a view of the wrong class at this ID throws
      // ClassCastException rather than taking the missing-view path.
      ConstraintLayout alertDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.alert_dialog_title;
      TextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertDialogTitle == null) {
        break missingId;
      }

      id = R.id.alert_footer_line;
      View alertFooterLine = ViewBindings.findChildViewById(rootView, id);
      if (alertFooterLine == null) {
        break missingId;
      }

      id = R.id.alert_footer_message;
      // The cast to AppCompatTextView happens on this assignment, before the null check below.
      AppCompatTextView alertFooterMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertFooterMessage == null) {
        break missingId;
      }

      id = R.id.alert_header_line;
      View alertHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (alertHeaderLine == null) {
        break missingId;
      }

      id = R.id.alert_play_game_description_message;
      TextView alertPlayGameDescriptionMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertPlayGameDescriptionMessage == null) {
        break missingId;
      }

      id = R.id.alert_play_game_message;
      TextView alertPlayGameMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertPlayGameMessage == null) {
        break missingId;
      }

      id = R.id.alert_play_list_layout;
      ConstraintLayout alertPlayListLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertPlayListLayout == null) {
        break missingId;
      }

      id = R.id.alert_text_header;
      TextView alertTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (alertTextHeader == null) {
        break missingId;
      }

      id = R.id.alert_text_header_warning;
      TextView alertTextHeaderWarning = ViewBindings.findChildViewById(rootView, id);
      if (alertTextHeaderWarning == null) {
        break missingId;
      }

      id = R.id.alert_view_layout;
      ConstraintLayout alertViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertViewLayout == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.play_game_list;
      RecyclerView playGameList = ViewBindings.findChildViewById(rootView, id);
      if (playGameList == null) {
        break missingId;
      }

      // Reached only when all sixteen children are found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new NxpUnregisterNexonDialogLandBinding((ConstraintLayout) rootView, alertBottomSpacing,
          alertBtnNegative, alertBtnPositive, alertDescriptionLayout, alertDialogTitle,
          alertFooterLine, alertFooterMessage, alertHeaderLine, alertPlayGameDescriptionMessage,
          alertPlayGameMessage, alertPlayListLayout, alertTextHeader, alertTextHeaderWarning,
          alertViewLayout, buttonLayout, playGameList);
    }
    // getResourceName returns "package:type/entry", so the message ends like
    // ":id/alert_play_game_description_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same ConstraintLayout that bind received; this is the view to show or add to a container.
    return rootView;
  }

  /**
   * Private, so instances come only from bind, which passes sixteen checked, non-null views.
   */
  private NxpUnregisterNexonDialogLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull View alertBottomSpacing, @NonNull Button alertBtnNegative,
      @NonNull Button alertBtnPositive, @NonNull ConstraintLayout alertDescriptionLayout,
      @NonNull TextView alertDialogTitle, @NonNull View alertFooterLine,
      @NonNull AppCompatTextView alertFooterMessage, @NonNull View alertHeaderLine,
      @NonNull TextView alertPlayGameDescriptionMessage, @NonNull TextView alertPlayGameMessage,
      @NonNull ConstraintLayout alertPlayListLayout, @NonNull TextView alertTextHeader,
      @NonNull TextView alertTextHeaderWarning, @NonNull ConstraintLayout alertViewLayout,
      @NonNull LinearLayout buttonLayout, @NonNull RecyclerView playGameList) {
    this.rootView = rootView;
    this.alertBottomSpacing = alertBottomSpacing;
    this.alertBtnNegative = alertBtnNegative;
    this.alertBtnPositive = alertBtnPositive;
    this.alertDescriptionLayout = alertDescriptionLayout;
    this.alertDialogTitle = alertDialogTitle;
    this.alertFooterLine = alertFooterLine;
    this.alertFooterMessage = alertFooterMessage;
    this.alertHeaderLine = alertHeaderLine;
    this.alertPlayGameDescriptionMessage = alertPlayGameDescriptionMessage;
    this.alertPlayGameMessage = alertPlayGameMessage;
    this.alertPlayListLayout = alertPlayListLayout;
    this.alertTextHeader = alertTextHeader;
    this.alertTextHeaderWarning = alertTextHeaderWarning;
    this.alertViewLayout = alertViewLayout;
    this.buttonLayout = buttonLayout;
    this.playGameList = playGameList;
  }
}
