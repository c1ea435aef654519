package com.seltaria.shrimprecipes;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Syncs the shopping list with the remote database: remote data that holds ingredients overwrites
 * the local file, otherwise the local list is pushed up.
 */
public final class ShoplistDataListener implements com.google.firebase.database.u {
    final IngredientsFragment owner;

    ShoplistDataListener(IngredientsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.google.firebase.database.a_2 dataSnapshot) {
        f.c.b.d_2.b(dataSnapshot, "dataSnapshot");
        // When the synced flag is set, this change came from our own write, so it is skipped once
        // and the flag is cleared.
        if (!this.owner.isSynced()) {

            if (dataSnapshot.d() != null) {
                Object value = dataSnapshot.d();
                if (value == null) {
                    f.c.b.d_2.a();
                    throw null;
                } else {
                    String json = value.toString();
                    // Only a snapshot whose string starts with {"Ingredients" is taken as a valid
                    // list; anything else is replaced by the local one.
                    if (f.g.f_2.a((CharSequence) json, (CharSequence) "{\"Ingredients\"", false, 2, (Object) null)) {
                        try {
                            Context context = this.owner.getContext();
                            if (context == null) {
                                f.c.b.d_2.a();
                                throw null;
                            } else {
                                // Path is relative to the package data folder; the old file is
                                // deleted first so the write starts empty.
                                File file = new File("data/data/" + context.getPackageName() + "/" + "shoplist.json");
                                file.delete();
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                outputStreamWriter.write(json);
                                outputStreamWriter.close();
                            }
                        } catch (Throwable ignored) {
                        }
                        this.owner.loadShoppingList();
                        RecyclerView.a_2 adapter = this.owner.getAdapter();
                        if (adapter != null) {
                            // Refreshes the list view after reloading from the new file.
                            adapter.f();
                            return;
                        } else {
                            f.c.b.d_2.a();
                            throw null;
                        }
                    } else if (this.owner.getUserIngredientsRef() != null) {
                        com.google.firebase.database.f_2 userIngredientsRef = this.owner.getUserIngredientsRef();
                        if (userIngredientsRef != null) {
                            userIngredientsRef.a((Object) String.valueOf(this.owner.getShoppingList()));
                        } else {
                            f.c.b.d_2.a();
                            throw null;
                        }
                    } else {
                        return;
                    }
                }
            } else if (this.owner.getUserIngredientsRef() != null) {
                com.google.firebase.database.f_2 userIngredientsRef2 = this.owner.getUserIngredientsRef();
                if (userIngredientsRef2 != null) {
                    userIngredientsRef2.a((Object) String.valueOf(this.owner.getShoppingList()));
                } else {
                    f.c.b.d_2.a();
                    throw null;
                }
            } else {
                return;
            }
        } else {
            // Resets so the next remote change is handled again.
            this.owner.setSynced(false);
        }
    }

    @Override
    public void a(com.google.firebase.database.b_2 databaseError) {
        f.c.b.d_2.b(databaseError, "databaseError");
    }
}
