/*
 * Checks ad removal by walking the ad-bearing screens and noting which banners are visible.
 * banners goes from the home screen's favorites tab to a recipe, its calorie table, a category
 * list and search, and appends each screen's name whose adView is VISIBLE. SHOWN therefore means
 * every banner shows, and an empty string means none do. Between steps, state lives in the
 * "reward" shared preferences and in the purchase recorded on BillingClient. Dialogs and toasts
 * are read back through ShadowDialog and ShadowToast.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dil.shrimp_recipe.R;

/**
 * Ad removal: the drawer's "no ads" dialog (buying: the store answers unpaid; watching the video to
 * its end: one day without ads), a bought no_ads_app, and the one-day limit of the reward, seen
 * on the banners of the home (favorites tab), recipe, calorie, category and search screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class NoAdsTest {

    /**
     * Its order and trailing spaces must match the order in which banners visits the screens and
     * the name-plus-space it appends.
     */
    private static final String SHOWN = "home recipe kcal list search ";

    @Test
    public void buyingUnpaidKeepsAdsAndAWatchedVideoRemovesThem() throws Exception {
        Device.install();
        HomeActivity home = Device.launchHome();
        assertEquals(SHOWN, banners(home));

        Dialog dialog = openNoAdsDialog(home);
        dialog.findViewById(R.id.buttonOk).performClick(); // "buy" is the preselected choice
        Device.idle();
        assertEquals(SHOWN, banners(home));

        watchVideo(home);
        // Finishing the video as a viewer grants the reward; the adsOff toast and an empty banner
        // string confirm it.
        MobileAds.getRewardedVideoAdInstance(home).finishVideoAsViewer();
        Device.idle();
        assertEquals(home.getString(R.string.adsOff), toast());
        assertEquals("", banners(home));

        // While the reward is active, a second attempt is refused with the already-have toast
        // instead of giving another day.
        watchVideo(home);
        assertEquals(home.getString(R.string.alreadyHaveNoAds), toast());
    }

    @Test
    public void aRecordedPurchaseHidesTheBanners() throws Exception {
        Device.install();
        BillingClient.recordPurchaseForTest("no_ads_app");
        assertEquals("", banners(Device.launchHome()));
    }

    @Test
    public void aRewardLastsOneDay() throws Exception {
        Context app = Device.install();
        long day = TimeUnit.DAYS.toMillis(1);
        // A reward one minute short of a day still hides every banner, and one a minute past a day
        // shows them all, so the limit is bracketed by 60,000 ms on each side.
        rewardedAgo(app, day - 60_000);
        assertEquals("", banners(Device.launchHome()));
        rewardedAgo(app, day + 60_000);
        assertEquals(SHOWN, banners(Device.launchHome()));
    }

    private static void rewardedAgo(Context app, long millis) {
        // The reward time is a millisecond timestamp stored as a string under "numbers", so now
        // minus millis backdates it; commit writes synchronously, before the next launch reads it.
        app.getSharedPreferences("reward", Context.MODE_PRIVATE).edit()
                .putString("numbers", String.valueOf(System.currentTimeMillis() - millis)).commit();
    }

    private static Dialog openNoAdsDialog(HomeActivity home) {
        // Drawer item 2 opens the no-ads dialog, which is then taken as the latest dialog shown.
        Device.clickDrawerItem(home, 2);
        return ShadowDialog.getLatestDialog();
    }

    private static void watchVideo(HomeActivity home) {
        Dialog dialog = openNoAdsDialog(home);
        ((RadioButton) dialog.findViewById(R.id.radioAll)).setChecked(true);
        dialog.findViewById(R.id.buttonOk).performClick();
        Device.idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }

    /** The screens whose banner shows, reached as a user would from the home screen. */
    private static String banners(HomeActivity home) throws Exception {
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tab 1 is the favorites tab, where the home banner is read; tab 0 is selected again
        // before its rows are tapped.
        tabs.getTabAt(1).select();
        Device.idle();
        String shown = shown(home, "home");
        tabs.getTabAt(0).select();
        Device.idle();
        RecyclerView rows = Device.homeRows(home);
        rows.getChildAt(0).performClick();
        Device.idle();
        Activity recipe = Device.follow(home);
        shown += shown(recipe, "recipe");
        shadowOf(recipe).clickMenuItem(R.id.itemKcal);
        shown += shown(Device.follow(recipe), "kcal");
        // The More button of the second row opens a category list from the home screen.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonMore).performClick();
        Device.idle();
        shown += shown(Device.follow(home), "list");
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        return shown + shown(Device.follow(home), "search");
    }

    private static String shown(Activity screen, String name) {
        return screen.findViewById(R.id.adView).getVisibility() == View.VISIBLE ? name + " " : "";
    }
}
