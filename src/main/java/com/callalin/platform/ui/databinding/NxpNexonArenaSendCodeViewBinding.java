/*
 * Inflates or binds the send-code layout and keeps references to its title, messages, id input
 * field, send button, middle container and top bar. Both inflate overloads end in bind, which
 * checks each required id in turn and throws on the first one it cannot find. Instances come only
 * from bind, so a returned binding never holds a null field.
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
import com.callalin.platform.ui.auth.provider.arena.view.NUIArenaSendCodeView;
import com.callalin.platform.ui.common.NUIInputEditView;

public final class NxpNexonArenaSendCodeViewBinding implements ViewBinding {
  /**
   * Bind casts the passed root to this type, so a root of another type fails with a
   * ClassCastException.
   */
  @NonNull
  private final NUIArenaSendCodeView rootView;

  @NonNull
  public final RelativeLayout midContainer;

  @NonNull
  public final TextView nexonArenaSendCodeCancelMessage;

  @NonNull
  public final NUIInputEditView nexonArenaSendCodeIdEditText;

  @NonNull
  public final TextView nexonArenaSendCodeMainMessage;

  @NonNull
  public final Button nexonArenaSendCodeSendCode;

  @NonNull
  public final TextView nexonArenaSendCodeTitle;

  /**
   * The top bar is exposed as its own binding, and its child views are reached through that
   * object.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Only bind calls this, after every reference has been checked for null.
   */
  private NxpNexonArenaSendCodeViewBinding(@NonNull NUIArenaSendCodeView rootView,
      @NonNull RelativeLayout midContainer, @NonNull TextView nexonArenaSendCodeCancelMessage,
      @NonNull NUIInputEditView nexonArenaSendCodeIdEditText,
      @NonNull TextView nexonArenaSendCodeMainMessage, @NonNull Button nexonArenaSendCodeSendCode,
      @NonNull TextView nexonArenaSendCodeTitle, @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.midContainer = midContainer;
    this.nexonArenaSendCodeCancelMessage = nexonArenaSendCodeCancelMessage;
    this.nexonArenaSendCodeIdEditText = nexonArenaSendCodeIdEditText;
    this.nexonArenaSendCodeMainMessage = nexonArenaSendCodeMainMessage;
    this.nexonArenaSendCodeSendCode = nexonArenaSendCodeSendCode;
    this.nexonArenaSendCodeTitle = nexonArenaSendCodeTitle;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NUIArenaSendCodeView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is left detached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static NxpNexonArenaSendCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNexonArenaSendCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent, when given, only to build layout parameters for the root;
    // attaching is handled separately below.
    View root = inflater.inflate(R.layout.nxp_nexon_arena_send_code_view, parent, false);
    // Calling this with a true flag and a null parent fails here, because addView is called on
    // parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The passed view must be the send-code view type and hold every id looked up below.
   */
  @NonNull
  public static NxpNexonArenaSendCodeViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.midContainer;
      // Returns null when no descendant of rootView carries the id; the root itself is not
      // matched.
      RelativeLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so when several views are missing only the first is
      // reported: with both the id input field and the send button absent, the message names the
      // id input field.
      id = R.id.nexon_arena_send_code_cancel_message;
      TextView nexonArenaSendCodeCancelMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeCancelMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_id_edit_text;
      NUIInputEditView nexonArenaSendCodeIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeIdEditText == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_main_message;
      TextView nexonArenaSendCodeMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeMainMessage == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_send_code;
      Button nexonArenaSendCodeSendCode = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeSendCode == null) {
        break missingId;
      }

      id = R.id.nexon_arena_send_code_title;
      TextView nexonArenaSendCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nexonArenaSendCodeTitle == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Runs only once all other lookups have succeeded.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpNexonArenaSendCodeViewBinding((NUIArenaSendCodeView) rootView, midContainer,
          nexonArenaSendCodeCancelMessage, nexonArenaSendCodeIdEditText,
          nexonArenaSendCodeMainMessage, nexonArenaSendCodeSendCode, nexonArenaSendCodeTitle,
          binding_topContainer);
    }
    // Id here is the last id assigned before the break, which is the one whose lookup failed; it
    // is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
