package com.seltaria.shrimprecipes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the device's part in the tests: a clean install (no app files, empty stand-in servers),
 * the providers the manifest declares, starting the activities the app asks for, the main looper
 * and the connection.
 */
final class Device {

    static final File DATA = new File("data/data/dil.shrimp_recipe");
    static final File STORAGE = new File(System.getProperty("storage.bucket.dir", "storage"));

    private Device() {
    }

    /** A fresh install: no app files, empty database, no accounts, no purchases. */
    static Context install() {
        delete(DATA);
        delete(STORAGE);
        DATA.mkdirs();
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        BillingClient.clearPurchasesForTest();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dil.shrimp_recipe.FacebookInitProvider");
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the activity that {@code from} asked for last, as the device would; null when none. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Launches the app from the launcher and lets the splash move on to the home screen. */
    static HomeActivity launchHome() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity splash = start(SplashScreenActivity.class, launch);
        idleFor(11);
        return (HomeActivity) follow(splash);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
