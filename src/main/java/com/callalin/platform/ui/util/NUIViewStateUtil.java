/*
 * Saves the enabled flag, visibility, text and checked state of views chosen by resource id, from
 * a dialog or a view, and writes the saved values back later to views with the same ids. Dialogs
 * and views share one backup and one restore path through ViewFinder, so they differ only in how
 * ids are looked up. Ids with no matching view are logged and skipped in both directions, so the
 * saved list may be shorter than the id list.
 */
package com.callalin.platform.ui.util;

import android.app.Dialog;
import android.text.SpannableString;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.common.NUIInputEditView;

import java.util.ArrayList;
import java.util.List;

public class NUIViewStateUtil {

    /**
     * Fields that do not apply to a view keep their defaults: text stays null for non-text views
     * and isChecked stays false for non-buttons.
     */
    public static class ViewData {
        int resourceId;
        boolean enabled;
        int visibility;
        CharSequence text;
        boolean isChecked;
    }

    private interface ViewFinder {
        View findViewById(int resourceId);
    }

    private static CharSequence copyText(CharSequence text) {
        // SpannableString copies the characters and spans, so later edits to the live view do not
        // change the saved text.
        return text == null ? null : new SpannableString(text);
    }

    private static List<ViewData> backupViewData(ViewFinder viewFinder, List<Integer> viewResourceIds) {

        // Entries follow the order of the given ids; a null id list gives an empty list.
        List<ViewData> viewDataList = new ArrayList<>();

        if (viewResourceIds != null) {
            for (int resourceId : viewResourceIds) {

                View view = viewFinder.findViewById(resourceId);

                if (view == null) {
                    ToyLog.d("In getViewDataFromDialog, resourceId [" + resourceId + "]  not found");
                    continue;
                }

                ViewData viewData = new ViewData();

                viewData.resourceId = resourceId;
                viewData.enabled = view.isEnabled();
                viewData.visibility = view.getVisibility();

                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    viewData.text = copyText(textView.getText());
                }

                // CompoundButton is a TextView, so checkboxes and switches save both their label
                // text and their checked state.
                if (view instanceof CompoundButton) {
                    CompoundButton button = (CompoundButton) view;
                    viewData.isChecked = button.isChecked();
                }

                if (view instanceof NUIInputEditView) {
                    NUIInputEditView editTextView = (NUIInputEditView) view;
                    // Checked after the TextView branch, so for an input view its editable text is
                    // the value kept.
                    viewData.text = copyText(editTextView.getEditable());
                }

                viewDataList.add(viewData);
            }
        }

        return viewDataList;
    }

    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> viewResourceIds) {
        if (dialog == null) {
            // A missing dialog yields an empty snapshot, which restores as a no-op.
            return new ArrayList<>();
        }
        return backupViewData(dialog::findViewById, viewResourceIds);
    }

    public static List<ViewData> backupViewDataFromView(View view, List<Integer> viewResourceIds) {
        if (view == null) {
            return new ArrayList<>();
        }
        return backupViewData(view::findViewById, viewResourceIds);
    }

    private static void restoreViewData(ViewFinder viewFinder, List<ViewData> viewDataList) {

        if (viewDataList != null) {

            for (ViewData viewData :
                    viewDataList) {

                View view = viewFinder.findViewById(viewData.resourceId);

                if (view == null) {
                    ToyLog.d("In restoreViewDataToDialog, resourceId [" + viewData.resourceId + "] not found");
                    continue;
                }

                // Enabled state and visibility are restored for every view found, whatever its
                // type.
                view.setEnabled(viewData.enabled);
                view.setVisibility(viewData.visibility);

                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setText(viewData.text);
                }

                if (view instanceof CompoundButton) {
                    CompoundButton button = (CompoundButton) view;
                    button.setChecked(viewData.isChecked);
                }

                if (view instanceof NUIInputEditView) {
                    NUIInputEditView editTextView = (NUIInputEditView) view;
                    // Restored after the TextView branch, matching the backup order, so the input
                    // view's own setText has the final say.
                    editTextView.setText(viewData.text);
                }
            }
        }
    }

    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList) {
        if (dialog == null) {
            // A null dialog is ignored, so restoring into a dialog that no longer exists does
            // nothing.
            return;
        }
        restoreViewData(dialog::findViewById, viewDataList);
    }

    public static void restoreViewDataToView(View view, List<ViewData> viewDataList) {
        if (view == null) {
            return;
        }
        restoreViewData(view::findViewById, viewDataList);
    }
}
