/*
 * Robolectric tests of the main screen's banner and of the house-ad screen. Each test calls
 * Host.reset first, then builds real activities with Robolectric. Results are checked through the
 * views, through a private field read with Host.field, and by moving the main looper's clock
 * forward.
 */
package com.zalbetia.admob;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zalbetia.anglemeterswift.ActivityZalbeTiaAd;
import com.zalbetia.anglemeterswift.MainActivity;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Looks for the banner by type among the direct children of the main container; returns null
     * when none was added.
     */
    private static AdView banner(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.layout_main_container);
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof AdView) return (AdView) container.getChildAt(i);
        return null;
    }

    @Test
    public void onlineTheBannerIsAddedAndAskedForAnAdThatIsNotServed() {
        // setup takes the activity through create, start and resume, so the ad setup has run by
        // the time the activity is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = banner(activity);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // showBanner asked for an ad once the banner was in place, as it does only when online.
        assertTrue((Boolean) Host.field(Host.field(activity, "adMobController"), "isBannerAdVisible"));
    }

    @Test
    public void offlineNoBannerIsAdded() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device appears offline, so setup must not add a banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(banner(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void houseAdShowsAPromoAndClosesAfterSixSecondsOrOnATap() {
        // Each promo, picked at random, shows its own text under its title.
        Map<String, String> texts = new HashMap<>();
        ActivityZalbeTiaAd ad = null;
        // The promo is picked at random, so up to 200 launches are made until all four titles have
        // been seen; the chance of missing one in 200 is about 4 × 0.75^200.
        for (int i = 0; i < 200 && texts.size() < 4; i++) {
            ad = Robolectric.buildActivity(ActivityZalbeTiaAd.class).setup().get();
            texts.put(((TextView) ad.findViewById(R.id.tvTitle)).getText().toString(), ((TextView) ad.findViewById(R.id.tvText)).getText().toString());
        }
        // The titles are compared as a set; counting the distinct texts then checks that no two
        // promos share a text.
        assertEquals(new HashSet<>(Arrays.asList("DiopThrace", "Traveler's Cam", "Laser Level Capture", "Geometric Brick\n BBTAN")), texts.keySet());
        assertEquals(4, new HashSet<>(texts.values()).size());
        assertNotNull(((ImageView) ad.findViewById(R.id.ivZalbeTiaAd)).getDrawable());
        // At 5900 ms the six-second delay has not passed and the activity is still open; 200 ms
        // more bring the clock to 6100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertFalse(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ad.isFinishing());

        // A fresh activity, so the tap is tested without any help from the earlier timer.
        ad = Robolectric.buildActivity(ActivityZalbeTiaAd.class).setup().get();
        // The tap closes the activity at once, without moving the clock.
        ad.findViewById(R.id.ivZalbeTiaAd).performClick();
        assertTrue(ad.isFinishing());
    }
}
