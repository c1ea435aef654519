/*
 * Keeps three tabs' icons, the toolbar title and the shopping-list controls in step with tab
 * selection. Selecting a tab loads a filled icon into its custom ImageView, and unselecting loads
 * an outline icon, each through Glide with the icon as placeholder. The activity holds a saved
 * visibility value shared across calls. The favorites tab records the top layout's visibility
 * before hiding it, the shopping-list tab restores both the top layout and the action button from
 * it, and the home tab resets it to invisible. Position 0 hands the rest of its switch to the
 * activity's selectHomeTab.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import dil.shrimp_recipe.R;

public final class HomeTabListener implements TabLayout.OnTabSelectedListener {
    final HomeActivity homeActivity;

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Runs when a tab becomes selected. Positions 1 and 2 first call showAdsFor; position 0
     * hands the whole switch to selectHomeTab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions outside 0 to 2 fall through every branch and change nothing.
        int position = tab.getPosition();
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    HomeActivity.showAdsFor(this.homeActivity);
                    ImageView view = (ImageView) tab.getCustomView();

                    if (view != null) {
                        Context context = HomeActivity.getContext(this.homeActivity);
                        // The filled cart icon is set as Glide's placeholder, which the view shows
                        // while the request is pending and keeps if it fails.
                        // DiskCacheStrategy.ALL caches both the source and the transformed result.
                        Glide.with(context).load("1")
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_cart_black_24dp).fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(view);
                    }

                    // Sets back the view just read; when the tab had none, this passes null and
                    // leaves the tab without a custom view.
                    tab.setCustomView(view);
                    Toolbar toolbar = HomeActivity.getToolbar(this.homeActivity);
                    toolbar.setTitle(this.homeActivity.getString(R.string.shoppingList));
                    ViewGroup topLayout = HomeActivity.getTopLayout(this.homeActivity);
                    // Restores the value favorites saved, or the INVISIBLE set by the home tab.
                    // For example, VISIBLE saved on leaving for favorites brings both the layout
                    // and the button back here.
                    topLayout.setVisibility(HomeActivity.getSavedVisibility(this.homeActivity));
                    Button actionButton = HomeActivity.getActionButton(this.homeActivity);
                    actionButton.setVisibility(HomeActivity.getSavedVisibility(this.homeActivity));
                }
            } else {
                HomeActivity.showAdsFor(this.homeActivity);
                Toolbar toolbar = HomeActivity.getToolbar(this.homeActivity);
                toolbar.setTitle(this.homeActivity.getString(R.string.textFavorites));
                ImageView view = (ImageView) tab.getCustomView();
                if (view != null) {
                    Context context = HomeActivity.getContext(this.homeActivity);
                    Glide.with(context).load("1")
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_heart_black_24dp).fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(view);
                }

                tab.setCustomView(view);
                HomeActivity activity = this.homeActivity;
                ViewGroup topLayout = HomeActivity.getTopLayout(activity);

                // Remember the current visibility so the shopping list tab can restore it
                HomeActivity.setSavedVisibility(activity, topLayout.getVisibility());

                // Only a visible layout is hidden, together with the action button. The value
                // saved above still records VISIBLE, so returning to the shopping list shows them
                // again. If the layout was already INVISIBLE or GONE, nothing changes here.
                if (HomeActivity.getTopLayout(this.homeActivity).getVisibility() == View.VISIBLE) {
                    HomeActivity.getTopLayout(this.homeActivity).setVisibility(View.INVISIBLE);
                    HomeActivity.getActionButton(this.homeActivity).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // selectHomeTab does the home-specific switching first, before the shopping-list
            // controls are hidden below.
            HomeActivity.selectHomeTab(this.homeActivity, tab);
            // Resetting the saved value to INVISIBLE keeps the controls hidden on a later
            // shopping-list selection, unless favorites records a new value in between.
            HomeActivity.setSavedVisibility(this.homeActivity, View.INVISIBLE);
            // The shopping list's delete controls would otherwise stay over the home tab.
            HomeActivity.getTopLayout(this.homeActivity).setVisibility(View.INVISIBLE);
            HomeActivity.getActionButton(this.homeActivity).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Each known position swaps its tab's icon back to the outline drawable. Any other
        // position returns early without touching the tab.
        int position = tab.getPosition();
        ImageView view;
        RequestBuilder<Drawable> request;
        RequestOptions options;
        int placeholder;
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    return;
                }

                view = (ImageView) tab.getCustomView();
                if (view != null) {
                    Context context = HomeActivity.getContext(this.homeActivity);
                    request = Glide.with(context).load("1");
                    options = new RequestOptions().centerCrop();
                    placeholder = R.drawable.ic_cart_outline_black_24dp;
                    request.apply(options.placeholder(placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
                }
            } else {
                view = (ImageView) tab.getCustomView();
                if (view != null) {
                    Context context = HomeActivity.getContext(this.homeActivity);
                    request = Glide.with(context).load("1");
                    options = new RequestOptions().centerCrop();
                    placeholder = R.drawable.ic_heart_outline_black_24dp;
                    request.apply(options.placeholder(placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
                }
            }
        } else {
            view = (ImageView) tab.getCustomView();
            if (view != null) {
                Context context = HomeActivity.getContext(this.homeActivity);
                request = Glide.with(context).load("1");
                options = new RequestOptions().centerCrop();
                placeholder = R.drawable.ic_home_outline_black_24dp;
                request.apply(options.placeholder(placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
            }
        }

        // This is reached only for positions 0 to 2, and the view holds whichever custom view that
        // branch read, possibly null.
        tab.setCustomView(view);
    }

    HomeTabListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
