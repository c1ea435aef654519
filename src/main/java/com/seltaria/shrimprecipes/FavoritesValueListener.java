/*
 * Keeps a favorites manager's favorite-numbers string in step with one Firebase database value.
 * When the value exists it becomes the manager's favorite numbers, is saved to shared preferences
 * under the manager's key, and the manager reloads from preferences and then reloads recipes. When
 * the value is absent, the manager's current string is written to the database reference.
 */
package com.seltaria.shrimprecipes;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import kotlin.jvm.internal.Intrinsics;

public final class FavoritesValueListener implements ValueEventListener {
    final FragmentFavoritesFavorites manager;

    FavoritesValueListener(FragmentFavoritesFavorites manager) {
        this.manager = manager;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Intrinsics.checkParameterIsNotNull(dataSnapshot, "dataSnapshot");
        if (dataSnapshot.getValue() != null) {
            // The remote value wins over the local string whenever one exists.
            this.manager.setFavoriteNumbers(dataSnapshot.getValue().toString());
            SharedPreferences prefs = this.manager.getPrefs();
            if (prefs == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(this.manager.getKeyNumbers(), this.manager.getFavoriteNumbers());
            edit.apply();
            // Reloading comes after apply, so loadFromPrefs sees the new string: apply updates the
            // in-memory preferences at once, while its disk write runs later.
            this.manager.loadFromPrefs();
            this.manager.loadRecipes();
            return;
        }
        // An absent remote value is seeded from the local string, so the first sync uploads local
        // favorites instead of clearing them.
        DatabaseReference favoritesRef = this.manager.getFavoritesRef();
        if (favoritesRef == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        Intrinsics.checkExpressionValueIsNotNull(favoritesRef.setValue(this.manager.getFavoriteNumbers()), "myRefFavorites!!.setValue(numbers)");
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Cancellation is ignored and no local state changes.
        Intrinsics.checkParameterIsNotNull(databaseError, "databaseError");
    }
}
