// Stand-in for Google's AdMob mediation adapter: only its class, which keys an ad request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
