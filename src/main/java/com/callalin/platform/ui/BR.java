package com.callalin.platform.ui;

/**
 * The data-binding variable ids of the layouts' bindings (what the data-binding compiler
 * generates as BR): _all for a whole-object change, then one id a bindable name.
 */
public class BR {
  public static final int _all = 0;

  public static final int banner = 1;

  public static final int currentPage = 2;

  public static final int hasTitleBar = 15;

  public static final int isEmailInfoShown = 3;

  public static final int isLandscape = 4;

  public static final int isThreadEmpty = 5;

  public static final int lastPage = 6;

  public static final int loginHistoryAlertType = 7;

  public static final int mainBannerWidth = 8;

  public static final int onClickListener = 9;

  public static final int orientation = 10;

  public static final int thread = 11;

  public static final int threadAuthor = 12;

  public static final int type = 13;

  public static final int viewModel = 14;
}
