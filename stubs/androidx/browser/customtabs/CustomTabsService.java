// Stand-in for androidx.browser:browser (CustomTabsService): the service action by which browsers announce Custom Tabs support.
package androidx.browser.customtabs;

import android.app.Service;

public abstract class CustomTabsService extends Service {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
}
