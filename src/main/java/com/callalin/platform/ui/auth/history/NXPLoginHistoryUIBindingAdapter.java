/*
 * Supplies static data-binding adapters for the login-history screens, each keyed by the XML
 * attribute names in its annotation. They rearrange the footer's constraints by orientation,
 * rebuild the grid of member-type icons, pick description, e-mail and dialog texts, and set dialog
 * button visibility and labels from an alert type. Texts are read through a localized context from
 * NUILocaleManager rather than the view's own context. Several adapters branch on the view's id,
 * so one attribute can be shared by different views and affects only the ids it names.
 */
package com.callalin.platform.ui.auth.history;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.util.NUIGraphicUtils;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;

public class NXPLoginHistoryUIBindingAdapter {

     /**
      * Lays out the footer's description and show-email views. In portrait the description spans
      * the full width and the email link sits below it with a 30dp gap. In landscape the
      * description stretches up to the link's start, while the link is pinned to the parent's top
      * and end. Views with any other id get their params back unchanged. The cast requires the
      * view's parent to be a ConstraintLayout.
      */
     @BindingAdapter("setConstraintByOrientation")
     public static void setConstraintByOrientation(View view, int orientation){
          ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();
          if(view.getId() == R.id.tvBottomDescription){
               params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
               params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
               if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    // The opposite end constraint is cleared in each branch, so a rebind after
                    // rotation does not leave both end anchors set.
                    params.endToStart = ConstraintLayout.LayoutParams.UNSET;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
               } else {
                    // Width 0 means match-constraint, so the description fills the space left of
                    // the email link.
                    params.width = 0;
                    params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                    params.endToStart = R.id.tvShowAccountEmailInfo;
               }
          } else if(view.getId() == R.id.tvShowAccountEmailInfo){
               // Always
               params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
               params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

               if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    // Clearing topToTop here, and topToBottom in landscape, keeps only one
                    // vertical anchor per orientation when the same params are rebound after
                    // rotation.
                    params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                    params.topToBottom = R.id.tvBottomDescription;
                    params.topMargin = NUIGraphicUtils.dipToPixel(view.getContext(), 30);
               } else {
                    params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    params.topMargin = 0;
               }
          }
          // Reassigning the params requests a new layout pass with the changed constraints.
          view.setLayoutParams(params);
     }

     @BindingAdapter({"srcMemType", "setColumnAndRowByOrientation", "isEmailShown"})
     public static void srcMemType(GridLayout memberTypeIconContainer, List<Integer> memberTypeList, int orientation, boolean isEmailShown) {
          // A null or empty list returns before the grid is touched, leaving it as it was.
          if(memberTypeList == null || memberTypeList.isEmpty())
               return;

          int requestColumn;
          int requestRow = 2;
          int requestWidth;
          int requestHeight;

          // Portrait with the email shown gets a narrower grid of 2 columns and 3 rows; every
          // other case uses 4 columns and 2 rows. For example, 5 icons in portrait with the email
          // shown fill rows of 2, 2 and 1.
          if (orientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) {
               requestColumn = 2;
          } else {
               requestColumn = 4;
          }

          if (orientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) {
               requestRow = 3;
          }

          // The grid is rebuilt on every bind, so a new or recycled list always shows its own
          // icons.
          memberTypeIconContainer.removeAllViews();
          memberTypeIconContainer.setColumnCount(requestColumn);
          memberTypeIconContainer.setRowCount(requestRow);

          // The application context is used only for the dp-to-pixel conversion; each ImageView is
          // still created with the grid's own context.
          Context context = memberTypeIconContainer.getContext().getApplicationContext();

          for(Integer memberType : memberTypeList){
               ImageView view = new ImageView(memberTypeIconContainer.getContext());
               GridLayout.LayoutParams params = new GridLayout.LayoutParams();
               // Each icon is a fixed 20dp square with a 2dp margin on every side, so one cell
               // takes 24dp in each direction.
               requestWidth = (int)NXDisplayUtil.dpToPx(context, 20f);
               requestHeight = (int)NXDisplayUtil.dpToPx(context, 20f);

               params.width = requestWidth;
               params.height = requestHeight;
               params.bottomMargin = (int)NXDisplayUtil.dpToPx(context, 2f);
               params.topMargin = (int)NXDisplayUtil.dpToPx(context, 2f);
               params.rightMargin = (int)NXDisplayUtil.dpToPx(context, 2f);
               params.leftMargin = (int)NXDisplayUtil.dpToPx(context, 2f);

               params.setGravity(Gravity.CENTER);
               view.setLayoutParams(params);

               // A non-positive id from loginIconType means no icon. The drawable is then cleared,
               // so the cell keeps its place in the grid but stays blank.
               int resId = NUILoginUtil.loginIconType(memberType);
               if(resId > 0)
                    view.setImageResource(resId);
               else
                    view.setImageDrawable(null);

               memberTypeIconContainer.addView(view);
          }

     }

     @BindingAdapter("email")
     public static void setEmailText(TextView textView, String email){
          Context context = NUILocaleManager.localizedContext(textView.getContext());

          // A null or empty address shows the localized no-email text instead.
          if(NXStringUtil.isNullOrEmpty(email)) {
               textView.setText(context.getString(R.string.npres_login_history_no_email_info));
               return;
          }
          textView.setText(email);
     }

     @BindingAdapter({"isEmailShown", "isNoData", "isHeader"})
     public static void setLoginHistoryListViewDescriptionText(TextView textView, boolean isEmailShown, boolean isNoData, boolean isHeader){
          Context context = NUILocaleManager.localizedContext(textView.getContext());

          if(isHeader) {
               if(isNoData){
                    textView.setText(context.getString(R.string.npres_login_history_header_description_3));
               } else {
                    if(isEmailShown) {
                         textView.setText(context.getString(R.string.npres_login_history_header_description_2));
                    }else{
                         textView.setText(context.getString(R.string.npres_login_history_header_description_1));
                    }
               }
          } else {
               if(isNoData){
                    String head = context.getString(R.string.npres_login_history_footer_description_3);
                    String tail = context.getString(R.string.npres_login_history_footer_description_2);
                    textView.setText(head + "\n" + tail);
               } else {

                    if(isEmailShown) {
                         textView.setText(context.getString(R.string.npres_login_history_footer_description_2));
                    }else{
                         textView.setText(context.getString(R.string.npres_login_history_footer_description_1));
                    }
               }
          }
     }

     @BindingAdapter({"loginHistoryAlertViewType"})
     public static void setTextViewAttribute(TextView textView, NXPLoginHistoryAlertType alertType) {
          if(alertType == null)
               return;

          Context context = NUILocaleManager.localizedContext(textView.getContext());

          switch (alertType) {
               case AGREE:
                    if(textView.getId() == R.id.guide) {
                         textView.setText(context.getString(R.string.npres_login_history_request_page_title));
                    } else if(textView.getId() == R.id.tvDesc) {
                         String head = context.getString(R.string.npres_login_history_request_page_desc_1);
                         String tail = context.getString(R.string.npres_login_history_request_page_desc_2);
                         textView.setText( head + "\n" + tail);
                         // Keeps the current font family but resets its style to normal.
                         textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                    }
                    break;

               case TURNON:
                    if(textView.getId() == R.id.guide) {
                         textView.setText(context.getString(R.string.npres_login_history_exposure_on_popup_title));
                    } else if(textView.getId() == R.id.tvDesc) {
                         textView.setText(context.getString(R.string.npres_login_history_exposure_on_popup_message));
                    }
                    break;

               case TURNOFF:
                    if(textView.getId() == R.id.guide) {
                         textView.setText(context.getString(R.string.npres_login_history_exposure_off_popup_title));
                    } else if(textView.getId() == R.id.tvDesc) {
                         textView.setText(context.getString(R.string.npres_login_history_exposure_off_popup_message));
                    }
                    break;

               case DELETE:
                    if(textView.getId() == R.id.guide) {
                         textView.setText(context.getString(R.string.npres_login_history_delete_popup_title));
                    } else if(textView.getId() == R.id.tvDesc) {
                         textView.setText(context.getString(R.string.npres_login_history_delete_popup_message));
                    }
                    break;

               case QUESTION:
                    if(textView.getId() == R.id.guide) {
                         textView.setText(context.getString(R.string.npres_login_history_exposure_hint_title));
                    } else if(textView.getId() == R.id.tvDesc) {
                         textView.setText(context.getString(R.string.npres_login_history_exposure_hint_message));
                    }
                    break;
          }
     }

     @BindingAdapter(requireAll = false, value = {"loginHistoryAlertViewType", "isEmailInfoShown"})
     public static void setButtonAttribute(Button button, NXPLoginHistoryAlertType alertType, boolean isEmailInfoShown) {
          if(alertType == null)
               return;

          switch (alertType) {
               case AGREE:
               case TURNON:
               case TURNOFF:
               case DELETE:
                    // For the four action types every button except btBack is made visible. No
                    // button is hidden here, so btBack keeps whatever visibility the layout gave
                    // it.
                    if(button.getId() != R.id.btBack) {
                         button.setVisibility(View.VISIBLE);
                    }
                    break;

               case QUESTION:
                    // A hint shows only the confirm button; the other buttons keep their
                    // visibility from the layout.
                    if(button.getId() == R.id.btConfirm) {
                         button.setVisibility(View.VISIBLE);
                    }
                    break;

               case LIST:
                    // With the e-mail info shown only the confirm button is hidden; otherwise only cancel stays visible
                    if(isEmailInfoShown) {
                         if(button.getId() != R.id.btConfirm) {
                              button.setVisibility(View.VISIBLE);
                         } else {
                              button.setVisibility(View.GONE);
                         }
                    } else {
                         if(button.getId() != R.id.btCancel) {
                              button.setVisibility(View.GONE);
                         } else {
                              button.setVisibility(View.VISIBLE);
                         }
                    }
                    break;
          }

          Context context = NUILocaleManager.localizedContext(button.getContext());

          switch (alertType) {
               case AGREE:
               case TURNON:
               case TURNOFF:
               case DELETE:
               case QUESTION:
                    // Only btConfirm and btCancel get labels. In the LIST case the cancel button
                    // is labelled as a close button, and confirm keeps its layout text.
                    if (button.getId() == R.id.btConfirm) {
                         button.setText(context.getString(R.string.confirm));

                    } else if (button.getId() == R.id.btCancel) {
                         button.setText(context.getString(R.string.npres_cancel));
                    }
                    break;

               case LIST:
                    if (button.getId() == R.id.btCancel) {
                         button.setText(context.getString(R.string.nplogin_close_btn));
                    }
                    break;
          }
     }

}
