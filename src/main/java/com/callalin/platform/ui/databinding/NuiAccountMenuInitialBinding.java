package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView;

/**
 * Data-binding base for the nui_account_menu_initial layout: the account menu's first screen.
 */
public abstract class NuiAccountMenuInitialBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuInitialView accountMenuBackground;

  @NonNull
  public final ImageView accountMenuCurrentLoginType;

  @NonNull
  public final TextView accountMenuDesc;

  @NonNull
  public final LinearLayout accountMenuEtc;

  @NonNull
  public final Button accountMenuEtcLinkAccountBtn;

  @NonNull
  public final Button accountMenuSignOutBtn;

  @NonNull
  public final NuiTopAppBarBinding accountMenuTopContainer;

  @NonNull
  public final NuiHorizontalDividerBinding accountMenuTopSeparator;

  protected NuiAccountMenuInitialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuInitialView accountMenuBackground, ImageView accountMenuCurrentLoginType,
      TextView accountMenuDesc, LinearLayout accountMenuEtc, Button accountMenuEtcLinkAccountBtn,
      Button accountMenuSignOutBtn, NuiTopAppBarBinding accountMenuTopContainer,
      NuiHorizontalDividerBinding accountMenuTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuCurrentLoginType = accountMenuCurrentLoginType;
    this.accountMenuDesc = accountMenuDesc;
    this.accountMenuEtc = accountMenuEtc;
    this.accountMenuEtcLinkAccountBtn = accountMenuEtcLinkAccountBtn;
    this.accountMenuSignOutBtn = accountMenuSignOutBtn;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }
}
