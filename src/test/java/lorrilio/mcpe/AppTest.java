/*
 * Robolectric tests that drive the app's screens the way a user would. Each test starts
 * MainActivity, and each tap on Next yields an intent that the test builds into the next
 * ContentActivity page. Ad loads and shows are checked by counting the log lines that the ad
 * classes write. App.clickCounter is static state shared by all pages and is reset before each
 * test. After each start or broadcast, the helpers idle the main looper so that posted callbacks
 * run before anything is checked.
 */
package lorrilio.mcpe;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        // Each test counts pages from zero: after every tap on Next, the page walk expects
        // clickCounter to equal the page number, so a value left over from another test would
        // shift every expectation.
        App.clickCounter = 0;
    }

    // launches the start screen, then taps Next on each screen to open the given number of pages
    private static Activity walk(int pages) {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper during startup, so the dialogs and callbacks that
        // follow launch are in place before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages; i++) {
            activity = next(activity);
        }
        return activity;
    }

    private static ContentActivity next(Activity activity) {
        activity.findViewById(R.id.next_button).performClick();
        // Robolectric records the started intent but does not launch it, so the page is built from
        // that intent by hand; the call also removes the intent from the queue, so each tap is
        // read once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * ShadowLog keeps entries for the whole test, so counts are cumulative. For example, after
     * three pages the AdView count is 4: one banner load for the start screen and one for each
     * page.
     */
    private static int logs(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    // the shown view under root whose text is exactly text, or null
    private static TextView find(View root, String text) {
        // isShown also requires every ancestor to be visible, so a hidden view with the same text
        // does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        TextView found = null;
        // The search is depth-first; the found == null condition stops it at the first match, so
        // children after that match are not searched.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    // taps Download on the last page and answers the permission request
    private static ShadowActivity.PermissionsRequest download(Activity page, int answer) {
        page.findViewById(R.id.next_button).performClick();
        // Robolectric shows no system prompt, so the test answers the request the activity made,
        // using its own request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // A single result is given, which fits only because the download test checks that exactly
        // one permission is requested.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
        return asked;
    }

    private static void complete(Activity page, long id) {
        // Imitates the system's completion broadcast; idling lets the activity's receiver handle
        // it before the caller checks the screen.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View latestDialog() {
        // Returns the most recently created alert dialog, so which dialog it is depends on the
        // order in which the app opened them.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void startActivatesAnalyticsAndShowsStartScreen() {
        // The manifest names App as the application class, and Robolectric creates it before any
        // test body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("App").get(0).type); // placeholder key: caught, logged

        Activity activity = walk(0);
        assertTrue(activity.findViewById(R.id.next_button).isShown());
        assertTrue(activity.findViewById(R.id.ad_view) instanceof AdView);
        // Each SDK must be initialized exactly once when the app launches, with the id constant
        // defined in App.
        assertEquals(1, logs("StartAppSDK", "init " + App.START_APP_ID));
        assertEquals(1, logs("MobileAds", "initialize " + App.AD_MOB_APP_ID));
        assertEquals(1, logs("InterstitialAd", "loadAd " + App.AD_MOB_INTERSTITIAL_ID));
        assertEquals(1, logs("AdView", "loadAd"));
    }

    @Test
    public void nextWalksEightPagesWithBannerAndInterstitialOnEvenPages() {
        Activity page = walk(0);
        // One pass per page, up to the final page number defined in App (eight, per the test
        // name).
        for (int number = 1; number <= App.NUMBER_FINAL_ACTIVITY; number++) {
            page = next(page);
            assertEquals(number, App.clickCounter);
            ImageView image = page.findViewById(R.id.content_image_view);
            assertEquals(page.getResources().getIdentifier("image_" + number, "drawable", page.getPackageName()),
                    shadowOf(image.getDrawable()).getCreatedFromResId());
            int text = page.getResources().getIdentifier("text_item_" + number, "string", page.getPackageName());
            assertNotNull(find(page.findViewById(R.id.content_text_view), page.getString(text)));
            // One banner load for the start screen plus one for each page, so page 5 expects 6
            // loads.
            assertEquals(number + 1, logs("AdView", "loadAd"));
            // Integer division gives 0, 1, 1, 2, 2, 3, 3, 4 for pages 1 to 8, meaning an
            // interstitial is shown each time an even page opens.
            assertEquals(number / 2, logs("InterstitialAd", "show"));
        }
        assertNotNull(find(page.findViewById(R.id.next_button), page.getString(R.string.button_download)));
    }

    @Test
    public void backLowersCounterSoDownloadStaysOnPageEight() {
        Activity page7 = walk(7);
        ContentActivity page8 = next(page7);
        // Back on the last page must finish it and lower the counter from 8 to 7, so page 7 keeps
        // its Next label.
        page8.onBackPressed();
        assertTrue(page8.isFinishing());
        assertEquals(7, App.clickCounter);
        assertNotNull(find(page7.findViewById(R.id.next_button), page7.getString(R.string.next)));

        // Had back not lowered the counter, this tap would make it 9 rather than 8, and the button
        // check below relies on it being 8 again.
        page8 = next(page7);
        assertNotNull(find(page8.findViewById(R.id.next_button), page8.getString(R.string.button_download)));
    }

    @Test
    public void downloadAsksPermissionEnqueuesFileAndOffersToOpenIt() {
        Activity page = walk(App.NUMBER_FINAL_ACTIVITY);
        // A denied answer must enqueue nothing, which the request count of 0 confirms.
        ShadowActivity.PermissionsRequest asked = download(page, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        DownloadManager downloads = page.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        download(page, PackageManager.PERMISSION_GRANTED);
        // ShadowDownloadManager numbers requests from 0 in enqueue order, so here the request
        // index matches the id sent in the broadcast.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(Uri.parse(App.URL_DOWNLOAD), request.getUri());
        assertEquals(page.getString(R.string.download_title), request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/minecraft"));
        // A broadcast for a failed download must not show the completion message.
        request.setStatus(DownloadManager.STATUS_FAILED);
        complete(page, 0);
        View screen = page.getWindow().getDecorView();
        assertNull(find(screen, page.getString(R.string.download_complete)));

        download(page, PackageManager.PERMISSION_GRANTED);
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(page, 0); // another download's broadcast
        assertNull(find(screen, page.getString(R.string.download_complete)));
        complete(page, 1);
        assertNotNull(find(screen, page.getString(R.string.download_complete)));
        TextView button = find(screen, page.getString(R.string.download_open_file));
        // With checking on, startActivity throws ActivityNotFoundException when nothing resolves
        // the intent, so this first click proves the app survives that case; turning checking off
        // lets the second click record the intent.
        shadowOf(page.getApplication()).checkActivities(true); // no app opens the file
        button.performClick();
        shadowOf(page.getApplication()).checkActivities(false);
        button.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is opened through the URI that DownloadManager reports for download 1, not
        // through the download URL.
        assertEquals(downloads.getUriForDownloadedFile(1), open.getData());
    }

    @Test
    public void rateDialogOnEveryLaunchOpensStorePageAndFeedbackMail() {
        // Each pass launches the app again and taps a different button, so the rate dialog must
        // appear on two launches in a row.
        for (String button : new String[]{"Rate", "Send feedback"}) {
            Activity activity = walk(0);
            // Finding the dialog under the tag "plain-dialog" ties this test to the tag the app
            // uses when it shows the dialog.
            DialogFragment rate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("plain-dialog");
            View dialog = rate.getDialog().getWindow().getDecorView();
            assertNotNull(find(dialog, activity.getString(R.string.app_name)));
            find(dialog, button).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The store URI is built from the package name passed to the dialog builder, and the
            // mail URI from the developer address in App.
            assertEquals(button.equals("Rate") ? "market://details?id=lorrilio.mcpe" : "mailto:" + App.DEVELOPER_EMAIL,
                    intent.getDataString());
            assertEquals(button.equals("Rate") ? Intent.ACTION_VIEW : Intent.ACTION_SENDTO, intent.getAction());
        }
    }

    @Test
    public void consentNonPersonalizedChoiceMakesRequestsNonPersonalized() {
        MainActivity activity = (MainActivity) walk(0);
        // Before the user chooses, requests carry no AdMob extras bundle.
        assertNull(MainActivity.createRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));
        assertNotNull(find(latestDialog(), App.EU_CONSENT_URL));
        find(latestDialog(), "Non-personalized ads").performClick();
        // The click updates the stored status; idling lets any callbacks it posted run before the
        // status is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        // After a non-personalized choice, every new request carries "npa" set to "1" in its AdMob
        // extras.
        assertEquals("1", MainActivity.createRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class)
                .getString("npa"));
    }

    @Test
    public void consentPersonalizedChoiceIsKeptAndNotAskedAgain() {
        MainActivity activity = (MainActivity) walk(0);
        find(latestDialog(), "Personalized ads").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertTrue(activity.isConsentPersonized());

        // The status is stored in SharedPreferences and is read on the next launch, so
        // PERSONALIZED is known at once and the form is not shown again.
        walk(0);
        assertNull(find(latestDialog(), App.EU_CONSENT_URL)); // no consent form: the rate dialog is the latest
        assertNotNull(find(latestDialog(), activity.getString(R.string.app_name)));
    }
}
