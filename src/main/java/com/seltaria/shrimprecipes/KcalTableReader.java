/*
 * Loads the calorie table bundled as a raw JSON resource and returns its "KcalTab" array. The
 * language of the default locale picks one of two resources, the resource is read line by line
 * into one string, and that string is parsed as a JSON object. Once the stream is open, read,
 * close and parse failures are logged or printed rather than thrown, so the caller gets an empty
 * array when the content can't be read or lacks that key.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class KcalTableReader {
    private Context context;

    public KcalTableReader(Context mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");

        this.context = mContext;
    }

    public final JSONArray readKcalTable() {
        Locale locale = Locale.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
        JSONArray jsonArray = new JSONArray();
        String fileName = null;
        // Languages uk, ru, kk, az and be share the kcaltabru resource; any other language, such
        // as en or de, gets kcaltaben.
        if (Intrinsics.areEqual(locale.getLanguage(), "uk") | Intrinsics.areEqual(locale.getLanguage(), "ru") | Intrinsics.areEqual(locale.getLanguage(), "kk") | Intrinsics.areEqual(locale.getLanguage(), "az") | Intrinsics.areEqual(locale.getLanguage(), "be")) {
            fileName = "kcaltabru";
        } else
            fileName = "kcaltaben";
        // The identifier is looked up by name in the dil.shrimp_recipe package; an unknown name
        // yields 0, and openRawResource then throws outside the try below.
        InputStream stream = this.context.getResources().openRawResource(this.context.getResources().getIdentifier(fileName, "raw", "dil.shrimp_recipe"));
        StringWriter writer = new StringWriter();
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while (true) {

                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // readLine strips the line breaks, so the lines are joined end to end with nothing
                // between them.
                writer.write(line);
            }
        } catch (Exception e) {
            Log.e("1", "Unhandled exception while using JSONResourceReader", e);
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", e);
            }
        }
        String json = writer.toString();
        Intrinsics.checkExpressionValueIsNotNull(json, "writer.toString()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonArray = jsonObject.getJSONArray("KcalTab");
            Intrinsics.checkExpressionValueIsNotNull(jsonArray, "jsonObj.getJSONArray(\"KcalTab\")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing or the key lookup failed, this is still the empty array created at the top.
        return jsonArray;
    }
}
