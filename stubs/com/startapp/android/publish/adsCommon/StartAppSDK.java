// Stand-in for the StartApp ad SDK (the ad service is not reached here): it logs the call.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId + " returnAds=" + returnAds);
    }
}
