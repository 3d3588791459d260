// Stand-in for Google's ad-consent SDK: the geography that a debug build claims.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
