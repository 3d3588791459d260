// Stand-in for Google Mobile Ads' AdRequest: it keeps each network extras bundle by its adapter class.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> mNetworkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        mNetworkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return mNetworkExtras.get(adapterClass);
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        /**
         * Takes any class here, unlike Google Mobile Ads, whose adapter class must be a
         * MediationExtrasReceiver.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            mNetworkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mNetworkExtras);
        }
    }
}
