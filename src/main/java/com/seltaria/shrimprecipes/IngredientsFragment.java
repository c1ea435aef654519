/*
 * Shows one recipe's ingredients as a list in which each row can be marked as in the shopping
 * cart, and keeps those marks in a shared shopping list. The marks live in checkedStates, keyed by
 * row position. loadShoppingList fills them from the saved list, row clicks and the add-all button
 * change them, and saveShoppingList writes them back to a JSON file and, for a signed-in user, to
 * the database. onCreateView must run first, because it reads the arguments and finds the add-all
 * button and shadow view in the host activity; onResume then loads the marks, connects to the
 * database and builds a fresh adapter. The saved list has the shape {"Ingredients": [{title:
 * [{"0": name}, {"1": name}]}, ...]}, with one object per recipe.
 */
package com.seltaria.shrimprecipes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dil.shrimp_recipe.R;

public final class IngredientsFragment extends Fragment {

    private HashMap cache;
    private RecyclerView recyclerView;
    /**
     * Recipe title, used as this recipe's key inside the saved shopping list.
     */
    private String title;
    /**
     * Whole shopping list as it was last loaded or saved, covering every recipe and not only this
     * one.
     */
    private JSONObject shoppingListJson;
    /**
     * The list's "Ingredients" array, which holds one object per recipe.
     */
    private JSONArray ingredients;
    /**
     * This recipe's saved entries. Each one is an object that maps its place in this array, as a
     * string, to an ingredient name.
     */
    private JSONArray recipeIngredients;
    /**
     * Index of this recipe's object within ingredients, or -1 while the list has no entry for it.
     */
    private int recipeIndex;
    private IngredientAdapter adapter;
    private View shadowView;
    private FirebaseAuth auth;
    private FirebaseUser user;
    private DatabaseReference userIngredientsRef;
    private DatabaseReference rootRef;
    private ValueEventListener shoplistListener;
    private Context context;
    private boolean synced;
    private Button addAllButton;
    private ArrayList<String> ingredientNames = new ArrayList<>();
    /**
     * Maps a row position to whether that ingredient is in the cart. Every loop over this map
     * reads keys by position, so they are expected to run from 0 to size-1.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private View rootView;

    /**
     * Starts with no saved entry for this recipe, so a save made before any successful load
     * appends a new entry.
     */
    public IngredientsFragment() {
        ingredients = new JSONArray();
        recipeIngredients = new JSONArray();
        recipeIndex = -1;
    }

    // Accessors used by the adapter and the click listeners
    public static final ArrayList getIngredientNames(IngredientsFragment fragment) {
        return fragment.ingredientNames;
    }

    public static final HashMap getCheckedStates(IngredientsFragment fragment) {
        return fragment.checkedStates;
    }

    public static final void toggleSelectAllOf(IngredientsFragment fragment) {
        fragment.toggleSelectAll();
    }

    /**
     * Flips every row at once. If all rows are checked, it clears them all and hides the button
     * and shadow; otherwise it checks them all and shows them. In both cases the list is saved and
     * the adapter is redrawn so every icon follows the change.
     */
    private final void toggleSelectAll() {
        Button button;
        CharSequence text;
        if (this.allChecked()) {
            button = this.addAllButton;
            text = this.getText(R.string.delAllFromCart);
        } else {
            button = this.addAllButton;
            text = this.getText(R.string.addAllToCart);
        }
        button.setText(text);

        if (this.allChecked()) {
            int count = this.checkedStates.size();
            for (int item = 0; item < count; ++item) {
                this.checkedStates.put(item, false);
            }

            this.saveShoppingList();
            RecyclerView.Adapter listAdapter = this.adapter;
            listAdapter.notifyDataSetChanged();
            this.addAllButton.setText(this.getText(R.string.addAllToCart));
            this.showToast(this.getString(R.string.dellIngInshoppingCart));
            this.addAllButton.setVisibility(View.INVISIBLE);
            this.shadowView.setVisibility(View.INVISIBLE);
        } else {
            int count = this.checkedStates.size();
            for (int item = 0; item < count; ++item) {
                this.checkedStates.put(item, true);
            }

            this.saveShoppingList();
            RecyclerView.Adapter listAdapter = this.adapter;
            listAdapter.notifyDataSetChanged();
            this.addAllButton.setText(this.getText(R.string.delAllFromCart));
            this.addAllButton.setVisibility(View.VISIBLE);
            this.shadowView.setVisibility(View.VISIBLE);
            this.showToast(this.getString(R.string.addIngInshoppingCart));
        }
    }

