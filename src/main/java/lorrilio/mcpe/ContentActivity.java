/*
 * Shows one step in a chain of image-and-text screens, each started from the previous one through
 * startMe, with App.clickCounter tracking how deep the chain is. getNextImage and getNextText pick
 * the next resources from fixed successor tables. Once the counter reaches
 * App.NUMBER_FINAL_ACTIVITY, the same button downloads App.URL_DOWNLOAD through DownloadManager,
 * asking for storage permission first on API 23 and later. A broadcast receiver waits for that
 * download to complete and offers to open the file, and every screen also loads a banner and an
 * interstitial ad.
 */
package lorrilio.mcpe;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ContentActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGE_RES = "extra image res";
    private static final String EXTRA_STRING_RES = "extra string res";

    private static final int DOWNLOAD_PERMISSION_CODE = 111;

    private int mImageResource;
    private int mStringResource;

    private ImageView mContentImageView;
    private TextView mContentTextView;
    private AppCompatButton mNextButton;
    private AdView mAdView;

    private DownloadManager mDownloader;
    private long mDownloadId;
    private boolean mReceiverRegistered;
    private View mMainLayout;

    /**
     * Starts a content screen with the given drawable and string resources, then counts it. The
     * new activity's onCreate runs after this returns, so it already sees the raised counter.
     * Example: MainActivity passes image_1 with the counter at 0, so that screen sees 1; the
     * eighth screen sees 8 and shows the download button.
     */
    public static void startMe(Context context, int resImage, int resString) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(EXTRA_IMAGE_RES, resImage);
        intent.putExtra(EXTRA_STRING_RES, resString);
        context.startActivity(intent);

        // The cap keeps the counter from going past the download screen's value.
        if (App.clickCounter < App.NUMBER_FINAL_ACTIVITY) { //если еще не достигли кнопки DOWNLOAD то увеличиваем счетчик
            App.clickCounter++;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Missing extras fall back to the default image and text, and the successor tables map
        // those on to image_1 and text_item_1.
        mImageResource = getIntent().getIntExtra(EXTRA_IMAGE_RES, R.drawable.image_default);
        mStringResource = getIntent().getIntExtra(EXTRA_STRING_RES, R.string.text_item_default);

        mNextButton = findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below the limit the button opens the next screen in the chain; at the limit it
                // starts the download.
                if (App.clickCounter < App.NUMBER_FINAL_ACTIVITY) { //если еще не достигли кнопки DOWNLOAD

                    startMe(ContentActivity.this, getNextImage(), getNextText());
                } else { //на кнопку DOWNLOAD

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                       //Проверка разрешения
                        if (ContextCompat.checkSelfPermission(ContentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The answer arrives in onRequestPermissionsResult, which downloads
                            // only if permission was granted; a refusal does nothing.
                            ActivityCompat.requestPermissions(ContentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , DOWNLOAD_PERMISSION_CODE);
                        } else {
                            download();
                        }
                    } else {
                        //если версия API <23 то разрешение не нужно
                        download();
                    }
                }
            }
        });
        // Only the screen reached with the counter at its limit relabels the button; earlier
        // screens keep the layout's own text.
        if (App.clickCounter == App.NUMBER_FINAL_ACTIVITY) {
            mNextButton.setText(R.string.button_download);
        }

        mContentImageView = findViewById(R.id.content_image_view);
        mContentImageView.setImageResource(mImageResource);

        mContentTextView = findViewById(R.id.content_text_view);
        mContentTextView.setText(mStringResource);

        mAdView = findViewById(R.id.ad_view);
        mAdView.loadAd(MainActivity.createRequest(this));

        // upload INTERSTITIAL AD for Google
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(App.AD_MOB_INTERSTITIAL_ID);
        interstitialAd.loadAd(MainActivity.createRequest(this));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener fires once loading ends, possibly after the user has moved to
                // another screen, and it checks the counter as it is at that moment. The parity
                // check shows the interstitial only on even counter values, that is on screens 2,
                // 4, 6 and 8.
                if (interstitialAd.isLoaded() && (App.clickCounter % 2 == 0)) {
                    interstitialAd.show();   // shows Google AD
                }
            }
        });


        // Anchor for the completion Snackbar, so it must be set before any download can finish.
        mMainLayout = findViewById(R.id.main_layout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case DOWNLOAD_PERMISSION_CODE:
                // An empty result array means the request was interrupted, and it is treated like
                // a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps each drawable to the one after it: image_1 to image_2 and so on up to image_7 to
     * image_8, and image_default to image_1. Anything else, image_8 included, goes to
     * image_default. This table must stay in step with getNextText and App.NUMBER_FINAL_ACTIVITY.
     */
    private int getNextImage() {
        switch (mImageResource) {
            case R.drawable.image_1:
                return R.drawable.image_2;
            case R.drawable.image_2:
                return R.drawable.image_3;
            case R.drawable.image_3:
                return R.drawable.image_4;
            case R.drawable.image_4:
                return R.drawable.image_5;
            case R.drawable.image_5:
                return R.drawable.image_6;
            case R.drawable.image_6:
                return R.drawable.image_7;
            case R.drawable.image_7:
                return R.drawable.image_8;
            case R.drawable.image_default:
                return R.drawable.image_1;
            default:
                return R.drawable.image_default;
        }
    }

    /**
     * Same successor table for text_item_1 through text_item_8, with text_item_default leading to
     * text_item_1 and any other value going back to text_item_default.
     */
    private int getNextText() {
        switch (mStringResource) {
            case R.string.text_item_1:
                return R.string.text_item_2;
            case R.string.text_item_2:
                return R.string.text_item_3;
            case R.string.text_item_3:
                return R.string.text_item_4;
            case R.string.text_item_4:
                return R.string.text_item_5;
            case R.string.text_item_5:
                return R.string.text_item_6;
            case R.string.text_item_6:
                return R.string.text_item_7;
            case R.string.text_item_7:
                return R.string.text_item_8;
            case R.string.text_item_default:
                return R.string.text_item_1;
            default:
                return R.string.text_item_default;
        }

    }

    /**
     * Registered in download and removed either here on completion or in onDestroy;
     * mReceiverRegistered records which has happened.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The ID check ignores completion broadcasts for other downloads, and -1 is used when
            // the broadcast carries no ID.
            if (action != null && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == mDownloadId) {
                unregisterReceiver(receiver); //убрать приемник от бродкаст сообщения
                mReceiverRegistered = false;
                // A null URI means the finished download produced no file, so no Snackbar is
                // shown.
                if (mDownloader.getUriForDownloadedFile(mDownloadId) == null) {
                    return; // the download failed
                }
                Snackbar.make(mMainLayout, R.string.download_complete, Snackbar.LENGTH_LONG)
                        .setAction(R.string.download_open_file, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The URI is looked up again when the action is tapped, rather
                                // than reusing the result of the check above.
                                Uri uri = mDownloader.getUriForDownloadedFile(mDownloadId);
                                Intent openFileIntent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(openFileIntent);
                                } catch (ActivityNotFoundException e) {
                                    // no app opens this file
                                }
                            }
                        }).show();
            }
        }
    };

    /**
     * Enqueues App.URL_DOWNLOAD into the public Downloads directory under the name minecraft, over
     * Wi-Fi or mobile data but not while roaming. It keeps the returned ID so the receiver can
     * recognise this download's completion. It is reached from the button or from the permission
     * callback.
     */
    private void download() {
        mDownloader = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(App.URL_DOWNLOAD));
        mDownloadId = mDownloader.enqueue(
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "minecraft")
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle(getString(R.string.download_title)));

        //регистрация нашего метода в BroadCastReceiver для обработки события системного сообщения об окончании загрузки
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mReceiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if completion has not already done so, since unregistering the same
        // receiver twice throws.
        if (mReceiverRegistered) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back shows the previous screen, so the counter drops by one to match that screen's
        // place in the chain.
        App.clickCounter--;
    }
}
