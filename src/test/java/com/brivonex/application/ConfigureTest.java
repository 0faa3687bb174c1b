/*
 * Robolectric tests for the configure screen. They check that values typed into its rows reach the
 * database and the picked list before CalculateActivity starts, that Next with no picked devices
 * starts nothing, and that rows are grouped into sections with one header each. openConfigure
 * returns the screen's sectioned list, and typeFocused edits one field of a row the way a user's
 * typing would.
 */
package com.brivonex.application;

import static com.brivonex.application.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.ui.CalculateActivity;
import com.brivonex.application.ui.ConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7, and the sections that the configure list is built in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

    private static ListView openConfigure() {
        Activity configure = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        return configure.findViewById(R.id.sectionedConfiguredGrid_list);
    }

    /**
     * Gives the field focus first, then sets its text, as a user's typing would.
     */
    private static void typeFocused(View row, int id, String text) {
        EditText field = row.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void typedValuesReachTheDatabaseAndPrefsThenCalculateStarts() {
        // Picks two of the seeded devices, from different categories.
        pick(stored("Entertainment", "Television"), stored("Cooling", "Ceiling fan"));
        ListView list = openConfigure();
        Activity configure = (Activity) list.getContext();
        // Rows go by category: Ceiling fan (Cooling), then Television (Entertainment).
        typeFocused(list.getChildAt(0), R.id.editTextHours, "10");
        // A wattage of zero makes Next refuse with the input dialog and start nothing.
        typeFocused(list.getChildAt(1), R.id.editTextWattage, "0");
        shadowOf(configure).clickMenuItem(R.id.navigate);
        assertEquals("Provide input data", dialogTitle());
        assertNull(shadowOf(configure).getNextStartedActivity());

        // Corrected to 85, so Next now passes the check.
        typeFocused(list.getChildAt(1), R.id.editTextWattage, "85");
        shadowOf(configure).clickMenuItem(R.id.navigate);

        // Both edits were written to the device table, under the same category and title.
        assertEquals("10", stored("Cooling", "Ceiling fan").getHours());
        assertEquals("85", stored("Entertainment", "Television").getWattage());
        ConfiguredItem[] picked = picked();
        // The picked order matches the list order, so the fan, from Cooling, comes first.
        assertEquals("Ceiling fan", picked[0].getTitle());
        assertEquals("10", picked[0].getHours());
        assertEquals("85", picked[1].getWattage());
        assertEquals(CalculateActivity.class.getName(),
                shadowOf(configure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextWithNoSavedDevicesStaysOnTheEmptyScreen() {
        Activity configure = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        // With nothing picked, Next starts no activity.
        shadowOf(configure).clickMenuItem(R.id.navigate);
        assertNull(shadowOf(configure).getNextStartedActivity());
    }

    @Test
    public void eachRowShowsItsDeviceAndOnlyASectionsFirstRowItsHeader() {
        // Seven devices over three categories, with Cooling spelled two ways and the devices
        // picked out of section order.
        pick(device("Lamp", "Lighting", "10", "1", "1"), device("Fan", "cooling", "70", "1", "1"),
                device("Kettle", "Kitchen", "1500", "1", "1"), device("Tube", "Lighting", "40", "1", "1"),
                device("Toaster", "Kitchen", "800", "1", "1"), device("Torch", "Lighting", "5", "1", "1"),
                device("Cooler", "Cooling", "90", "1", "1"));
        ListView list = openConfigure();
        // Categories that differ only in case make one section, under the first spelling.
        String[][] rows = {{"cooling", "Fan"}, {null, "Cooler"}, {"Kitchen", "Kettle"}, {null, "Toaster"},
                {"Lighting", "Lamp"}, {null, "Tube"}, {null, "Torch"}};
        // One list row per device; headers sit inside rows rather than taking rows of their own.
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // A null convert view makes getView inflate a new row each time.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.configureRow_header));
            assertEquals(rows[i][1], text(row, R.id.configureItem_title));
            // Each row shows its device's own category spelling, so Cooler shows Cooling under the
            // cooling header.
            assertEquals(((ConfiguredItem) list.getAdapter().getItem(i)).getCatagory(),
                    text(row, R.id.configureItem_cate));
        }
    }
}
