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

    /**
     * Both paths are relative to the working directory the tests run in, and install deletes
     * everything under them. STORAGE can be moved with the storage.bucket.dir system property.
     */
    static final File DATA = new File("data/data/dil.shrimp_recipe");
    static final File STORAGE = new File(System.getProperty("storage.bucket.dir", "storage"));

    private Device() {
    }

    /** A fresh install: no app files, empty database, no accounts, no purchases. */
    static Context install() {
        // Files are wiped first and DATA is made again empty, so each test starts from the same
        // files on disk whatever the previous test wrote.
        delete(DATA);
        delete(STORAGE);
        DATA.mkdirs();
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        BillingClient.clearPurchasesForTest();
        // Robolectric.setupContentProvider creates the provider, attaches it under that authority
        // and runs its onCreate.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dil.shrimp_recipe.FacebookInitProvider");
        return RuntimeEnvironment.getApplication();
    }

    /**
     * With no active network, getActiveNetworkInfo returns null from now on. The drawer tests
     * expect the app to report that as no connection.
     */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Takes the activity through create, start and resume, then runs the main looper's pending
     * work so posted tasks are done before the caller looks.
     */
    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the activity that {@code from} asked for last, as the device would; null when none. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each request is followed once.
        // Intents without a component, such as store links or choosers, are not started and give
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Launches the app from the launcher and lets the splash move on to the home screen. */
    static HomeActivity launchHome() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity splash = start(SplashScreenActivity.class, launch);
        // Moves the paused main looper's clock on by 11 seconds, running everything posted for
        // that span without waiting in real time.
        idleFor(11);
        return (HomeActivity) follow(splash);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps item {@code position} of the home screen's drawer (0 is its header), as a user would. */
    static void clickDrawerItem(HomeActivity home, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws NullPointerException unless that item is on screen.
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(dil.shrimp_recipe.R.id.material_drawer_recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A reader's feedback on a recipe, stored where the app stores it; null stars: none given. */
    static void writeFeedback(String recipeKey, String uid, Integer stars) {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseDatabase.getInstance().getReference().child(app.getString(dil.shrimp_recipe.R.string.name_database_posts))
                .child("user-posts").child(recipeKey).child(uid)
                .setValue(new FeedbackRecord(uid, "Reader " + uid, "", stars, "Tasty").toMap());
    }

    /** The "Recipes" array of a bundled recipes file (res/raw). */
    static org.json.JSONArray bundledRecipes(int raw) throws Exception {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(raw)) {
            // The \\A delimiter makes next() return the whole stream as one token; an empty file
            // throws NoSuchElementException.
            return new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("Recipes");
        }
    }

    /** The recipe of that title in a bundled recipes array; fails when none has it. */
    static org.json.JSONObject find(org.json.JSONArray recipes, String title) throws Exception {
        for (int i = 0; i < recipes.length(); i++) {
            if (recipes.getJSONObject(i).getString("title").equals(title)) return recipes.getJSONObject(i);
        }
        throw new AssertionError(title);
    }

    /** The home tab's list: the recipe of the day at adapter position 0, category rows 1 to 4. */
    static androidx.recyclerview.widget.RecyclerView homeRows(HomeActivity home) {
        for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            // The fragment's root view is cast to the list. The result is null when no
            // HomeFragment is attached.
            if (page instanceof HomeFragment) return (androidx.recyclerview.widget.RecyclerView) page.getView();
        }
        return null;
    }

    /** Starts the screen {@code below} asked for in front of it, as the device would: {@code below} pauses and stops. */
    static Activity cover(Activity below) throws ClassNotFoundException {
        Activity front = follow(below);
        // start keeps no ActivityController, so the lifecycle calls go through the reflector.
        // front is fully resumed before below pauses, and nothing is idled afterwards.
        org.robolectric.shadows.ActivityReflector lifecycle = org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector.class, below);
        lifecycle.performPause();
        lifecycle.performStop(false, "covered");
        return front;
    }

    /** The user leaves {@code front}: it finishes and {@code below} comes back (restart, start, resume). */
    static void uncover(Activity front, Activity below) {
        // finish only marks front as finishing; it gets no pause, stop or destroy here.
        front.finish();
        org.robolectric.shadows.ActivityReflector lifecycle = org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector.class, below);
        // With true, performRestart also runs start.
        lifecycle.performRestart(true);
        lifecycle.performResume(false, "uncovered");
        idle();
    }

    /** The user leaves the screen and comes back to it: it pauses, stops, restarts and resumes. */
    static void leaveAndReturn(Activity activity) {
        org.robolectric.shadows.ActivityReflector lifecycle = org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector.class, activity);
        lifecycle.performPause();
        lifecycle.performStop(false, "left");
        lifecycle.performRestart(true);
        lifecycle.performResume(false, "returned");
        idle();
    }

    /** How many value listeners watch the database's place {@code path} ("a/b/c") or a place below it. */
    static int listeners(String path) {
        com.google.firebase.database.DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Each segment becomes one child step, so "a/b/c" reaches a/b, then c.
        for (String part : path.split("/")) ref = ref.child(part);
        return FirebaseDatabase.listenersForTests(ref);
    }

    /** The texts of the view and its children, in screen order. */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // A view's own text comes before its children's. Buttons and edit fields count, being
        // TextViews.
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static void delete(File file) {
        // Children go first because File.delete removes only empty directories. listFiles is null
        // for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
