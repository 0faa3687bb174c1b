/*
 * Shows a rate prompt once the launch count kept in the apprater preferences reaches
 * LAUNCHES_UNTIL_PROMPT. Once dontshowagain is set, it neither counts nor prompts. Each
 * app_launched call adds one launch before the check, so the third call is the first to prompt,
 * and every later call prompts again while the user picks Later.
 */
package com.brivonex.application.util.rater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts report launches in its own preferences and, from LAUNCHES_UNTIL_PROMPT on, asks the
 * user to rate the app in the store, until the user rates it or says no.
 */
public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
        // commit writes at once, so the count is kept even if the dialog is never answered.
        prefs.edit().putInt(LAUNCH_COUNT, launchCount).commit();
        // With a limit of 3, counts 1 and 2 return here; 3 and above go on to the dialog.
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate Solar Calculator")
                .setMessage("If you find Solar Calculator useful, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        // The flag is set after the store page opens, so a user who chose to rate
                        // is not asked again.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets the same flag as rating, so both end all later prompts.
                        // Later sets nothing, and the count keeps growing.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .show();
    }
}
