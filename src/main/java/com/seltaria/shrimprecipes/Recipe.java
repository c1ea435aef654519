/*
 * An immutable, serializable recipe record, plus a parser that builds recipes from JSON.
 * RecipeParser.parseRecipes walks a JSON array, turns each object into a Recipe, fills missing
 * fields with defaults, and returns the recipes in array order. PARSER is the single shared
 * parser, so callers never construct one.
 */
package com.seltaria.shrimprecipes;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Recipe implements Serializable {
    /**
     * Assigned in the static block because the parser's no-argument constructor is private.
     */
    public static final RecipeParser PARSER;

    /**
     * Each of the four String arguments must be non-null or the constructor throws; the int
     * arguments are stored without checks.
     */
    public Recipe(String title2, int category2, String ingredients2, String direction2, int number2, int meal2, int isNew2, String author2) {
        Intrinsics.checkParameterIsNotNull(title2, "title");
        Intrinsics.checkParameterIsNotNull(ingredients2, "ingredients");
        Intrinsics.checkParameterIsNotNull(direction2, "direction");
        Intrinsics.checkParameterIsNotNull(author2, "author");
        this.title = title2;
        this.category = category2;
        this.ingredients = ingredients2;
        this.direction = direction2;
        this.number = number2;
        this.meal = meal2;
        this.isNew = isNew2;
        this.author = author2;
    }

    static {
        PARSER = new RecipeParser(null);
    }

    private final int category;
    private final String direction;
    private final String ingredients;
    private final int isNew;
    private final int meal;
    private final int number;
    private final String title;
    private final String author;

    public final int getCategory() {
        return this.category;
    }

    public final String getDirection() {
        return this.direction;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getIngredients() {
        return this.ingredients;
    }

    public final int getMeal() {
        return this.meal;
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getTitle() {
        return this.title;
    }



    public static final class RecipeParser {
        private RecipeParser() {
        }

        public /* synthetic */ RecipeParser(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Every key is optional: a missing string becomes empty and a missing int becomes 0, and
         * the JSON key "new" feeds isNew. Example: {"title":"Scampi","number":3} gives title
         * Scampi and number 3, empty ingredients, direction and author, and 0 for category, meal
         * and isNew.
         */
        private final Recipe parseRecipe(JSONObject json) {
            String title = json.optString("title", "");
            int category = json.optInt("category", 0);
            String ingredients = json.optString("ingredients", "");
            String direction = json.optString("direction", "");
            int number = json.optInt("number", 0);
            int meal = json.optInt("meal", 0);
            int isNew = json.optInt("new", 0);
            String author = json.optString("author", "");


            // optString with a fallback returns a String here, so these checks pass for every
            // field.
            Intrinsics.checkExpressionValueIsNotNull(title, "title");

            Intrinsics.checkExpressionValueIsNotNull(ingredients, "ingredients");
            Intrinsics.checkExpressionValueIsNotNull(direction, "direction");
            Intrinsics.checkExpressionValueIsNotNull(author, "author");

            return new Recipe(title, category, ingredients, direction, number, meal, isNew, author);
        }



        /**
         * Returns a new list in array order, and an empty array gives an empty list.
         */
        public final ArrayList<Recipe> parseRecipes(JSONArray array) {
            Intrinsics.checkParameterIsNotNull(array, "array");
            ArrayList<Recipe> recipes = new ArrayList<>();

            int lenght = array.length();
            for (int i = 0; i < lenght; i++) {
                // An element that is not a JSON object raises JSONException and is skipped.
                // Example: [{...}, 5, {...}] yields two recipes, so a list index need not match
                // the array index.
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Intrinsics.checkExpressionValueIsNotNull(jsonObject, "array.getJSONObject(index)");
                    recipes.add(parseRecipe(jsonObject));
                } catch (JSONException e) {
                }
            }

            return recipes;
        }
    }
}
