/*
 * Hosts ConfigureFragment as this activity's only pane, through HostActivity.
 */
package com.brivonex.application.ui;

import android.app.Fragment;

public class ConfigureActivity extends HostActivity {

    @Override
    protected Fragment onCreatePane() {
        return new ConfigureFragment();
    }
}
