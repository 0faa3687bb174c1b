/*
 * Hosts UpdateDeviceFragment as this activity's only pane, through HostActivity.
 */
package com.brivonex.application.ui;

import android.app.Fragment;

public class UpdateDeviceActivity extends HostActivity {

    @Override
    protected Fragment onCreatePane() {
        return new UpdateDeviceFragment();
    }
}
