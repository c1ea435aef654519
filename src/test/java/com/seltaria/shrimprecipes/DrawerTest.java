/*
 * Exercises the home screen's drawer and toolbar through Device.clickDrawerItem and the intents
 * the activity starts, reading each with shadowOf(home).getNextStartedActivity, so each check
 * takes the intent its own click produced. One test makes the store unresolvable so the app must
 * fall back to web pages, one goes offline, one checks share, search and the double back press,
 * and one seeds the rate library's preferences so the second back press opens its dialog.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dil.shrimp_recipe.R;

/**
 * The drawer (1 send a recipe, 2 no ads, 3 rate the app, 4 other apps, 5 write to us), the
 * toolbar's share and search, and back twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DrawerTest {

    /**
     * Prefix of the web store addresses the fallback intents must carry; it builds both the
     * resolvable browser entries and the expected data strings.
     */
    private static final String STORE_WEB = "http://play.google.com/store/";

    @Test
    public void itemsOpenTheirTargetsAndTheStoreFallsBackToTheWeb() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        assertEquals(SendRecipeActivity.class, Device.follow(click(home, 1)).getClass());
        // Without activity checks, market intents start even though no app resolves them, so the
        // store addresses come back as given.
        assertEquals("market://details?id=dil.shrimp_recipe", next(click(home, 3)).getDataString());
        assertEquals("market://search?q=pub:ExampleStudio", next(click(home, 4)).getDataString());
        // Write to us starts a chooser: the mail intent sits in its EXTRA_INTENT, an ACTION_SENDTO
        // with a bare mailto: address.
        Intent mail = next(click(home, 5)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        // No store app: the web page instead.
        shadowOf(home.getApplication()).checkActivities(true);
        browserFor(home, STORE_WEB + "apps/details?id=dil.shrimp_recipe");
        browserFor(home, STORE_WEB + "search?q=pub:ExampleStudio");
        assertEquals(STORE_WEB + "apps/details?id=dil.shrimp_recipe", next(click(home, 3)).getDataString());
        assertEquals(STORE_WEB + "search?q=pub:ExampleStudio", next(click(home, 4)).getDataString());
    }

    @Test
    public void offlineTheNetworkItemsSayNoConnection() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        Device.offline();
        // Positions 2 to 5 are the items that need the network; each must show the no-connection
        // toast and start nothing, and none may open a dialog.
        for (int position = 2; position <= 5; position++) {
            // Reset so toast() reads this item's toast, not one left from the previous item.
            ShadowToast.reset();
            click(home, position);
            assertEquals(home.getString(R.string.noInternetConnection), toast());
            assertNull(next(home));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareSearchAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=dil.shrimp_recipe"));
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(FindActivity.class, Device.follow(home).getClass());

        // The two presses come without idling, so no looper time passes between them: the first
        // only shows the tap-again toast, the second finishes.
        home.onBackPressed();
        assertEquals(home.getString(R.string.tap_agan), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceShowsTheRateDialogOnceItIsDue() throws Exception {
        Context app = Device.install();
        // A fresh process: AppRate keeps its one instance (and the context it was made with) in a static.
        java.lang.reflect.Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // The rate dialog's monitor counts this launch as the fifth, two days after the install.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3))
                .putInt("android_rate_launch_times", 4).commit();
        // Launching through the splash runs the rate monitor on this launch with the seeded launch
        // count of 4 and an install date three days back.
        HomeActivity home = Device.launchHome();
        home.onBackPressed();
        // With the dialog due, the second back press shows it and the activity stays open instead
        // of finishing.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }

    /**
     * Returns home so a click can feed next() or Device.follow in one expression.
     */
    private static HomeActivity click(HomeActivity home, int position) {
        Device.clickDrawerItem(home, position);
        return home;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }

    private static Intent next(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Registers a browser activity for ACTION_VIEW on that exact URL, so under checkActivities
     * only that address resolves.
     */
    private static void browserFor(HomeActivity home, String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "web.browser";
        browser.activityInfo.name = "web.browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
