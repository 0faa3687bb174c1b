/*
 * Robolectric tests for adding a category from the settings screen and for the add-device form.
 * addCategory drives the preference dialog: it clicks the list's first entry, types the name and
 * presses OK. offeredCategories opens a new add-device screen and reads the names its category
 * spinner offers.
 */
package com.brivonex.application;

import static com.brivonex.application.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.widget.Adapter;
import android.widget.Spinner;

import com.brivonex.application.ui.AddDeviceActivity;
import com.brivonex.application.ui.settings_ui.MyEditTextPreference;
import com.brivonex.application.ui.settings_ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 and 3: a new category from the settings screen, and a new device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFormsTest {

    private static void addCategory(PreferenceActivity settings, String name) {
        // Position 0 is the only preference on the settings screen, and clicking it opens its
        // dialog.
        settings.getListView().performItemClick(null, 0, 0);
        idle();
        MyEditTextPreference preference = (MyEditTextPreference) settings.findPreference("new_category");
        preference.getEditText().setText(name);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling finish before the test reads any results.
        idle();
    }

    private static List<Object> offeredCategories() {
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        Adapter offered = ((Spinner) add.findViewById(R.id.editTextDeviceCategory)).getAdapter();
        List<Object> categories = new ArrayList<Object>();
        for (int i = 0; i < offered.getCount(); i++) {
            categories.add(offered.getItem(i));
        }
        return categories;
    }

    @Test
    public void settingsAddsACategoryOnlyWhenNoCaseOfItExists() {
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        addCategory(settings, "Water pumps");
        assertTrue(offeredCategories().contains("Water pumps"));

        // The same name in capitals is refused with a dialog.
        addCategory(settings, "WATER PUMPS");
        assertEquals("Device category already exists!", dialogTitle());
        // Five is the four seeded categories plus Water pumps, so the copy in capitals was not
        // stored.
        assertEquals(5, offeredCategories().size());
    }

    @Test
    public void addDeviceRejectsMissingAndKnownNamesThenStoresUnderTheChosenCategory() {
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        type(add, R.id.editTextDeviceWattage, "1500");
        add.findViewById(R.id.add_device_button).performClick();
        // Only the wattage is filled in, so the form is refused as incomplete.
        assertEquals("Provide input data", dialogTitle());

        type(add, R.id.editTextDeviceName, "Laptop");
        add.findViewById(R.id.add_device_button).performClick();
        // Laptop is one of the seeded devices, so the name is refused as already known.
        assertEquals("Device is already entered", dialogTitle());

        type(add, R.id.editTextDeviceName, "Kettle");
        type(add, R.id.editTextDeviceQuantity, "1");
        type(add, R.id.editTextDeviceHours, "0.5");
        Spinner category = add.findViewById(R.id.editTextDeviceCategory);
        // The index comes from a second add-device screen, so this relies on both screens listing
        // categories in the same order.
        category.setSelection(offeredCategories().indexOf("Kitchen"));
        add.findViewById(R.id.add_device_button).performClick();
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        assertEquals("1500", stored("Kitchen", "Kettle").getWattage());
        // Eight is the seven seeded devices plus Kettle, which stored(null) is expected to list in
        // full.
        assertEquals(8, stored(null).size());
    }
}
