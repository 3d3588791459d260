/*
 * Holds the constants that both activities share: ad unit IDs, the download URL, the consent page
 * and contact details. It also holds the mutable screen counter that ContentActivity and
 * MainActivity read and change. When the process starts, it activates Yandex Metrica with
 * automatic activity tracking.
 */
package lorrilio.mcpe;

import android.app.Application;
import android.util.Log;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class App extends Application {

    /**
     * Position of the content screen currently on top. ContentActivity.startMe raises it up to
     * NUMBER_FINAL_ACTIVITY and a back press lowers it. It is static, so it lives for the whole
     * process and every activity sees the same value.
     */
    public static int clickCounter = 0;
    /**
     * Counter value at which the content screen's button starts a download instead of opening
     * another screen.
     */
    public static final int NUMBER_FINAL_ACTIVITY = 8;

    // MobileAds App ID
    public static final String AD_MOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static final String AD_MOB_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    //StartApp
    public static final String START_APP_ID = "YOUR_STARTAPP_APP_ID";

    //Yandex Metrica
    private static final String YANDEX_METRICA_API_KEY = "YOUR_YANDEX_METRICA_API_KEY";

    //кнопка скачать на последнем экране
    public static final  String URL_DOWNLOAD = "http://downloads.example/weapon.modpkg"; //ссылка

    public static final String DEVELOPER_EMAIL = "developer@mail.example";
    public static final String DEVELOPER_NAME = "sampledev";


    // The URL of the consent form
    public static final String EU_CONSENT_URL = "https://www.google.com/about/company/user-consent-policy.html";


    @Override
    public void onCreate() {
        super.onCreate();
        //инициализация Яндекс метрики
        try {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(YANDEX_METRICA_API_KEY).build();
            // Вызывается в Application.onCreate()
            YandexMetrica.activate(getApplicationContext(), config);
            YandexMetrica.enableActivityAutoTracking(this);
        } catch (Throwable e){
            Log.e("App", e.getLocalizedMessage(), e);
        }

    }
}
