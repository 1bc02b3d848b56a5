/*
 * Decides on each call of startAppRater whether to ask for a rating. Its state lives in the
 * private "apprater" preferences: a launch counter, the time of the first counted launch, and a
 * flag that stops all asking. Each call adds one to the counter and stores the first-launch time
 * if none is stored yet, then commits. It shows the dialog once the count has reached 7 and at
 * least 3 days have passed since the first launch. The dialog's buttons write back to the same
 * preferences that the next call reads.
 */
package com.zalbetia.apprater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.zalbetia.anglemeterswift.R;
import com.zalbetia.constants.ConstantsApp;

/**
 * Counts launches and, once enough launches and days have passed since the first one, asks the
 * user to rate the app. "Later" starts the launch count again; "Rate" and "No, thanks" stop asking.
 */
public class AppRater {

    public static final String PREFS_NAME = "apprater";
    public static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void startAppRater(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted.
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) return;

        SharedPreferences.Editor editor = prefs.edit();
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);

        long dateFirstLaunch = prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0);
        // 0 means "not yet stored", because getLong returns the default 0 when the key is missing.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_DATE_FIRST_LAUNCH, dateFirstLaunch);
        }
        // commit writes synchronously, so the new count is stored before the dialog can appear.
        editor.commit();

        // The 24L makes the sum long arithmetic; 3 days is 259,200,000 ms. Example: the 7th launch
        // 2 days after the first passes the count test but not the time test, so nothing is shown;
        // an 8th launch on day 4 shows the dialog.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                        // The flag is committed before the store page opens, so the user is not
                        // asked again even if opening the page fails.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ConstantsApp.URI_ANGLE_METER_SWIFT)));
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the count is reset and the first-launch time stays. Since the days
                        // have already passed, the dialog comes back after 7 more launches.
                        prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).commit();
                    }
                })
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .show();
    }
}
