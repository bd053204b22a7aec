package com.callalin.platform.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The SDK options as NPAccount.setOptions hands them on. */
@RunWith(RobolectricTestRunner.class)
public class NXPOptionManagerTest {

    @Test
    public void setOptionsStoresValidValuesAndTellsListeners() {
        NXToyCommonPreferenceController.getInstance().initialize(RuntimeEnvironment.getApplication());
        NXPOptionManager manager = NXPOptionManager.getInstance();
        List<NXPOptions> updates = new ArrayList<>();
        NXPOptionManager.OptionChangeListener listener = updates::add;
        manager.addOptionChangeListener(listener);

        NXPOptions options = new NXPOptions();
        options.setLoginTypeList(Arrays.asList(NXToyLoginType.LoginTypeGuest.getValue(), -5));
        options.setNgsxEnabled(true);
        manager.setOptions(options);
        manager.setOptions(options);
        manager.removeOptionChangeListener(listener);

        assertEquals(1, updates.size());
        assertEquals(Collections.singletonList(NXToyLoginType.LoginTypeGuest.getValue()), updates.get(0).getLoginTypeList());
        assertTrue(manager.getOptions().isNgsxEnabled());
        assertEquals(1, NXToyCommonPreferenceController.getInstance().getUseNgsx());

        // The options are the process's: later tests start from the default ones.
        NXPOptions defaults = new NXPOptions();
        defaults.setLoginTypeList(Collections.singletonList(NXToyLoginType.LoginTypeDefault.getValue()));
        defaults.setNgsxEnabled(false);
        manager.setOptions(defaults);
    }
}
