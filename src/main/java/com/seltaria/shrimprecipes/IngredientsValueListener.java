package com.seltaria.shrimprecipes;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Syncs the whole shopping list with the remote database: remote data that holds ingredients
 * overwrites the local file and the list is shown again, otherwise the local list is pushed up.
 */
public final class IngredientsValueListener implements ValueEventListener {
    final ShoppingListFragment owner;

    IngredientsValueListener(ShoppingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Intrinsics.checkParameterIsNotNull(dataSnapshot, "dataSnapshot");
        // A change that came from the fragment's own write is skipped once and the flag cleared.
        if (this.owner.getSynced()) {
            this.owner.setSynced(false);
            return;
        }
        Object value = dataSnapshot.getValue();
        DatabaseReference ingredientsRef = this.owner.getIngredientsRef();
        // Only a value whose text contains {"Ingredients" counts as a list. Anything else,
        // including null, leads to the local list being pushed up instead.
        if (value != null && StringsKt.contains(value.toString(), "{\"Ingredients\"", false)) {
            Context context = this.owner.getContext();
            // A detached fragment has no context, so the remote data is dropped with no write and
            // no push.
            if (context == null) {
                return;
            }
            try {
                File file = new File("data/data/" + context.getPackageName() + "/" + "shoplist.json");
                // The old file is deleted and the whole value written, so the file holds exactly
                // the remote text. A failed write is ignored, and the list is still reloaded.
                file.delete();
                OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
                writer.write(value.toString());
                writer.close();
            } catch (Throwable ignored) {
            }
            // The list is read again and shown with a new adapter, as on resume.
            this.owner.loadIngredients();
            ShoppingListFragment.ShoppingListAdapter adapter = this.owner.new ShoppingListAdapter(context, this.owner.getRecipeGroups());
            this.owner.setAdapter(adapter);
            NonScrollExpandableListView list = this.owner.getShoppingList();
            if (list != null) {
                list.setAdapter(adapter);
                // Every group is expanded once the new adapter is in place.
                for (int i = 0; i < this.owner.getRecipeGroups().size(); i++) {
                    list.expandGroup(i);
                }
            }
        } else if (ingredientsRef != null) {
            ingredientsRef.setValue(String.valueOf(this.owner.getIngredientsObject()));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Intrinsics.checkParameterIsNotNull(databaseError, "databaseError");
    }
}
