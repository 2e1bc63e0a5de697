// Stand-in for the AppRater library (org.codechimp.apprater, not served here): a small working
// replacement. It counts launches and days since the first launch and, once both have passed
// their thresholds, asks the user to rate the app: now (the app's market page), later (again
// after the set number of launches) or never.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppRater {

    private static final String PREFS = "apprater";
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_FIRST_LAUNCH = "date_firstlaunch";
    private static final String PREF_DONT_SHOW = "dontshowagain";
    private static final String PREF_VERSION_CODE = "versioncode";

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static int launchesForRemindLater = LAUNCHES_UNTIL_PROMPT;
    private static boolean versionCodeCheck;
    private static boolean lightTheme;

    public static void setNumLaunchesForRemindLater(int launches) {
        launchesForRemindLater = launches;
    }

    public static void setVersionCodeCheckEnabled(boolean enabled) {
        versionCodeCheck = enabled;
    }

    public static void setLightTheme() {
        lightTheme = true;
    }

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_DONT_SHOW, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (versionCodeCheck) {
            int versionCode = versionCode(context);
            if (prefs.getInt(PREF_VERSION_CODE, versionCode) != versionCode) {
                editor.remove(PREF_LAUNCH_COUNT).remove(PREF_FIRST_LAUNCH);
            }
            editor.putInt(PREF_VERSION_CODE, versionCode);
        }

        int launchCount = prefs.getInt(PREF_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        editor.putInt(PREF_LAUNCH_COUNT, launchCount).putLong(PREF_FIRST_LAUNCH, firstLaunch).commit();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        int theme = lightTheme ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Dialog_Alert;
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Title, message and button texts are fixed English strings in this stub, unlike AppRater,
        // which reads them from its string resources.
        new AlertDialog.Builder(context, theme)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(PREF_DONT_SHOW, true).commit();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // no market app on this device
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(PREF_LAUNCH_COUNT, LAUNCHES_UNTIL_PROMPT - launchesForRemindLater).commit();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(PREF_DONT_SHOW, true).commit();
                    }
                })
                .show();
    }
}
