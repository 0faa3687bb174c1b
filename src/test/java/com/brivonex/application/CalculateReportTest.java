/*
 * Robolectric tests for the calculate screen, the report screen and the rate prompt shown from the
 * report. Each test starts with one picked lamp. startReport builds ReportActivity from a fixed
 * report intent, and openReport also moves the main looper three seconds ahead so that delayed
 * work gets its turn. The rate-prompt tests rely on launch counts adding up across the reports
 * opened within one test.
 */
package com.brivonex.application;

import static com.brivonex.application.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivonex.application.ui.CalculateActivity;
import com.brivonex.application.ui.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Jobs 8, 9 and 10: the system figures, the report and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class CalculateReportTest {

    /**
     * Runs before every test, so each report works from the same known load.
     */
    @Before
    public void pickALamp() {
        // 2 x 60 W x 5 h = 600 Wh a day on a 120 W load.
        pick(device("Lamp", "Lighting", "60", "2", "5"));
    }

    /**
     * Only sets the activity up; posted and delayed work stays queued, which the leaving test
     * relies on.
     */
    private static ActivityController<ReportActivity> startReport() {
        return Robolectric.buildActivity(ReportActivity.class,
                reportIntent("80", "25", "100", "5", "100", "12")).setup();
    }

    private static ActivityController<ReportActivity> openReport() {
        ActivityController<ReportActivity> report = startReport();
        // Moves the main looper's clock forward three seconds and runs whatever was posted to run
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return report;
    }

    @Test
    public void calculateSeedsDefaultsChecksTheFieldsAndStartsTheReport() {
        Activity calculate = Robolectric.buildActivity(CalculateActivity.class).setup().get();
        int[] fields = {R.id.editTextWatts, R.id.editTextHours, R.id.editTextAH, R.id.editTextVolts,
                R.id.spinnerEffeciency, R.id.spinnerOfflineUsage};
        // The spinner ids are read as EditText here; these are the values the screen shows before
        // any typing.
        String[] defaults = {"200", "8", "125", "12", "70", "70"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(defaults[i], ((EditText) calculate.findViewById(fields[i])).getText().toString());
        }

        // A voltage of zero is refused: the input dialog shows and no activity starts.
        type(calculate, R.id.editTextVolts, "0");
        calculate.findViewById(R.id.calculate).performClick();
        assertEquals("Provide input data", dialogTitle());
        assertNull(shadowOf(calculate).getNextStartedActivity());

        type(calculate, R.id.editTextVolts, "24");
        calculate.findViewById(R.id.calculate).performClick();
        Intent report = shadowOf(calculate).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        Bundle extras = report.getExtras();
        String[] keys = {"powerRating", "hoursOfCharging", "ahOfBattery", "voltageOfBattery",
                "systemEfficienty", "offlineUsage"};
        // Only the voltage differs from the defaults, because it is the only field changed.
        String[] expected = {"200", "8", "125", "24", "70", "70"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(expected[i], extras.getString(keys[i]));
        }
        // The accepted voltage is also kept in the calculate preferences, besides being passed in
        // the intent.
        assertEquals("24", context().getSharedPreferences("calculate", 0).getString("voltage", null));
    }

    @Test
    public void reportGivesEnergyPanelsBatteriesControllerAmpsAndInverterWatts() {
        WebView page = openReport().get().findViewById(R.id.webViewReport);
        String html = shadowOf(page).getLastLoadData().data;
        // 600 Wh / 80 % = 750 Wh; 750 / (100 W x 5 h) = 1.5 panels, so 2; 750 / (100 Ah x 12 V)
        // / 25 % = 2.5 batteries, so 3; 100 W x 1.5 / 12 V = 12.5 A; 2 x 60 W = 120 W.
        String is = "</b></td><td><b>  =  </b><b>";
        assertTrue(html, html.contains("Total Watt-Hours per day " + is + "600.0  Wh"));
        assertTrue(html, html.contains("(80.0 %)</b></td><td><b>  =  </b><b>750.0  Wh"));
        assertTrue(html, html.contains("Number of solar panels " + is + "2.0</b>"));
        assertTrue(html, html.contains("Number of batteries " + is + "3.0</b>"));
        assertTrue(html, html.contains("charge controller " + is + "12.5  Amps"));
        // The inverter line is matched by its own markup, which has a single space after the
        // equals sign.
        assertTrue(html, html.contains("<b>  = </b><b>120.0  Watts"));
    }

    @Test
    public void ratePromptShowsFromTheThirdReportUntilNoThanks() {
        openReport();
        openReport();
        // Two reports give launch counts 1 and 2, below the limit of 3, so no dialog shows yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        openReport();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        // No, thanks sets dontshowagain, so later reports return before counting.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        openReport();
        // The latest dialog is still the one from the third report, so the fourth report showed
        // none.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateNowOpensTheStorePageOfThisApp() {
        openReport();
        openReport();
        Activity third = openReport().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id in the link comes from getPackageName, here the application's own package.
        assertEquals("market://details?id=com.brivonex.application", store.getDataString());
    }

    @Test
    public void leavingTheReportBeforeItsPageOrPromptIsDoneRunsNeither() {
        for (int i = 0; i < 3; i++) {
            ActivityController<ReportActivity> report = startReport();
            WebView page = report.get().findViewById(R.id.webViewReport);
            // The activity is torn down before its page has reported finished.
            report.pause().stop().destroy();
            // onPageFinished is called by hand after destroy, and the clock is then moved on, to
            // check that these late callbacks do nothing.
            shadowOf(page).getWebViewClient().onPageFinished(page, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Three reports would reach the limit of 3 if each had counted a launch, yet no dialog
        // shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
