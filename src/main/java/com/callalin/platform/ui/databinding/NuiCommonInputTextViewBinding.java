package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUICommonInputTextView;

/**
 * View binding of the nui_common_input_text_view layout: the input field and its clear button.
 */
public final class NuiCommonInputTextViewBinding implements ViewBinding {
  @NonNull
  private final NUICommonInputTextView rootView;

  @NonNull
  public final ImageButton clearBtn;

  @NonNull
  public final EditText inputEditText;

  private NuiCommonInputTextViewBinding(@NonNull NUICommonInputTextView rootView,
      @NonNull ImageButton clearBtn, @NonNull EditText inputEditText) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public NUICommonInputTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommonInputTextViewBinding bind(@NonNull View rootView) {
    return new NuiCommonInputTextViewBinding((NUICommonInputTextView) rootView,
        rootView.findViewById(R.id.clearBtn), rootView.findViewById(R.id.inputEditText));
  }
}
