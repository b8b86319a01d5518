/*
 * Launches the app, asserts that the guide's skip is shown and taps it, then waits up to 30000 for
 * HomeActivity_. It checks that fragment_container holds HomeFragment_ and that the tab index is
 * 0.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.HomeFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the launcher, through the guide on a first start, to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstStartShowsGuideThenHomeTab() {
        AppDriver.server();
        Activity main = AppDriver.launch();
        View skip = main.findViewById(R.id.textViewSkip);
        // skip is used without a null check, so a layout without textViewSkip fails with a
        // NullPointerException rather than with this message.
        assertTrue("the guide shows on a first start", skip.isShown());
        AppDriver.tap(skip);

        HomeActivity_ home = AppDriver.follow(main, HomeActivity_.class, 30000);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue("the home tab is shown: " + shown, shown instanceof HomeFragment_);
        assertEquals(0, com.belrador.dorvezo.common.MyApplication.sharedInstance().currentTabSelectedIndex);
    }
}
