package com.seltaria.shrimprecipes;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * Updates the home drawer header to match the auth state: a signed-in user gets a photo, name and
 * account menu, and a signed-out user gets a prompt to create an account.
 */
final class HomeAuthStateListener implements FirebaseAuth.AuthStateListener {
    final HomeActivity activity;

    HomeAuthStateListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.google.firebase.auth.FirebaseAuth.AuthStateListener
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        Intrinsics.checkParameterIsNotNull(firebaseAuth, "firebaseAuth");
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // Every header view must exist; any null view throws rather than leaving the header half
        // updated.
        if (user != null) {
            // The drawer lock is set to true on sign-in and false on sign-out.
            HomeActivity.setDrawerLocked(this.activity, true);
            ImageView userImageView = HomeActivity.getUserImage(this.activity);
            if (userImageView != null) {
                userImageView.setVisibility(0);
                RelativeLayout userLayout = HomeActivity.getUserLayout(this.activity);
                if (userLayout != null) {
                    // Signed-in users open the account menu from the header.
                    userLayout.setOnClickListener(new AccountMenuClickListener(this));
                    // A photo URL of five characters or fewer, including the text "null" from
                    // String.valueOf on a null value, counts as no photo.
                    if (String.valueOf(user.getPhotoUrl()).length() > 5) {
                        String photoUrl = String.valueOf(user.getPhotoUrl());
                        HomeActivity homeActivity = this.activity;
                        // Images are loaded only while the activity is alive, so nothing is loaded
                        // into a destroyed context.
                        if (HomeActivity.isActivityAliveFor(homeActivity, HomeActivity.getContext(homeActivity))) {
                            Context context = HomeActivity.getContext(this.activity);
                            if (context != null) {
                                // Loads the photo with the empty avatar as placeholder and the
                                // configured disk cache strategy.
                                RequestBuilder<Drawable> request = Glide.with(context).load(photoUrl).apply(((RequestOptions) new RequestOptions().placeholder(R.drawable.empty_avatar).dontAnimate().centerCrop()).diskCacheStrategy(DiskCacheStrategy.ALL));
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
                        HomeActivity homeActivity2 = this.activity;
                        if (HomeActivity.isActivityAliveFor(homeActivity2, HomeActivity.getContext(homeActivity2))) {
                            Context context2 = HomeActivity.getContext(this.activity);
                            if (context2 != null) {
                                // loads a placeholder source so the empty avatar is shown
                                RequestBuilder<Drawable> request2 = Glide.with(context2).load("ff").apply(((RequestOptions) new RequestOptions().placeholder(R.drawable.empty_avatar).dontAnimate().centerCrop()).diskCacheStrategy(DiskCacheStrategy.ALL));
                                CircleImageView userImage2 = HomeActivity.getUserImage(this.activity);
                                if (userImage2 != null) {
                                    request2.into(userImage2);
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
                    TextView userName = HomeActivity.getUserName(this.activity);
                    if (userName != null) {
                        // The name comes straight from the user, and its color is set to the
                        // normal text color.
                        userName.setText(user.getDisplayName());
                        TextView userName2 = HomeActivity.getUserName(this.activity);
                        if (userName2 != null) {
                            userName2.setTextColor(ContextCompat.getColor(this.activity, R.color.text87));
                            ImageView editIcon = HomeActivity.getEditIcon(this.activity);
                            if (editIcon != null) {
                                // 0 is VISIBLE: the edit icon is shown only to signed-in users.
                                editIcon.setVisibility(0);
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
            ImageView editIcon2 = HomeActivity.getEditIcon(this.activity);
            if (editIcon2 != null) {
                // 8 is GONE; the header then routes its clicks to registration.
                editIcon2.setVisibility(8);
                HomeActivity.setDrawerLocked(this.activity, false);
                RelativeLayout userLayout2 = HomeActivity.getUserLayout(this.activity);
                if (userLayout2 != null) {
                    userLayout2.setOnClickListener(new RegistrationMenuClickListener(this));
                    TextView userName3 = HomeActivity.getUserName(this.activity);
                    if (userName3 != null) {
                        // The create-account prompt is shown in the secondary text color.
                        userName3.setText(this.activity.getText(R.string.textCreatAccount));
                        TextView userName4 = HomeActivity.getUserName(this.activity);
                        if (userName4 != null) {
                            userName4.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTextSecondary));
                            CircleImageView userImage3 = HomeActivity.getUserImage(this.activity);
                            if (userImage3 != null) {
                                // 4 is INVISIBLE, so the avatar keeps its space in the layout.
                                userImage3.setVisibility(4);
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
