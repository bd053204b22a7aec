/*
 * View binding for nxp_date_picker_view, rooted at an NXPDatePickerView with month and year
 * NumberPickers, an OK button and a LinearLayout under picker_layout. inflate always inflates the
 * view detached, adds it to the parent only when asked, and ends in bind. bind searches for the
 * four children in a set order and builds the binding only when every one exists. Otherwise it
 * throws with the resource name of the first view missing.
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
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPDatePickerView;

public final class NxpDatePickerViewBinding implements ViewBinding {
  @NonNull
  private final NXPDatePickerView rootView;

  @NonNull
  public final NumberPicker numberPickerMonth;

  @NonNull
  public final Button numberPickerOkBtn;

  @NonNull
  public final NumberPicker numberPickerYear;

  @NonNull
  public final LinearLayout pickerLayout;

  private NxpDatePickerViewBinding(@NonNull NXPDatePickerView rootView,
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
  public NXPDatePickerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDatePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater build layout params from it
    // without adding the view, so the addView below attaches it only once.
    View root = inflater.inflate(R.layout.nxp_date_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDatePickerViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is month, OK button, year, then layout. It matters only for which id the
    // error names when more than one view is missing.
    missingId: {
      id = R.id.number_picker_month;
      // The lookup result is generically typed, so a view of another class under this id surfaces
      // as ClassCastException at this assignment rather than as a missing id.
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

      // Month comes before the OK button and year to match the constructor's parameter order. Both
      // pickers are NumberPickers, so swapping them would still compile.
      return new NxpDatePickerViewBinding((NXPDatePickerView) rootView, numberPickerMonth,
          numberPickerOkBtn, numberPickerYear, pickerLayout);
    }
    // Example: a layout that lacks only the year picker reaches here with id equal to
    // R.id.number_picker_year, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
