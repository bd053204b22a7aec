package com.callalin.platform.ui.interfaces;

import android.app.Fragment;

/**
 * A container that stacks fragments (NUINavigationDialogBase): back, close, navigate, and the
 * header's back button and title.
 */
public interface NUINavigation {
    void back(Fragment sender);

    void close(Fragment sender);

    void navigate(Fragment fragment, boolean addToBackStack);

    int getBackButtonVisibility();

    void setBackButtonVisibility(int value);

    CharSequence getNavigationTitle();

    void setNavigationTitle(CharSequence value);
}
