// Replacement for the rate-me library's launch counter, written from the app's calls.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {

    private static final String KEY_LAUNCHES = "launches";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rateme", Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt(KEY_LAUNCHES, preferences.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    // After the first showAfterLaunchTimes launches, then every showSubsequentDialogsAfterXLaunches launches.
    public static boolean shouldShowRateDialog(Context context, int showAfterLaunchTimes,
                                               int showSubsequentDialogsAfterXLaunches) {
        int launchesSinceFirst = preferences(context).getInt(KEY_LAUNCHES, 0) - showAfterLaunchTimes - 1;
        return launchesSinceFirst >= 0 && launchesSinceFirst % showSubsequentDialogsAfterXLaunches == 0;
    }
}