    /**
     * Runs on every resume, so a new adapter over ingredientNames replaces the old one and rebinds
     * all rows from the current checkedStates.
     */
    private final void setupRecyclerView() {
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new IngredientAdapter(this.ingredientNames);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Points userIngredientsRef at Ingredients/<user id>, has Firebase keep that path synced
     * locally, reloads the local list, and attaches a ShoplistDataListener. The returned handle is
     * kept so that onPause can detach it. With no signed-in user, nothing is connected and
     * userIngredientsRef is left as it was.
     */
    private final void connectToDatabase() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        this.rootRef = database.getReference();
        if (this.user != null) {
            DatabaseReference ingredientsRef = this.rootRef.child("Ingredients");
            this.userIngredientsRef = ingredientsRef.child(this.user.getUid());
            Query query = this.userIngredientsRef;
            query.keepSynced(true);
            this.loadShoppingList();
            this.shoplistListener = this.userIngredientsRef.addValueEventListener(new ShoplistDataListener(this));
        }
    }

    @Override
    public void onPause() {
        // The listener that onResume attached goes with it; the next resume attaches it again.
        if (this.shoplistListener != null) {
            this.userIngredientsRef.removeEventListener(this.shoplistListener);
            this.shoplistListener = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        this.rootRef = database.getReference();
        this.auth = FirebaseAuth.getInstance();
        this.user = this.auth.getCurrentUser();
        // Both branches load the saved list and set the add-all text to match it. Only a signed-in
        // user also gets the database connection, which loads the list a second time.
        if (this.user != null) {
            // Clears every mark first; loadShoppingList then re-checks the saved ones.
            int count = this.ingredientNames.size();
            for (int i = 0; i < count; ++i) {
                this.checkedStates.put(i, false);
            }

            this.loadShoppingList();
            // Example: with 3 rows that are all saved, allChecked is true and the button offers
            // removing all of them.
            if (this.allChecked()) {
                this.addAllButton.setText(this.getString(R.string.delAllFromCart));
            } else {
                this.addAllButton.setText(this.getString(R.string.addAllToCart));
            }

            this.connectToDatabase();
        } else {
            this.loadShoppingList();
            if (this.allChecked()) {
                this.addAllButton.setText(this.getString(R.string.delAllFromCart));
            } else {
                this.addAllButton.setText(this.getString(R.string.addAllToCart));
            }
        }

        // The adapter is built last so that its first bind sees the marks that were just loaded.
        this.setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        // Once the reference is dropped, any later saveShoppingList writes only the local file.
        this.userIngredientsRef = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. A later call returns the same rootView, along
        // with its listeners and state.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_ingredients, (ViewGroup) null);
            this.context = this.getContext();
            this.checkedStates = new HashMap<>();
            Bundle arguments = this.getArguments();
            // The fragment must be created with arguments that hold the "inglist" names and a
            // "title".
            this.ingredientNames = arguments.getStringArrayList("inglist");
            this.title = arguments.getString("title");

            // The add-all button and its shadow are looked up in the host activity rather than in
            // this fragment's layout. They start hidden until a checked row shows them.
            Activity activity = this.getActivity();
            this.shadowView = activity.findViewById(R.id.viewAddShadow);
            this.addAllButton = (Button) activity.findViewById(R.id.buttonAddAll);
            this.shadowView.setVisibility(View.INVISIBLE);
            this.addAllButton.setVisibility(View.INVISIBLE);
            this.addAllButton.setOnClickListener(new IngredientsSelectAllClickListener(this));
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recipeList);
        }

