// Stand-in for Google Mobile Ads' MobileAds (the ad service is not reached here): it logs the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }
}
