/*
 * Shows a four-column grid of images and turns a tap into a content URI served by
 * ImgContentProvider, either handing it back to a calling app or offering it through a share
 * chooser. onCreate builds the ad objects, decides from the launch intent whether the activity was
 * opened to pick content, sizes the grid from the screen width and wires the click handler.
 * onStart then starts the analytics session and, 100 ms later, fetches the banner and interstitial
 * once; the listeners display each ad as soon as it arrives. Launches and icon taps are logged as
 * analytics events carrying the origin or icon number.
 */
package com.galtenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

    public GridView gridview;
    /**
     * Holds 80 until onCreate replaces it with a value derived from the screen width.
     */
    public float cellSize = 80;
    public int origen = 0;//0 Normal, 1 External

    private FlurryAdInterstitial mFlurryAdInterstitial = null;
    private String mAdSpaceName = "GalteNorPubli";
    private String mAdSpaceNameBanner = "GalteNorPubliBanner";
    private FrameLayout mBanner;
    private FlurryAdBanner mFlurryAdBanner = null;
    String adSpaceName = "GalteNorPubli";
    private final String kLogTag = "FlurryAdServingAPI";

    private final String flurrykey = "YOUR_FLURRY_API_KEY";

    private Context mContext;

    FrameLayout adLayout;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.init(this, flurrykey);
        FlurryAgent.onStartSession(this);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);

        Handler handler = new Handler();

        // The fetch runs on the main thread after 100 ms and uses the ad objects created in
        // onCreate, which always runs before onStart.
        handler.postDelayed(new Runnable() {

            public void run() {
                // Fetch the ads only once
                if (!adslaunched) {
                    mFlurryAdBanner.fetchAd();
                    mFlurryAdInterstitial.fetchAd();
                    Log.i("dd", "Fetch launched");
                    adslaunched = true;
                } else {
                    Log.i("dd", "Tried to fetch again, cancelled");
                }
            }
        }, 100);


    }

    /**
     * Set after the first delayed fetch, so later onStart calls on the same instance (for example
     * after returning from the share chooser) do not fetch again; a newly created instance starts
     * at false.
     */
    private boolean adslaunched = false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, flurrykey);


        mFlurryAdInterstitial = new FlurryAdInterstitial(this, mAdSpaceName);
        mFlurryAdInterstitial.setListener(this.interstitialAdListener);
        mBanner = findViewById(R.id.banner);
        mFlurryAdBanner = new FlurryAdBanner(this, mBanner, mAdSpaceNameBanner);
        mFlurryAdBanner.setListener(this.bannerAdListener);


        FlurryAds.enableTestAds(true);


        Intent intent = getIntent();
        String action = intent.getAction();
        // Both pick-style actions mean a caller expects a result, so taps will return the URI
        // instead of opening a share chooser.
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            origen = 1;
        } else {
            origen = 0;
        }


        // App opened
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("FROM", origen == 1 ? "External" : "Normal");
        FlurryAgent.logEvent("Launched", eventParams);


        gridview = findViewById(R.id.gridview);

        DisplayMetrics metrics = new DisplayMetrics();


        final WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Both operands are int, so the quotient is truncated before it is stored: a
        // 1080-pixel-wide screen gives (1080 - 20) / 4 = 265.
        cellSize = (metrics.widthPixels - 20) / 4;

        gridview.setColumnWidth((int) cellSize);

        // cellSize keeps the column width less 20, which is 245 in that example, and is set before
        // the adapter is constructed.
        cellSize -= 20;

        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The first two grid cells show icons 83 and 84
                int actualCopied;
                // Every other position shifts down by two, so position 2 maps to icon 0 and
                // position 5 to icon 3.
                if (position == 0) {
                    actualCopied = 83;
                } else if (position == 1) {
                    actualCopied = 84;
                } else {
                    actualCopied = position - 2;
                }

                CopyImage(actualCopied);
                Log.i("dd", "item clicked " + actualCopied);
                Toast.makeText(MainActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns an icon number into a provider URI by adding one and zero-padding to three digits: 3
     * becomes .../eroticon/004 and 83 becomes .../eroticon/084. The provider reads that last path
     * segment to find the matching asset.
     */
    public void CopyImage(int i) {

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("ID", "" + i);
        FlurryAgent.logEvent("IconClicked", eventParams);

        Uri imageUri = Uri.parse("content://com.galtenor.provider.ImgContentProvider/eroticon/" + String.format("%03d", (i + 1)));

        if (origen == 1)//Intent!!
        {
            Log.i(null, imageUri.toString());
            // The read grant lets the calling app open the URI through the provider, and finishing
            // hands the result back immediately.
            setResult(RESULT_OK, new Intent().setData(imageUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            finish();
        } else {

            // Normal launches share the image as a JPEG stream through a chooser, and the activity
            // stays open behind it.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");

            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to_title)));
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    // Implement the appropriate FlurryAdInterstitialListener interface methods
    FlurryAdInterstitialListener interstitialAdListener = new FlurryAdInterstitialListener() {

        // Called when ad content has been fetched successfully and is ready to be displayed.
        public void onFetched(FlurryAdInterstitial adInterstitial) {
            Log.i("dd", "ON FETCHED ");

            // The interstitial is shown as soon as it is fetched, which happens at most once per
            // activity instance because of adslaunched.
            adInterstitial.displayAd();
        }

        // Called when the ad reports an error.
        public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
            Log.i("dd", "ON ERROR: " + adErrorType.toString());
            // On any error the interstitial is destroyed and is not fetched again while this
            // instance lives.
            adInterstitial.destroy();
        }

        public void onAppExit(FlurryAdInterstitial arg0) {
        }

        public void onClicked(FlurryAdInterstitial arg0) {
        }

        public void onClose(FlurryAdInterstitial arg0) {
        }

        public void onDisplay(FlurryAdInterstitial arg0) {
        }

        public void onRendered(FlurryAdInterstitial adInterstitial) {
        }

        public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {
        }

    };

    /**
     * Only onFetched acts; a banner error leaves the banner frame without an ad.
     */
    FlurryAdBannerListener bannerAdListener = new FlurryAdBannerListener() {

        @Override
        public void onAppExit(FlurryAdBanner arg0) {

        }

        @Override
        public void onClicked(FlurryAdBanner arg0) {

        }

        @Override
        public void onCloseFullscreen(FlurryAdBanner arg0) {

        }

        @Override
        public void onError(FlurryAdBanner arg0, FlurryAdErrorType arg1, int arg2) {

        }

        @Override
        public void onFetched(FlurryAdBanner adBanner) {
            // The banner is drawn into the mBanner frame passed at construction.
            adBanner.displayAd();
        }

        @Override
        public void onRendered(FlurryAdBanner arg0) {

        }

        @Override
        public void onShowFullscreen(FlurryAdBanner arg0) {

        }

        @Override
        public void onVideoCompleted(FlurryAdBanner arg0) {

        }
    };

}
