/*
 * Gives typed access to a dialog layout whose root is a ConstraintLayout with thirteen required
 * children: two Buttons, five TextViews, an AppCompatTextView title, two plain Views, a nested
 * ConstraintLayout, a LinearLayout and a RecyclerView. inflate builds the hierarchy, attaches it
 * to parent only when asked, and hands it to bind. bind looks the children up in alphabetical ID
 * order. It either returns a fully populated holder or throws, naming the first ID it could not
 * find. A holder therefore never has a null field.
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

public final class NxpUnregisterNexonDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  /**
   * Typed as AppCompatTextView, so the view at alert_dialog_title must be one or a subclass; a
   * plain TextView there fails with ClassCastException in bind instead of taking the missing-view
   * path.
   */
  @NonNull
  public final AppCompatTextView alertDialogTitle;

  @NonNull
  public final View alertFooterLine;

  @NonNull
  public final TextView alertFooterMessage;

  @NonNull
  public final View alertHeaderLine;

  @NonNull
  public final TextView alertPlayGameDescriptionMessage;

  @NonNull
  public final TextView alertPlayGameMessage;

  @NonNull
  public final TextView alertTextHeader;

  @NonNull
  public final TextView alertTextHeaderWarning;

  @NonNull
  public final ConstraintLayout alertViewLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * bind only finds and stores this list; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView playGameList;

  @NonNull
  public static NxpUnregisterNexonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params, and the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterNexonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows layout params from parent; the explicit
    // addView below attaches, and it needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_unregister_nexon_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterNexonDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Any break skips the return and lands on the throw with id holding the failed lookup; e.g. if
    // both buttons and the title resolve but alert_footer_line is missing, the message names
    // alert_footer_line and the nine later IDs are never searched.
    missingId: {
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

      id = R.id.alert_dialog_title;
      // The generic lookup casts on assignment, so a wrong widget type here throws rather than
      // returning null.
      AppCompatTextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertDialogTitle == null) {
        break missingId;
      }

      id = R.id.alert_footer_line;
      View alertFooterLine = ViewBindings.findChildViewById(rootView, id);
      if (alertFooterLine == null) {
        break missingId;
      }

      id = R.id.alert_footer_message;
      TextView alertFooterMessage = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only with all thirteen children found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new NxpUnregisterNexonDialogBinding((ConstraintLayout) rootView, alertBtnNegative,
          alertBtnPositive, alertDialogTitle, alertFooterLine, alertFooterMessage, alertHeaderLine,
          alertPlayGameDescriptionMessage, alertPlayGameMessage, alertTextHeader,
          alertTextHeaderWarning, alertViewLayout, buttonLayout, playGameList);
    }
    // getResourceName returns the "package:type/entry" form, so the message ends like
    // ":id/alert_footer_line".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that was passed to bind; this is the view to place in a
    // window or container.
    return rootView;
  }

  /**
   * Private, so bind is the only route to an instance and it supplies only checked, non-null
   * views.
   */
  private NxpUnregisterNexonDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button alertBtnNegative, @NonNull Button alertBtnPositive,
      @NonNull AppCompatTextView alertDialogTitle, @NonNull View alertFooterLine,
      @NonNull TextView alertFooterMessage, @NonNull View alertHeaderLine,
      @NonNull TextView alertPlayGameDescriptionMessage, @NonNull TextView alertPlayGameMessage,
      @NonNull TextView alertTextHeader, @NonNull TextView alertTextHeaderWarning,
      @NonNull ConstraintLayout alertViewLayout, @NonNull LinearLayout buttonLayout,
      @NonNull RecyclerView playGameList) {
    this.rootView = rootView;
    this.alertBtnNegative = alertBtnNegative;
    this.alertBtnPositive = alertBtnPositive;
    this.alertDialogTitle = alertDialogTitle;
    this.alertFooterLine = alertFooterLine;
    this.alertFooterMessage = alertFooterMessage;
    this.alertHeaderLine = alertHeaderLine;
    this.alertPlayGameDescriptionMessage = alertPlayGameDescriptionMessage;
    this.alertPlayGameMessage = alertPlayGameMessage;
    this.alertTextHeader = alertTextHeader;
    this.alertTextHeaderWarning = alertTextHeaderWarning;
    this.alertViewLayout = alertViewLayout;
    this.buttonLayout = buttonLayout;
    this.playGameList = playGameList;
  }
}
