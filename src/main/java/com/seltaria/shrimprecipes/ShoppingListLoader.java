/*
 * load reads and parses the file on every call; a missing file, a read error or bad JSON all end
 * in a fresh object holding only an empty Ingredients array.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads the saved shopping list, {"Ingredients":[{"<recipe>":[{"0":"a"},{"1":"b"}]}, ...]}, from
 * the app data folder. An absent or unreadable file gives an empty list.
 */
public final class ShoppingListLoader {
    private final Context context;

    public ShoppingListLoader(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final JSONObject load() {
        File file = new File("data/data/" + this.context.getPackageName() + "/" + "shoplist.json");
        if (file.exists()) {
            StringWriter writer = new StringWriter();
            // The file is decoded as UTF-8, and try-with-resources closes the reader whether
            // reading succeeds or fails.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them; JSON parsing does not need them.
                    writer.write(line);
                }
                // Parsing happens inside the try, so a JSONException is caught and logged along
                // with read errors.
                return new JSONObject(writer.toString());
            } catch (Exception e) {
                Log.e("ShoppingListLoader", "Cannot read the shopping list", e);
            }
        }
        JSONObject empty = new JSONObject();
        try {
            empty.put("Ingredients", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return empty;
    }
}
