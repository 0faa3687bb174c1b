/*
 * HostActivity places a SelectFragment as this screen's pane. The menu_select options menu opens
 * SettingsActivity when its settings item is chosen.
 */
package com.brivonex.application.ui;

import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.brivonex.application.R;
import com.brivonex.application.ui.settings_ui.SettingsActivity;

/** The launcher: the device list, and the settings screen from the options menu. */
public class SelectActivity extends HostActivity {

    @Override
    protected Fragment onCreatePane() {
        return new SelectFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select, menu);
        // Returns the superclass result, which is true in Activity, so the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Every item other than settings goes to Activity's own handling.
        return super.onOptionsItemSelected(item);
    }
}
