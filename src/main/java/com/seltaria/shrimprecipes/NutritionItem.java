/*
 * Holds one row of a nutrition table as text: name, protein, fat, carbohydrate and calories.
 * parseItems walks a JSON array, hands each object to parseItem and collects the resulting
 * immutable items in array order. Values are kept exactly as given, so no number parsing or unit
 * checking happens here.
 */
package com.seltaria.shrimprecipes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NutritionItem {

    /**
     * Every argument must be non-null; Intrinsics rejects a null with an exception naming the
     * parameter.
     */
    public NutritionItem(String name, String prot, String fat, String carb, String kcal) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(prot, "prot");
        Intrinsics.checkParameterIsNotNull(fat, "fat");
        Intrinsics.checkParameterIsNotNull(carb, "carb");
        Intrinsics.checkParameterIsNotNull(kcal, "kcal");

        this.name = name;
        this.protein = prot;
        this.fat = fat;
        this.carb = carb;
        this.kcal = kcal;
    }

    public final String getCarb() {
        return this.carb;
    }

    public final String getFat() {
        return this.fat;
    }

    public final String getKcal() {
        return this.kcal;
    }

    public final String getName() {
        return this.name;
    }

    public final String getProtein() {
        return this.protein;
    }

    private final String name;
    private final String protein;
    private final String fat;
    private final String carb;
    private final String kcal;

    public static final class Companion {
        private Companion() {

        }

        /**
         * Only delegates to the private constructor. The marker argument is ignored, and the
         * static Companion field below passes null for it.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Missing keys become empty strings through optString's default, and the carbohydrate
         * value is read from the key carbo. For {"name":"Rice","kcal":"130"} the item has name
         * Rice, kcal 130 and empty protein, fat and carb.
         */
        private static NutritionItem parseItem(JSONObject json) {
            String name = json.optString("name", "");
            String protein = json.optString("protein", "");
            String fat = json.optString("fat", "");
            String carb = json.optString("carbo", "");
            String kcal = json.optString("kcal", "");
            Intrinsics.checkExpressionValueIsNotNull(name, "name");
            Intrinsics.checkExpressionValueIsNotNull(protein, "prot");
            Intrinsics.checkExpressionValueIsNotNull(fat, "fat");
            Intrinsics.checkExpressionValueIsNotNull(carb, "carb");
            Intrinsics.checkExpressionValueIsNotNull(kcal, "kcal");
            return new NutritionItem(name, protein, fat, carb, kcal);
        }

        public static ArrayList<NutritionItem> parseItems(JSONArray array) {
            Intrinsics.checkParameterIsNotNull(array, "array");
            ArrayList<NutritionItem> arrayList = new ArrayList();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    // getJSONObject throws for an element that isn't an object, and the empty
                    // catch skips that element; [{"name":"A"}, 5] yields a one-item list.
                    JSONObject jsonObject = array.getJSONObject(i);
                    Intrinsics.checkExpressionValueIsNotNull(jsonObject, "array.getJSONObject(index)");
                    arrayList.add(parseItem(jsonObject));
                } catch (JSONException ignored) {
                }
            }
            return arrayList;
        }
    }

    public static final Companion Companion = new Companion(null);
}
