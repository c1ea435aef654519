/*
 * Builds the full recipe list from a bundled raw JSON resource plus an optional update file in the
 * app's data directory. The resource is read and closed first. If the update file exists, it is
 * then read into a second string, and each string's "Recipes" array is parsed with Recipe.PARSER.
 * Recipes from the resource come first, and any update recipes are appended after them. Once a
 * stream is open, read and parse errors are logged or printed rather than thrown, so a malformed
 * source leaves an empty array for that source.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.util.Log;

import dil.shrimp_recipe.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class RecipeLoader {
    private Context context;

    public RecipeLoader(Context mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");

        this.context = mContext;
    }

    public final ArrayList<Recipe> loadRecipes() {
        String mainFileName = this.context.getString(R.string.main_file_name);
        Intrinsics.checkExpressionValueIsNotNull(mainFileName, "mContext.getString(R.string.main_file_name)");
        String updateFileName = this.context.getString(R.string.update_name).toString();
        // An unknown resource name gives identifier 0, and openRawResource then throws before any
        // try is entered.
        InputStream stream = this.context.getResources().openRawResource(this.context.getResources().getIdentifier(mainFileName, "raw", "dil.shrimp_recipe"));
        StringWriter writer = new StringWriter();
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while (true) {

                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // readLine strips the line breaks, so each source's lines are joined end to end.
                writer.write(line);
            }
        } catch (Exception e1) {
            Log.e("1", "Unhandled exception while using JSONResourceReader", e1);
        } finally {
            try {
                stream.close();
            } catch (Exception e4) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", e4);
            }
        }

        // The update file is looked up at this relative path built from the package name; when it
        // is absent, the update list is simply empty.
        File file = new File("data/data/" + this.context.getPackageName() + "/" + updateFileName);
        ArrayList<Recipe> list;
        if (file.exists()) {

            try {
                // The stream variable is reused for the update file; the resource stream was
                // already closed in the finally above.
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            StringWriter updateWriter = new StringWriter();
            BufferedReader updateReader;
            try {
                updateReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                while (true) {
                    String line = updateReader.readLine();
                    if (line == null) {
                        break;
                    }

                    updateWriter.write(line);
                }

            } catch (Exception e11) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", e11);
            } finally {

                try {
                    stream.close();
                } catch (Exception e4) {
                    Log.e("1", "Unhandled exception while using JSONResourceReader", e4);
                }

            }

            String updateJson = updateWriter.toString();
            Intrinsics.checkExpressionValueIsNotNull(updateJson, "writerUpdate.toString()");
            JSONArray updateArray = new JSONArray();
            JSONObject updateObject = new JSONObject();
            try {
                updateObject = new JSONObject(updateJson);
            } catch (JSONException e5) {
                e5.printStackTrace();
            }

            try {
                updateArray = updateObject.getJSONArray("Recipes");

                Intrinsics.checkExpressionValueIsNotNull(updateArray, "jsonObjUpdate.getJSONArray(\"Recipes\")");
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
            // If parsing or the key lookup failed, updateArray is still the empty array created
            // above.
            list = Recipe.PARSER.parseRecipes(updateArray);

        } else
            list = new ArrayList();


        String mainJson = writer.toString();
        Intrinsics.checkExpressionValueIsNotNull(mainJson, "writer.toString()");
        JSONArray mainArray = new JSONArray();
        JSONObject mainObject = new JSONObject();
        try {
            mainObject = new JSONObject(mainJson);
        } catch (JSONException e7) {
            e7.printStackTrace();
        }

        try {
            mainArray = mainObject.getJSONArray("Recipes");

            Intrinsics.checkExpressionValueIsNotNull(mainArray, "jsonObj!!.getJSONArray(\"Recipes\")");
        } catch (JSONException e8) {
            e8.printStackTrace();
        }

        ArrayList<Recipe> recipes;
        // When update recipes exist, the result is a new list with the resource's recipes first
        // and the update's after them; 20 bundled and 3 updated give 23, with the 3 at the end.
        if (list.size() > 0) {

            recipes = new ArrayList();

            recipes.addAll(Recipe.PARSER.parseRecipes(mainArray));

            recipes.addAll(list);
            // Clearing list doesn't affect recipes, because addAll copied its references into the
            // new list.
            list.clear();

        } else

            recipes = Recipe.PARSER.parseRecipes(mainArray);


        return recipes;
    }

}
