// Stand-in for Google's ad-consent SDK (no consent server is reached here): the status is kept in
// SharedPreferences and is UNKNOWN until the user chooses; with no server the location is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {

    private static final String TAG = "ConsentInformation";
    private static final String KEY_STATUS = "consent status";

    private final SharedPreferences mPreferences;

    private ConsentInformation(Context context) {
        mPreferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        Log.i(TAG, "debug geography " + debugGeography);
    }

    public void addTestDevice(String deviceId) {
        Log.i(TAG, "test device " + deviceId);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    /**
     * Always true here, so the app always behaves as if the user were in the EEA or at an unknown
     * location; the real SDK answers from what its consent server reported.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(mPreferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        mPreferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
