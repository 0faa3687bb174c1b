/*
 * Tests that the home item on each screen navigates up to its parent. A custom shadow replaces
 * Activity.navigateUpTo and stores the intent it gets in a static field, which assertUp clears
 * before the click and reads after it. The test picks a device first and passes a deviceId or
 * report extras to the screens started with them.
 */
package com.brivonex.application;

import static com.brivonex.application.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivonex.application.ui.AddDeviceActivity;
import com.brivonex.application.ui.CalculateActivity;
import com.brivonex.application.ui.ConfigureActivity;
import com.brivonex.application.ui.ReportActivity;
import com.brivonex.application.ui.SelectActivity;
import com.brivonex.application.ui.UpdateDeviceActivity;
import com.brivonex.application.ui.settings_ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Job 11: Up goes to the parent that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpTest.ShadowUpActivity.class)
public class UpTest {

    /** Robolectric leaves Activity.navigateUpTo to the system's task manager, which it lacks. */
    @Implements(Activity.class)
    public static class ShadowUpActivity extends ShadowActivity {
        /**
         * Static and shared by every activity, so each check must clear it before clicking home.
         */
        static Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            // Records the intent in place of navigating; returning true reports success.
            upIntent = intent;
            return true;
        }
    }

    private static void assertUp(Class<? extends Activity> screen, Intent intent, Class<?> parent) {
        // The assertion message is the screen's simple name, so a failure names the screen; if
        // home never calls navigateUpTo, the field stays null and getComponent throws.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Cleared so that an earlier screen's intent cannot pass this check.
        ShadowUpActivity.upIntent = null;
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(screen.getSimpleName(), parent.getName(),
                ShadowUpActivity.upIntent.getComponent().getClassName());
    }

    @Test
    public void homeGoesBackToTheDeclaredParent() {
        // Stored before any screen is built, so the screens that follow start with one picked
        // device.
        pick(stored("Cooling", "Ceiling fan"));
        assertUp(AddDeviceActivity.class, null, SelectActivity.class);
        assertUp(UpdateDeviceActivity.class,
                new Intent().putExtra("deviceId", stored("Cooling", "Ceiling fan").getId()), SelectActivity.class);
        assertUp(ConfigureActivity.class, null, SelectActivity.class);
        assertUp(SettingsActivity.class, null, SelectActivity.class);
        assertUp(CalculateActivity.class, null, ConfigureActivity.class);
        assertUp(ReportActivity.class, reportIntent("70", "70", "200", "8", "125", "12"), CalculateActivity.class);
    }
}
