/*
 * Keeps the ingredients fragment's shopping list in step with a Firebase database value as that
 * value changes. If the snapshot's text contains an Ingredients object, it is written to
 * shoplist.json in the app's data directory, and the fragment reloads and redraws the list. If the
 * value is empty or lacks that object, the fragment's own list JSON is pushed to its user
 * ingredients reference instead. While the fragment's synced flag is set, an event only clears the
 * flag, so that one event is skipped.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ShoplistDataListener implements ValueEventListener {
    final IngredientsFragment owner;

    ShoplistDataListener(IngredientsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Intrinsics.checkParameterIsNotNull(dataSnapshot, "dataSnapshot");
        if (!this.owner.isSynced()) {

            if (dataSnapshot.getValue() != null) {
                Object value = dataSnapshot.getValue();
                if (value == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    String json = value.toString();
                    // This is a case-sensitive substring test for the exact text {"Ingredients",
                    // so a value that contains it anywhere counts as a remote list.
                    if (StringsKt.contains(json, "{\"Ingredients\"", false)) {
                        try {
                            Context context = this.owner.getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            } else {
                                // The old file is deleted before a new stream writes the snapshot
                                // text. Try-with-resources closes the writer, and the file stream
                                // with it.
                                File file = new File("data/data/" + context.getPackageName() + "/" + "shoplist.json");
                                file.delete();
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream)) {
                                    outputStreamWriter.write(json);
                                }
                            }
                        } catch (Throwable e) {
                            // A failed write is shown, as the fragment's own saves show theirs.
                            this.owner.showToast("Exception: " + e);
                        }
                        // Reloading runs whether or not the write succeeded. A null adapter ends
                        // in a NullPointerException.
                        this.owner.loadShoppingList();
                        RecyclerView.Adapter adapter = this.owner.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else if (this.owner.getUserIngredientsRef() != null) {
                        DatabaseReference userIngredientsRef = this.owner.getUserIngredientsRef();
                        if (userIngredientsRef != null) {
                            // A value without the Ingredients object is overwritten with the
                            // fragment's own list, stored as its string form.
                            userIngredientsRef.setValue(String.valueOf(this.owner.getShoppingListJson()));
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        return;
                    }
                }
            } else if (this.owner.getUserIngredientsRef() != null) {
                DatabaseReference userIngredientsRef = this.owner.getUserIngredientsRef();
                if (userIngredientsRef != null) {
                    userIngredientsRef.setValue(String.valueOf(this.owner.getShoppingListJson()));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                // With neither a value nor a reference, nothing is written.
                return;
            }
        } else {
            this.owner.setSynced(false);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Cancellation is only null-checked; nothing is reported or retried.
        Intrinsics.checkParameterIsNotNull(databaseError, "databaseError");
    }
}
