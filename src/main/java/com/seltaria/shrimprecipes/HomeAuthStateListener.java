/*
 * Rebuilds the user header of HomeActivity each time the Firebase sign-in state changes. With a
 * signed-in user it sets the drawer-locked flag to true, shows the avatar, routes header taps to
 * AccountMenuClickListener, loads the profile photo with Glide, and shows the display name in the
 * primary text color with the edit icon visible. With no user it hides the edit icon, sets the
 * flag to false, routes taps to RegistrationMenuClickListener, shows a create-account prompt in
 * the secondary color, and hides the avatar. Every view is fetched from the activity on each call,
 * and any null view throws NullPointerException.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import dil.shrimp_recipe.R;

import kotlin.jvm.internal.Intrinsics;

final class HomeAuthStateListener implements FirebaseAuth.AuthStateListener {
    final HomeActivity activity;

    HomeAuthStateListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.google.firebase.auth.FirebaseAuth.AuthStateListener
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        Intrinsics.checkParameterIsNotNull(firebaseAuth, "firebaseAuth");
        // The branch depends only on getCurrentUser. Both branches set the same views, so each
        // callback fully applies one of the two header states whatever the previous state was.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            HomeActivity.setDrawerLocked(this.activity, true);
            ImageView userImageView = HomeActivity.getUserImage(this.activity);
            if (userImageView != null) {
                // The avatar is made visible first because the signed-out branch leaves it
                // INVISIBLE.
                userImageView.setVisibility(View.VISIBLE);
                RelativeLayout userLayout = HomeActivity.getUserLayout(this.activity);
                if (userLayout != null) {
                    // The click listener is replaced on every callback so that header taps always
                    // open the menu matching the current state.
                    userLayout.setOnClickListener(new AccountMenuClickListener(this));
                    // A photo address counts as usable only when its string form is longer than 5
                    // characters. String.valueOf turns a null Uri into the 4-character text null,
                    // so a user with no photo takes the else branch.
                    if (String.valueOf(user.getPhotoUrl()).length() > 5) {
                        String photoUrl = String.valueOf(user.getPhotoUrl());
                        // Glide rejects loads for a destroyed activity, so the image is loaded
                        // only while isActivityAliveFor accepts the context; otherwise the avatar
                        // keeps whatever it showed before.
                        if (HomeActivity.isActivityAliveFor(this.activity, HomeActivity.getContext(this.activity))) {
                            Context context = HomeActivity.getContext(this.activity);
                            if (context != null) {
                                // The request shows the empty-avatar placeholder while loading,
                                // skips fade animation, center-crops into the circular view, and
                                // caches both source and transformed data on disk.
                                RequestBuilder<Drawable> request = Glide.with(context).load(photoUrl).apply(new RequestOptions().placeholder(R.drawable.empty_avatar).dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
                                CircleImageView userImage = HomeActivity.getUserImage(this.activity);
                                if (userImage != null) {
                                    request.into(userImage);
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                    } else {
                        // The same liveness guard as the photo branch applies here, so a dead
                        // activity skips the placeholder load too.
                        if (HomeActivity.isActivityAliveFor(this.activity, HomeActivity.getContext(this.activity))) {
                            Context context = HomeActivity.getContext(this.activity);
                            if (context != null) {
                                // loads a placeholder source so the empty avatar is shown
                                RequestBuilder<Drawable> request = Glide.with(context).load("ff").apply(new RequestOptions().placeholder(R.drawable.empty_avatar).dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
                                CircleImageView userImage = HomeActivity.getUserImage(this.activity);
                                if (userImage != null) {
                                    request.into(userImage);
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                    }
                    // getDisplayName may return null; TextView.setText treats null as empty text,
                    // so the name field is simply left blank.
                    TextView userName = HomeActivity.getUserName(this.activity);
                    if (userName != null) {
                        userName.setText(user.getDisplayName());
                        TextView nameToColor = HomeActivity.getUserName(this.activity);
                        if (nameToColor != null) {
                            // The color is resolved through ContextCompat against the activity, so
                            // the same color resource call also works on older API levels.
                            nameToColor.setTextColor(ContextCompat.getColor(this.activity, R.color.text87));
                            ImageView editIcon = HomeActivity.getEditIcon(this.activity);
                            if (editIcon != null) {
                                editIcon.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // With no user the edit icon becomes GONE and gives up its layout space, while the
            // avatar further down only becomes INVISIBLE and keeps its space.
            ImageView editIcon = HomeActivity.getEditIcon(this.activity);
            if (editIcon != null) {
                editIcon.setVisibility(View.GONE);
                HomeActivity.setDrawerLocked(this.activity, false);
                RelativeLayout userLayout = HomeActivity.getUserLayout(this.activity);
                if (userLayout != null) {
                    // From now on, header taps open registration instead of the account menu.
                    userLayout.setOnClickListener(new RegistrationMenuClickListener(this));
                    TextView userName = HomeActivity.getUserName(this.activity);
                    if (userName != null) {
                        // getText is used rather than getString, so any styling in the string
                        // resource is kept.
                        userName.setText(this.activity.getText(R.string.textCreatAccount));
                        TextView nameToColor = HomeActivity.getUserName(this.activity);
                        if (nameToColor != null) {
                            nameToColor.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTextSecondary));
                            CircleImageView userImage = HomeActivity.getUserImage(this.activity);
                            if (userImage != null) {
                                // This INVISIBLE state is what the signed-in branch reverses with
                                // VISIBLE before it loads an image.
                                userImage.setVisibility(View.INVISIBLE);
                                return;
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
