package com.brivonex.application.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * An activity that shows one fragment, with Up in the action bar where the manifest gives the
 * activity a parent; Up goes to that parent.
 */
public abstract class HostActivity extends Activity {

    protected abstract Fragment onCreatePane();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(getParentActivityIntent() != null);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, onCreatePane()).commit();
        }
    }
}
