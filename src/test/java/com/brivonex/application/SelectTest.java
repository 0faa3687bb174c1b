/*
 * Robolectric tests of the select screen: each builds SelectActivity over the seeded devices,
 * ticks rows through the adapter, clicks menu items through the activity shadow, and then checks
 * the list, the picked JSON, the started intent or the database rows through the Screens helpers.
 * The activity and list are field initializers, so every test method starts with a new screen and
 * no checks carried over.
 */
package com.brivonex.application;

import static com.brivonex.application.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brivonex.application.model.ConfiguredItem;
import com.brivonex.application.ui.ConfigureActivity;
import com.brivonex.application.ui.SelectActivity;
import com.brivonex.application.ui.UpdateDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 4, 5 and 6: the device list and its menu. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    // Seeded, by category: Cooling: Ceiling fan; Entertainment: Television, Laptop; Kitchen:
    // Refrigerator, Microwave oven; Lighting: LED bulb, Tube light.
    private final Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
    /**
     * setup() has already run, so the list has its adapter and its first rows laid out.
     */
    private final ListView list = select.findViewById(R.id.sectionedGrid_list);

    private CheckBox check(int position) {
        // The row view comes from the adapter rather than the laid-out children, and positions
        // follow the seeded order: 0 Ceiling fan, 1 Television, 2 Laptop, 6 Tube light.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.selectItem_check);
    }

    @Test
    public void launcherListsSeededDevicesUnderCategoryHeaders() {
        // One row per seeded device, 7 in all; headers are text inside a row, not rows of their
        // own.
        assertEquals(7, list.getAdapter().getCount());
        // Laptop's header is null because it shares Entertainment with the row above, so its
        // header view is hidden.
        String[][] rows = {{"Cooling", "Ceiling fan"}, {"Entertainment", "Television"}, {null, "Laptop"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.bookRow_header));
            assertEquals(rows[i][1], ((CheckBox) row.findViewById(R.id.selectItem_check)).getText().toString());
        }
    }

    @Test
    public void nextSavesTheCheckedDevicesAsJsonAndStartsConfigure() {
        // With nothing ticked, Next only shows the warning dialog.
        shadowOf(select).clickMenuItem(R.id.navigate);
        assertEquals("No electric device selected!", dialogTitle());

        // Positions 1 and 6 are Television and Tube light, and the JSON keeps that list order.
        check(1).performClick();
        check(6).performClick();
        shadowOf(select).clickMenuItem(R.id.navigate);

        ConfiguredItem[] picked = picked();
        assertEquals(2, picked.length);
        assertEquals("Television", picked[0].getTitle());
        assertEquals("Tube light", picked[1].getTitle());
        assertEquals(ConfigureActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateNeedsOneCheckedDeviceThenSavesItUnderItsId() {
        // Ticking Television and Laptop makes two devices, which update refuses.
        check(1).performClick();
        check(2).performClick();
        shadowOf(select).clickMenuItem(R.id.updateDeviceMenu);
        assertEquals("More than one device", dialogTitle());

        // A second click on Television unticks it and leaves only Laptop.
        check(1).performClick();
        shadowOf(select).clickMenuItem(R.id.updateDeviceMenu);
        Intent intent = shadowOf(select).getNextStartedActivity();
        // The started intent carries the deviceId, so building the update screen from it shows
        // Laptop's stored name, wattage and category.
        Activity update = Robolectric.buildActivity(UpdateDeviceActivity.class, intent).setup().get();
        assertEquals("Laptop", ((EditText) update.findViewById(R.id.editTextDeviceName)).getText().toString());
        assertEquals("60", ((EditText) update.findViewById(R.id.editTextDeviceWattage)).getText().toString());
        assertEquals("Entertainment",
                ((Spinner) update.findViewById(R.id.editTextDeviceCategory)).getSelectedItem());

        type(update, R.id.editTextDeviceName, "Gaming laptop");
        type(update, R.id.editTextDeviceWattage, "180");
        // After saving, the row is found under its new title with the intent's id and the old
        // title is gone, which shows the device was changed in place rather than added.
        update.findViewById(R.id.update_device_button).performClick();

        ConfiguredItem saved = stored("Entertainment", "Gaming laptop");
        assertEquals(intent.getStringExtra("deviceId"), saved.getId());
        assertEquals("180", saved.getWattage());
        assertEquals(null, stored("Entertainment", "Laptop"));
    }

    @Test
    public void deleteRemovesTheCheckedDevicesAndReloadsTheList() {
        // Positions 0 and 2 are Ceiling fan and Laptop.
        check(0).performClick();
        check(2).performClick();
        shadowOf(select).clickMenuItem(R.id.deleteDeviceMenu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets posted work run before the database and list are read.
        idle();

        // 7 seeded devices minus the 2 deleted leaves 5.
        assertEquals(5, stored(null).size());
        assertEquals(null, stored("Entertainment", "Laptop"));
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // With Cooling's only device gone, the first row is now Television under the Entertainment
        // header.
        assertEquals("Entertainment", text(first, R.id.bookRow_header));
        assertEquals("Television", ((CheckBox) first.findViewById(R.id.selectItem_check)).getText().toString());
    }
}
