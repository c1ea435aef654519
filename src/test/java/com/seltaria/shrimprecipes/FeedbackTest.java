/*
 * Tests the recipe feedback screen against the database: put writes entries under
 * posts/user-posts/<recipe>/<uid>, open starts FeedbacksActivity with the extras naming the
 * recipe, and read fetches what the screen stored. Sign-in and sign-out go through FirebaseAuth
 * with the looper idled after each, and the screen's lifecycle is driven by its ActivityController
 * to check that it follows the database and the signed-in user only while it runs. tapStar rates
 * by touch, the way a user would.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hedgehog.ratingbar.RatingBar;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import dil.shrimp_recipe.R;

/** Feedback on a recipe: the average and count, the sign-in button, sending a rating with a comment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    @Test
    public void sentFeedbackIsStoredAndShownOnTop() throws Exception {
        Device.install();
        put("500003", "u1", "Ann", 4, "Good");
        put("500003", "u2", "Bob", 5, "Great");
        ActivityController<FeedbacksActivity> screen = open("500003");
        FeedbacksActivity activity = screen.get();
        // Average and count: stars 4 and 5 give 4.5 over 2 entries.
        assertEquals("4.5", text(activity, R.id.markFeeds));
        assertEquals("(2)", text(activity, R.id.kolFeeds));

        activity.findViewById(R.id.buttonSign).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The registration screen covers this one: pause and stop, sign up meanwhile, then
        // restart, start and resume as on return, so the screen must pick up the new user on
        // resume.
        screen.pause().stop();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret1");
        Device.idle();
        screen.restart().start().resume();
        Device.idle();

        // Three stars with a comment; after sending, the average becomes (4 + 5 + 3) / 3 = 4.0
        // over 3 entries.
        tapStar(activity.findViewById(R.id.ratingBar), 3);
        ((EditText) activity.findViewById(R.id.textBody)).setText("Tasty, a bit salty");
        activity.findViewById(R.id.action_send).performClick();
        Device.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The entry is stored under the signed-in user's uid, with the stars as starCount and the
        // comment as body.
        Map<?, ?> stored = (Map<?, ?>) read("posts/user-posts/500003/" + uid);
        assertEquals(3L, ((Number) stored.get("starCount")).longValue());
        assertEquals("Tasty, a bit salty", stored.get("body"));
        assertEquals("4.0", text(activity, R.id.markFeeds));
        assertEquals("(3)", text(activity, R.id.kolFeeds));
        // The user's own entry comes first in the list and carries a change button.
        View top = activity.getMainLayout().getChildAt(0);
        assertEquals("Tasty, a bit salty", ((TextView) top.findViewById(R.id.textFeed)).getText().toString());
        assertNotNull(top.findViewById(R.id.buttonChange));
        AppStart.screenshot(activity, "feedback");
    }

    @Test
    public void firstFeedbackNeedsStars() throws Exception {
        Device.install();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret1");
        Device.idle();
        FeedbacksActivity activity = open("500004").get();

        // Sending with no star set must only show the no-stars toast and store nothing.
        activity.findViewById(R.id.action_send).performClick();
        Device.idle();
        assertEquals(activity.getString(R.string.no_stars), toast());
        assertNull(read("posts/user-posts/500004"));

        tapStar(activity.findViewById(R.id.ratingBar), 4);
        activity.findViewById(R.id.action_send).performClick();
        Device.idle();
        assertEquals("4.0", text(activity, R.id.markFeeds));
        assertEquals("(1)", text(activity, R.id.kolFeeds));
    }

    @Test
    public void signedOutSendOpensRegistration() throws Exception {
        Device.install();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret1");
        Device.idle();
        FeedbacksActivity activity = open("500005").get();
        tapStar(activity.findViewById(R.id.ratingBar), 4);
        // Stars were set while signed in; after the sign-out, send must still lead to registration
        // and store nothing.
        FirebaseAuth.getInstance().signOut();
        Device.idle();

        activity.findViewById(R.id.action_send).performClick();
        Device.idle();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(read("posts/user-posts/500005"));
    }

    @Test
    public void feedbackIsFollowedOnlyWhileShown() throws Exception {
        Device.install();
        put("500006", "u1", "Ann", 4, "Good");
        ActivityController<FeedbacksActivity> screen = open("500006");
        FeedbacksActivity activity = screen.get();
        // A pause and resume must leave the screen listening: Bob's entry raises the count to 2.
        screen.pause().resume();
        put("500006", "u2", "Bob", 2, "Dry");
        assertEquals("(2)", text(activity, R.id.kolFeeds));

        // After destroy the screen must stop following: Cy's entry leaves the count at 2.
        screen.pause().stop().destroy();
        put("500006", "u3", "Cy", 5, "Fine");
        assertEquals("(2)", text(activity, R.id.kolFeeds));
    }

    @Test
    public void closedScreenIgnoresSignIn() throws Exception {
        Device.install();
        ActivityController<FeedbacksActivity> screen = open("500007");
        FeedbacksActivity activity = screen.get();
        screen.pause().stop().destroy();

        // A sign-in after destroy must not change the closed screen, so its sign-in button stays.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret1");
        Device.idle();
        assertNotNull(activity.findViewById(R.id.buttonSign));
    }

    /** Opens the screen with the extras RecipeActivity.openFeedbacks puts. */
    private static ActivityController<FeedbacksActivity> open(String recipe) {
        // numRecipe names the recipe whose entries are shown and written.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbacksActivity.class)
                .putExtra("numRecipe", recipe).putExtra("titleRecipe", "Garlic shrimp");
        // setup runs create, start and resume; idling then delivers the database's first callbacks
        // to the screen.
        ActivityController<FeedbacksActivity> screen = Robolectric.buildActivity(FeedbacksActivity.class, intent).setup();
        Device.idle();
        return screen;
    }

    private static void put(String recipe, String uid, String author, int stars, String body) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("uid", uid);
        entry.put("author", author);
        entry.put("photoUser", "");
        entry.put("starCount", stars);
        entry.put("body", body);
        FirebaseDatabase.getInstance().getReference().child("posts/user-posts/" + recipe + "/" + uid).setValue(entry);
        // Idling lets open screens and later reads see the entry before the test goes on.
        Device.idle();
    }

    private static Object read(String path) {
        // A one-slot array lets the anonymous listener hand the snapshot value out; null after
        // idling means nothing is stored at that path.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        Device.idle();
        return value[0];
    }

    private static void tapStar(RatingBar bar, int star) {
        // x is the middle of the chosen star, taking five equal stars across the bar: star 3 on a
        // 500-pixel bar gives 500 * 2.5 / 5 = 250.
        float x = bar.getWidth() * (star - 0.5f) / 5f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; y is 5 pixels from the top.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static String text(FeedbacksActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its textToast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString();
    }
}
