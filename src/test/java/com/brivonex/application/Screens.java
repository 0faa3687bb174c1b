/*
 * Helpers that the Robolectric tests share: they build ConfiguredItem devices from text, write and
 * read the picked devices as a Gson JSON array in shared preferences, load devices from
 * BrivoNexDataBase, build the report screen's launch intent, and drive or read views and the
 * latest alert dialog. Every database read opens and then closes its own connection, so callers
 * hold no database state between calls.
 */
package com.brivonex.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.provider.BrivoNexDataBase;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** What the tests share: the devices picked for configuring, the database and the dialogs. */
final class Screens {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Screens() {
    }

    /**
     * Robolectric creates a new application for each test, so the preferences and database reached
     * through it start from scratch in every test.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ConfiguredItem device(String title, String category, String watts, String quantity,
                                 String hours) {
        ConfiguredItem item = new ConfiguredItem();
        item.setTitle(title);
        item.setCatagory(category);
        item.setWattage(watts);
        item.setQuantity(quantity);
        item.setHours(hours);
        return item;
    }

    /** Stores devices as the select screen's Next does. */
    static void pick(ConfiguredItem... devices) {
        // commit writes synchronously, so a later picked() or a screen started right after sees
        // the list; Arrays.asList keeps argument order, so the JSON array has the same order.
        context().getSharedPreferences("SOLAR_CALCULATOR_APP", 0).edit()
                .putString("MyData", new Gson().toJson(Arrays.asList(devices))).commit();
    }

    static ConfiguredItem[] picked() {
        // Gson returns null for a null string, so this is null when nothing was picked.
        return new Gson().fromJson(context().getSharedPreferences("SOLAR_CALCULATOR_APP", 0)
                .getString("MyData", null), ConfiguredItem[].class);
    }

    static ArrayList<ConfiguredItem> stored(String category) {
        // A null category loads every appliance; any other value loads only that category.
        BrivoNexDataBase db = new BrivoNexDataBase(context());
        db.open();
        ArrayList<ConfiguredItem> devices = category == null ? db.loadAppliances() : db.load(category);
        db.close();
        return devices;
    }

    static ConfiguredItem stored(String category, String title) {
        // The search is linear and by exact title; it returns the first match, or null so that
        // tests can assert a device is gone.
        for (ConfiguredItem item : stored(category)) {
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        return null;
    }

    static Intent reportIntent(String efficiency, String offline, String panelWatts,
                               String chargingHours, String batteryAh, String batteryVolts) {
        // Every value goes in as a String extra; UpTest, for example, passes "70", "70", "200",
        // "8", "125", "12".
        return new Intent(context(), com.brivonex.application.ui.ReportActivity.class)
                .putExtra("systemEfficienty", efficiency).putExtra("offlineUsage", offline)
                .putExtra("powerRating", panelWatts).putExtra("hoursOfCharging", chargingHours)
                .putExtra("ahOfBattery", batteryAh).putExtra("voltageOfBattery", batteryVolts);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, for actions whose effects are posted rather
        // than run at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view's text, or null while it is hidden. */
    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Only VISIBLE counts, so INVISIBLE and GONE both give null, which tests use to mean a row
        // without a header.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    static String dialogTitle() {
        // Only the most recent dialog is read, so a test that triggers two warnings sees the
        // second.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }
}
