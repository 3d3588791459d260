// Stand-in for Google's ad-consent SDK's form (no web form is loaded here): a plain dialog naming the
// privacy URL, with one button for each option that the builder enabled.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {

    private Context mContext;
    private URL mPrivacyUrl;
    private ConsentFormListener mListener;
    private boolean mPersonalizedAds;
    private boolean mNonPersonalizedAds;
    private boolean mAdFree;

    /**
     * This load reports to the listener at once, before it returns; the real SDK loads its form in
     * a web view and calls the listener later, so here a show made from onConsentFormLoaded runs
     * inside load.
     */
    public void load() {
        if (mPrivacyUrl == null) {
            mListener.onConsentFormError("No privacy policy URL");
        } else {
            mListener.onConsentFormLoaded();
        }
    }

    public void show() {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConsentStatus status = which == DialogInterface.BUTTON_POSITIVE ? ConsentStatus.PERSONALIZED
                        : which == DialogInterface.BUTTON_NEGATIVE ? ConsentStatus.NON_PERSONALIZED
                        : ConsentStatus.UNKNOWN;
                ConsentInformation.getInstance(mContext).setConsentStatus(status);
                mListener.onConsentFormClosed(status, which == DialogInterface.BUTTON_NEUTRAL);
            }
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle("Ad consent")
                .setMessage(mPrivacyUrl.toString())
                .setCancelable(false);
        if (mPersonalizedAds) {
            dialog.setPositiveButton("Personalized ads", choice);
        }
        if (mNonPersonalizedAds) {
            dialog.setNegativeButton("Non-personalized ads", choice);
        }
        if (mAdFree) {
            dialog.setNeutralButton("Ad-free", choice);
        }
        dialog.show();
        mListener.onConsentFormOpened();
    }

    public static class Builder {

        private final ConsentForm mForm = new ConsentForm();

        public Builder(Context context, URL privacyUrl) {
            mForm.mContext = context;
            mForm.mPrivacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            mForm.mListener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            mForm.mPersonalizedAds = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            mForm.mNonPersonalizedAds = true;
            return this;
        }

        public Builder withAdFreeOption() {
            mForm.mAdFree = true;
            return this;
        }

        public ConsentForm build() {
            return mForm;
        }
    }
}
