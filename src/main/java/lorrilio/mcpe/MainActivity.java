/*
 * Entry screen that starts the StartApp and AdMob SDKs, loads a banner and an interstitial, and
 * opens the first content screen with image_1 and text_item_1 when its button is pressed. It may
 * show a rate-the-app dialog. It also asks the Consent SDK for the user's GDPR status; when that
 * status is unknown for a user in the EEA or at an unknown location, it loads and shows a consent
 * form and stores the result in default shared preferences. createRequest builds every ad request
 * in both activities, switching to non-personalized ads when consent says so.
 */
package lorrilio.mcpe;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    private AppCompatButton mNextButton;
    private AdView mAdView;

    /**
     * Preference key recording whether the user chose personalized ads in the consent form.
     */
    private static final String PREF_CONSENT ="pref consent";
    /**
     * Set only by initConsentForm and null until then.
     */
    private ConsentForm mConsentForm = null;

    /**
     * Reads the current consent status on every call, so requests made after the form closes
     * follow the new choice. For NON_PERSONALIZED it attaches the npa=1 extras for the AdMob
     * adapter, which asks for non-personalized ads. PERSONALIZED and UNKNOWN both get a plain
     * request.
     */
    public static AdRequest createRequest(Context context) {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            return new AdRequest.Builder().build();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Start App init
        StartAppSDK.init(this, App.START_APP_ID, true);

        setContentView(R.layout.activity_main);

        // instantiate AdMob
        MobileAds.initialize(getApplicationContext(), App.AD_MOB_APP_ID);

        // upload INTERSTITIAL AD for Google
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(App.AD_MOB_INTERSTITIAL_ID);
        interstitialAd.loadAd(createRequest(this));

        mNextButton = findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the first screen raises App.clickCounter, normally from 0 to 1.
                ContentActivity.startMe(MainActivity.this,
                        R.drawable.image_1,
                        R.string.text_item_1);
            }
        });

        mAdView = findViewById(R.id.ad_view);
        mAdView.loadAd(createRequest(this));

        //показ диалога по прошествии определенного количества запусков
        RateMeDialogTimer.onStart(this);

        int showAfterLaunchTimes = 0; //количество запусков до первого отображения диалога
        int showSubsequentDialogsAfterXLaunches = 1; //Все последующие через каждые 1 запуск
        if (RateMeDialogTimer.shouldShowRateDialog(this, showAfterLaunchTimes, showSubsequentDialogsAfterXLaunches)) { //если критерий подошел
            // Parameters: your application package name and your application name
            new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.colorPrimary))
                    .setBodyBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                    .showAppIcon(R.mipmap.ic_launcher)
                    .enableFeedbackByEmail(App.DEVELOPER_EMAIL)
                    .setRateButtonBackgroundColor(getResources().getColor(R.color.colorAccent))
                    .build()
                    .show(getFragmentManager(), "plain-dialog");
        }

        //Диалог GDPR соглашения об использовании персональных данных для того чтобы показывалась не персонализированная реклама
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Together with the test device, this makes the consent check treat this device as inside
        // the EEA, so the form path can be exercised.
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA); //EEA - Европейская экономическая зона - в зоне GDPR
        consentInformation.addTestDevice("47571B17AFD0839224FC167019983004"); //id тестового устройства (для отладки)
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        // The update runs asynchronously, so the banner and interstitial requested above use
        // whatever consent status was stored before this answer arrives.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (consentInformation.isRequestLocationInEeaOrUnknown()) { //в ЕЭЗ ли устройство (или неизвестно)
                    // Statuses that are already known are only logged, and only UNKNOWN leads to a
                    // form; outside the EEA nothing happens.
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            Log.e(MainActivity.class.getSimpleName(), consentStatus.toString() );

                        break;
                        case UNKNOWN:
                            initConsentForm(App.EU_CONSENT_URL);
                            // initConsentForm returns without building a form when personalized
                            // ads were already accepted, so mConsentForm can still be null here.
                            if(mConsentForm != null) {
                                mConsentForm.load();
                            }
                            break;

                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.e(MainActivity.class.getSimpleName(), s);
            }
        });


    }

    /**
     * Records the user's choice; apply writes it in the background.
     */
    public void setConsentPersonized(boolean personized) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_CONSENT, personized).apply();


    }

    /**
     * Returns false when the form was never completed.
     */
    public boolean isConsentPersonized() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_CONSENT, false);
    }



    /**
     * Builds the consent form for the given privacy-policy URL, unless the stored preference
     * already says personalized. The caller loads it, the listener shows it once loaded, and
     * closing it saves the chosen status.
     */
    private void initConsentForm(String url) {
        if (isConsentPersonized()) { //если пользователь уже согласился на персонализированную рекламу ничего не делаем
            return;
        }
        // If the URL cannot be parsed, the error is logged and the builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(MainActivity.class.getSimpleName(), e.getLocalizedMessage());
        }
        mConsentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        //Форма соглашения загружена - показываем её
                        if (mConsentForm != null) {
                            mConsentForm.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        //Форма соглашения открыта (показана)
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        //Форма соглашения закрыта
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            setConsentPersonized(true);
                        } else {
                            setConsentPersonized(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        //Если случилась ошибка - отображаем в Toast
                        Toast.makeText(MainActivity.this, errorDescription, Toast.LENGTH_LONG).show();
                    }
                })
                .withPersonalizedAdsOption() //включаем возможность персонализированной рекламы
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

    }
}
