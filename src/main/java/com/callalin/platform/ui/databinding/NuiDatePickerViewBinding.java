/*
 * Gives typed access to the month and year NumberPickers, the OK button and the LinearLayout
 * around the pickers in the nui_date_picker_view layout, whose root is a NUIDatePickerView. Both
 * inflate overloads end in bind, which fetches the four children by ID and builds the holder.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIDatePickerView;

public final class NuiDatePickerViewBinding implements ViewBinding {
  @NonNull
  private final NUIDatePickerView rootView;

  @NonNull
  public final NumberPicker numberPickerMonth;

  @NonNull
  public final Button numberPickerOkBtn;

  @NonNull
  public final NumberPicker numberPickerYear;

  @NonNull
  public final LinearLayout pickerLayout;

  private NuiDatePickerViewBinding(@NonNull NUIDatePickerView rootView,
      @NonNull NumberPicker numberPickerMonth, @NonNull Button numberPickerOkBtn,
      @NonNull NumberPicker numberPickerYear, @NonNull LinearLayout pickerLayout) {
    this.rootView = rootView;
    this.numberPickerMonth = numberPickerMonth;
    this.numberPickerOkBtn = numberPickerOkBtn;
    this.numberPickerYear = numberPickerYear;
    this.pickerLayout = pickerLayout;
  }

  @Override
  @NonNull
  public NUIDatePickerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiDatePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiDatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Attaching is done by addView so that bind
    // still receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.nui_date_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiDatePickerViewBinding bind(@NonNull View rootView) {
    // Required child views are looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block with id left at that child's ID.
    missingId: {
      id = R.id.number_picker_month;
      NumberPicker numberPickerMonth = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMonth == null) {
        break missingId;
      }

      id = R.id.number_picker_ok_btn;
      Button numberPickerOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerOkBtn == null) {
        break missingId;
      }

      id = R.id.number_picker_year;
      NumberPicker numberPickerYear = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerYear == null) {
        break missingId;
      }

      id = R.id.picker_layout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException for any view that is not a NUIDatePickerView.
      // The argument order must match the constructor's month, OK button, year and layout
      // parameters.
      return new NuiDatePickerViewBinding((NUIDatePickerView) rootView, numberPickerMonth,
          numberPickerOkBtn, numberPickerYear, pickerLayout);
    }
    // getResourceName turns the numeric id into its resource name for the message, and only a
    // break reaches this throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
