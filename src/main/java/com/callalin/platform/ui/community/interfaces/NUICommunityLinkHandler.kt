/*
 * Declares the actions a community link target must support: open a page by path, switch the
 * dialog tab, show a failure page, and open a link in a browser or custom tabs.
 */
package com.callalin.platform.ui.community.interfaces

import android.app.Activity
import android.net.Uri
import com.callalin.platform.ui.community.NUICommunityDialog
import java.util.HashMap

interface NUICommunityLinkHandler
{
    fun handlePage(path : String, params : HashMap<String, Any?>?)

    fun changeTab(tab : NUICommunityDialog.NUICommunityTab)

    // Unlike handlePage, the parameter values here are non-nullable.
    fun showFailPage(params : HashMap<String, Any>?)

    fun openBrowser(uri : Uri?)

    fun showCustomTabs(activity : Activity?, url : String?, listener : ((Any?) -> Unit)?)
}