        return this.rootView;
    }

    /**
     * Builds a short toast from toast_layout with the message in its textToast view. It relies on
     * the context that onCreateView sets.
     */
    public final void showToast(String message) {
        Toast toast = new Toast(this.context);
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View layout = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) null);
        TextView text = (TextView) layout.findViewById(R.id.textToast);
        text.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    public final void setSynced(boolean synced) {
        this.synced = synced;
    }

    public final Button getAddAllButton() {
        return this.addAllButton;
    }

    public final Context getFragmentContext() {
        return this.context;
    }

    public final JSONObject getShoppingListJson() {
        return this.shoppingListJson;
    }

    public final IngredientAdapter getAdapter() {
        return this.adapter;
    }

    public final DatabaseReference getUserIngredientsRef() {
        return this.userIngredientsRef;
    }

    public final boolean isSynced() {
        return this.synced;
    }

    public final View getShadowView() {
        return this.shadowView;
    }

    /**
     * ANDs every value, starting from position 0. An empty map gives true, so a recipe with no
     * ingredients counts as all checked. Example: {0:true, 1:false} gives false.
     */
    public final boolean allChecked() {
        boolean result = true;

        int i = 0;

        for (int count = this.checkedStates.size(); i < count; ++i) {
            Object value = this.checkedStates.get(i);
            result = result & (Boolean) value;
        }

        return result;
    }

    /**
     * Returns at the first checked row. An empty map gives false.
     */
    public final boolean anyChecked() {
        int i = 0;
        for (int count = this.checkedStates.size(); i < count; ++i) {
            Object value = this.checkedStates.get(i);
            if ((Boolean) value) {
                return true;
            }
        }

        return false;
    }

    // Reads the saved shopping list and marks the ingredients of this recipe that are already in it
    public final void loadShoppingList() {
        // Reset first so a parse failure, or a list that no longer holds this recipe, leaves it
        // with no saved items and no saved entry rather than stale ones.
        this.shoppingListJson = new JSONObject();
        this.ingredients = new JSONArray();
        this.recipeIngredients = new JSONArray();
        this.recipeIndex = -1;
        // The context is set in onCreateView, so calling this method before the view exists fails
        // here.
        Context ctx = this.context;
        if (ctx == null) {
            throw new NullPointerException();
        }
        // Whatever ShoppingListLoader.load returns replaces the reset list.
        this.shoppingListJson = new ShoppingListLoader(ctx).load();

        try {
            JSONObject listJson = this.shoppingListJson;
            // If the list has no "Ingredients" array, this throws and the error is only logged.
            // The recipe is then left with no saved entries and recipeIndex stays -1.
            this.ingredients = listJson.getJSONArray("Ingredients");
            int count = this.ingredients.length();
            int i = 0;
            // Takes the first recipe object that has this title as a key and remembers its index,
            // so that saveShoppingList can replace it in place.
            while (i < count) {
                JSONObject recipeObject = this.ingredients.getJSONObject(i);
                if (recipeObject.has(this.title)) {
                    this.recipeIngredients = recipeObject.getJSONArray(this.title);
                    this.recipeIndex = i;
                    break;
                }
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For each row, scans the saved entries and marks the row checked on the first name match.
        // One match is enough to show the add-all button and shadow, and this loop never hides
        // them.
        int nameCount = this.ingredientNames.size();
        for (int nameIndex = 0; nameIndex < nameCount; ++nameIndex) {
            this.checkedStates.put(nameIndex, false);
            int count = this.recipeIngredients.length();
            int i = 0;
            while (i < count) {
                String savedName;
                try {
                    // Entry i is read under the key String.valueOf(i), which matches the shape
                    // saveShoppingList writes. A malformed entry is logged and does not stop the
                    // scan.
                    savedName = this.recipeIngredients.getJSONObject(i).getString(String.valueOf(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                    savedName = "";
                }

                if (!savedName.equals(this.ingredientNames.get(nameIndex))) {
                    i++;
                } else {
                    this.checkedStates.put(nameIndex, true);
                    this.addAllButton.setVisibility(View.VISIBLE);
                    this.shadowView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    // Stores the checked ingredients of this recipe locally and, when signed in, in the database
    public final void saveShoppingList() {
        // Does nothing until setupRecyclerView has built the adapter, so changes made before the
        // first resume are not saved.
        if (this.adapter != null) {
            ArrayList items = new ArrayList();
            int count = this.checkedStates.size();

            int i = 0;
            // Collects the names of the checked rows in position order.
            while (i < count) {
                Object checked = this.checkedStates.get(i);
                if ((Boolean) checked) {
                    items.add(this.ingredientNames.get(i));
                }
                i++;
            }

            JSONArray recipeArray = new JSONArray();
            count = items.size();

            // Example: rows [A, B, C] with A and C checked give [{"0":"A"}, {"1":"C"}]. Entries
            // are keyed by their place in this array, not by their row.
            int index = 0;
            while (index < count) {
                try {
                    JSONObject entry = new JSONObject();
                    entry.put(String.valueOf(index), items.get(index));
                    recipeArray.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                index++;
            }

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(this.title, recipeArray);

                // If the recipe already has an entry, a non-empty selection replaces it at
                // recipeIndex and an empty selection removes the recipe from the list. A recipe
                // that is not yet saved is appended, even when its selection is empty, and its new
                // index is recorded.
                if (this.recipeIndex >= 0) {
                    if (recipeArray.length() > 0) {
                        this.ingredients.put(this.recipeIndex, jsonObject);
                    } else {
                        // Copies every other recipe into temp and then back into a fresh array,
                        // which closes the gap left by the removed recipe.
                        JSONArray temp = new JSONArray();
                        int length = this.ingredients.length();

                        index = 0;
                        while (index < length) {
                            if (index != this.recipeIndex) {
                                temp.put(this.ingredients.get(index));
                            }
                            index++;
                        }

                        this.ingredients = new JSONArray();
                        length = temp.length();

                        index = 0;
                        while (index < length) {
                            this.ingredients.put(temp.get(index));
                            index++;
                        }

                        // Pointing recipeIndex at the new length makes the next non-empty save
                        // append through put at that index.
                        this.recipeIndex = this.ingredients.length();
                    }
                } else {
                    this.recipeIndex = this.ingredients.length();
                    this.ingredients.put(jsonObject);
                }

                // The whole list is rebuilt around the updated array, so the file and the database
                // receive every recipe, not just this one.
                this.shoppingListJson = new JSONObject();
                this.shoppingListJson.put("Ingredients", this.ingredients);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The file is deleted and then rewritten with the full JSON text.
                File file = new File("data/data/" + this.context.getPackageName() + "/" + "shoplist.json");
                file.delete();
                FileOutputStream stream = new FileOutputStream(file);
                try (OutputStreamWriter writer = new OutputStreamWriter(stream)) {
                    writer.write(String.valueOf(this.shoppingListJson));
                    // A signed-in user also gets the same text stored as a string at their
                    // database path, and synced is set; a signed-out user gets only the file.
                    if (this.userIngredientsRef != null) {
                        this.userIngredientsRef.setValue(String.valueOf(this.shoppingListJson));
                        this.synced = true;
                    }
                }
            } catch (Throwable e) {
                // Any failure while writing is shown to the user as a toast containing the
                // exception text.
                String message = "Exception: " + e;
                this.showToast(message);
            }
        }
    }

    /**
     * Lists the ingredient names plus one extra row at the end, which uses the empty_row_toolbar
     * layout. For n names, the row at position n is that extra row.
     */
    public final class IngredientAdapter extends RecyclerView.Adapter<IngredientAdapter.IngredientViewHolder> {
        private final ArrayList<String> items;
        /**
         * View type of the trailing row. It differs from 0, the default
         * RecyclerView.Adapter.getItemViewType value, which ingredient rows use.
         */
        private int emptyViewType = 1;

        public IngredientAdapter(ArrayList<String> items) {
            this.items = items;
        }

        // Outer fragment, used by the item click listener
        final IngredientsFragment getFragment() {
            return IngredientsFragment.this;
        }

        @Override
        public void onBindViewHolder(IngredientViewHolder holder, int position) {
            // The trailing row is skipped here, so it gets no text, icon or click handler.
            if (position < this.items.size()) {
                TextView ingredientText = holder.getIngredientText();
                ArrayList names = IngredientsFragment.getIngredientNames(IngredientsFragment.this);
                ingredientText.setText((CharSequence) names.get(position));

                Object checked = IngredientsFragment.getCheckedStates(IngredientsFragment.this).get(position);
                ImageView cartIcon;
                int iconRes;
                if (!(Boolean) checked) {
                    cartIcon = holder.getCartIcon();
                    iconRes = R.drawable.icon_shopping_uncheck;
                } else {
                    cartIcon = holder.getCartIcon();
                    iconRes = R.drawable.icon_shopping_checked;
                }
                cartIcon.setImageResource(iconRes);

                // Each bind creates a new listener that captures this position and holder,
                // replacing any listener left from a recycled row.
                holder.itemView.setOnClickListener(new CheckboxClickListener(this, position, holder));
            }
        }

        @Override
        public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IngredientViewHolder holder;
            if (viewType == this.emptyViewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_row_toolbar, parent, false);
                holder = new IngredientViewHolder(view, viewType);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_ing, parent, false);
                holder = new IngredientViewHolder(view, viewType);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            int count;
            // Null items give 0 rows, an empty list gives only the trailing row, and n names give
            // n+1 rows; for example, 3 names give 4 rows.
            if (this.items == null) {
                count = 0;
            } else {
                count = 1;
                if (this.items.size() != 0) {
                    count = this.items.size() + 1;
                }
            }

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position lies past the names, so it is the only one that gets
            // emptyViewType.
            return position >= this.items.size() ? this.emptyViewType : super.getItemViewType(position);
        }

        public final int getEmptyViewType() {
            return this.emptyViewType;
        }

        public final class IngredientViewHolder extends RecyclerView.ViewHolder {

            private ImageView cartIcon;
            private TextView ingredientText;

            public IngredientViewHolder(View view, int viewType) {
                super(view);
                // Holders for the trailing row never look up a text or cart icon, so their getters
                // return null.
                if (viewType != IngredientAdapter.this.getEmptyViewType()) {
                    this.ingredientText = (TextView) view.findViewById(R.id.textIngredient);
                    this.cartIcon = (ImageView) view.findViewById(R.id.imageCart);
                }
            }

            public final ImageView getCartIcon() {
                return this.cartIcon;
            }

            public final TextView getIngredientText() {
                return this.ingredientText;
            }
        }
    }

}
