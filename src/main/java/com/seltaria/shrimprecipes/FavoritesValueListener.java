package com.seltaria.shrimprecipes;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the favorites string in sync between the remote database and SharedPreferences.
 */
public final class FavoritesValueListener implements com.google.firebase.database.u {
    final FavoritesFragment2 manager;

    FavoritesValueListener(FavoritesFragment2 manager_in) {
        this.manager = manager_in;
    }

    @Override
    public void a(com.google.firebase.database.a_2 dataSnapshot) {
        Intrinsics.checkParameterIsNotNull(dataSnapshot, "dataSnapshot");
        // When the remote value exists, it replaces the local copy and both favorites and recipes
        // are reloaded.
        if (dataSnapshot.d() != null) {
            this.manager.setFavoriteNumbers(dataSnapshot.d().toString());
            SharedPreferences prefs = this.manager.getPrefs();
            if (prefs == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            SharedPreferences.Editor edit = prefs.edit();
            // The prefs are saved before the reloads, since loadFromPrefs reads them back.
            edit.putString(this.manager.getKeyNumbers(), this.manager.getFavoriteNumbers());
            edit.apply();
            this.manager.loadFromPrefs();
            this.manager.loadRecipes();
            return;
        }
        com.google.firebase.database.f_2 favoritesRef = this.manager.getFavoritesRef();
        if (favoritesRef == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // When there is no remote value, the local numbers are written up to seed it.
        Intrinsics.checkExpressionValueIsNotNull(favoritesRef.a((Object) this.manager.getFavoriteNumbers()), "myRefFavorites!!.setValue(numbers)");
    }

    @Override
    public void a(com.google.firebase.database.b_2 databaseError) {
        // Database errors are ignored.
        Intrinsics.checkParameterIsNotNull(databaseError, "databaseError");
    }
}
