/*
 * Robolectric tests that drive MainActivity end to end. Each test launches it with a MAIN or PICK
 * intent, taps grid cells, and reads back the started chooser, the activity result, toasts and the
 * log lines the Flurry stubs write. The helpers share no state, and each test builds its own
 * activity with setup(), which takes it through create, start and resume so the grid has laid out
 * its children. The analytics and ad checks depend on the stubs logging under the FlurryAgent and
 * FlurryAdInterstitial tags.
 */
package com.galtenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix of every icon URI the activity hands out; a three-digit asset number follows, such as
     * 084 for grid position 0.
     */
    private static final String ICONS = "content://com.galtenor.provider.ImgContentProvider/eroticon/";

    private static ActivityController<MainActivity> launch(String action) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup();
    }

    private static boolean logged(String tag, String message) {
        // Matches whole messages only. The agent stub logs the event id, a space and the parameter
        // map, so an event with one parameter reads as Launched {FROM=Normal}.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Clicks the child view at position, which exists only for cells already laid out, and returns
     * the next activity the tap started.
     */
    private static Intent tap(MainActivity activity, int position) {
        GridView grid = activity.gridview;
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares only the centre pixel, a cheap check that the cell holds the same image as the
     * asset.
     */
    private static int colour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void launchShowsTheGridOf85Icons() {
        MainActivity activity = launch(Intent.ACTION_MAIN).get();

        GridView grid = activity.findViewById(R.id.gridview);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(85, grid.getAdapter().getCount());
        // With a display 500 px wide, the column is (500 - 20) / 4 = 120 px and each cell is 120 -
        // 20 = 100 px.
        assertEquals((width - 20) / 4, grid.getRequestedColumnWidth());
        assertEquals((width - 20) / 4 - 20, grid.getChildAt(0).getLayoutParams().width);
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        assertTrue(logged("FlurryAgent", "Launched {FROM=Normal}"));
    }

    @Test
    public void eachCellShowsTheIconThatItsTapShares() throws Exception {
        MainActivity activity = launch(Intent.ACTION_MAIN).get();

        // Positions 0 and 1 show the last two icons and position 2 the first, so these cover both
        // special cases and the shift by two in ImageAdapter.
        String[] names = {"084", "085", "001"};
        for (int position = 0; position < names.length; position++) {
            // The tap starts a chooser whose wrapped intent carries the icon URI as EXTRA_STREAM.
            Uri shared = tap(activity, position).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                    .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertEquals(ICONS + names[position], shared.toString());
            ImageView cell = (ImageView) activity.gridview.getChildAt(position);
            try (InputStream in = activity.getAssets().open("eroticon_" + names[position] + ".jpg")) {
                assertEquals(colour(BitmapFactory.decodeStream(in)),
                        colour(((BitmapDrawable) cell.getDrawable()).getBitmap()));
            }
        }
    }

    @Test
    public void tapSharesTheIconThroughAChooser() {
        MainActivity activity = launch(Intent.ACTION_MAIN).get();

        Intent chooser = tap(activity, 0);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(ICONS + "084"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // ID is the zero-based icon number, so cell 0, which shows eroticon_084, logs 83.
        assertTrue(logged("FlurryAgent", "IconClicked {ID=83}"));
    }

    @Test
    public void pickHandsTheIconBackAsTheResult() {
        MainActivity activity = launch(Intent.ACTION_PICK).get();

        // Position 2 shows the first icon, so the result URI ends in 001.
        tap(activity, 2);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.parse(ICONS + "001"), shadowOf(activity).getResultIntent().getData());
        // The read grant lets the calling app open the URI even though the provider is not
        // exported.
        assertTrue((shadowOf(activity).getResultIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(logged("FlurryAgent", "Launched {FROM=External}"));
    }

    @Test
    public void adsAreFetchedOnceAfterStart() {
        ActivityController<MainActivity> controller = launch(Intent.ACTION_MAIN);
        FrameLayout banner = controller.get().findViewById(R.id.banner);
        assertEquals(0, banner.getChildCount());

        // The banner is empty right after setup and filled only once the main looper runs 100 ms
        // forward, so the fetch runs as a task on that looper.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // A full stop and restart cycle must not fetch again. A second fetch would add a second Ad
        // view, since the banner stub appends one view per display.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void interstitialErrorDestroysTheAd() {
        MainActivity activity = launch(Intent.ACTION_MAIN).get();

        // Calls the activity's listener directly with a new interstitial. The stub logs destroy
        // followed by the ad space, so the expected line names Failed.
        activity.interstitialAdListener.onError(
                new FlurryAdInterstitial(activity, "Failed"), FlurryAdErrorType.FETCH, 0);

        assertTrue(logged("FlurryAdInterstitial", "destroy Failed"));
    }
}
