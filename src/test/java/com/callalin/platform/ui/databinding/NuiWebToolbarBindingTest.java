package com.callalin.platform.ui.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.callalin.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data-binding runtime reaches the generated binding of a layout and runs its bindings. */
@RunWith(RobolectricTestRunner.class)
public class NuiWebToolbarBindingTest {

    @Test
    public void inflateMapsTheLayoutToItsBindingAndRunsPendingBindings() {
        NuiWebToolbarBinding binding =
                NuiWebToolbarBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));

        assertTrue(binding instanceof NuiWebToolbarBindingImpl);
        assertSame(binding.getRoot().findViewById(R.id.backBtn), binding.backBtn);
        assertSame(binding.getRoot().findViewById(R.id.closeBtn), binding.closeBtn);
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }
}
