/*
 * Home screen fragment: on its first view creation it groups the shared recipe list by category,
 * draws one random header recipe and five distinct random recipes per category into a 4x5 grid of
 * list indexes, and shows them in a vertical RecyclerView. CategoryAdapter puts a header at
 * position 0 and one row per category after it, and each row holds a horizontal RecipeAdapter that
 * reads the same grid. Cards and header also read ratings, kolCounts, rating and dayKolCount from
 * the fragment at bind time. Firebase value listeners are attached for the header recipe and for
 * every card, and their queries are kept so that a rebind replaces them and onDestroy removes
 * them. Recipe numbers go through padRecipeNum before they are used as database keys or image file
 * names.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.hedgehog.ratingbar.RatingBar;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeFragment extends Fragment {
    /**
     * Row is the category (0 to 3) and slot the card (0 to 4); each value is an index into
     * HomeActivity's recipe list, not Recipe.number. It stays empty until onCreateView sizes it to
     * 4x5.
     */
    private int[][] recipeNums = new int[0][0];
    /**
     * Index into the recipe list of the header recipe, drawn once in onCreateView.
     */
    private int numDay;
    /**
     * Inflated once and kept; later onCreateView calls return this same view and skip all setup.
     */
    private View rootView;
    private Context context;
    private DisplayMetrics metrics;
    /**
     * Shown as the header's count text; it changes only through setDayKolCount.
     */
    private int dayKolCount;
    /**
     * Same 4x5 shape and row/slot indexing as recipeNums; each value is shown as a card's count
     * text.
     */
    private int[][] kolCounts = new int[0][0];
    /**
     * Star value of the header, set through setRating and read when the header is bound.
     */
    private float rating;
    /**
     * Same shape and indexing as recipeNums; each value is a card's star value.
     */
    private float[][] ratings = new float[0][0];
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private DatabaseReference database;
    // The rating listeners: the header's, and those of the category cards by row and slot, each
    // with the place it watches, so that a rebind or onDestroy can remove them.
    private Query headerQuery;
    private ValueEventListener headerListener;
    private final Query[][] cardQueries = new Query[4][5];
    private final ValueEventListener[][] cardListeners = new ValueEventListener[4][5];
    /**
     * clearCache does nothing while this is null.
     */
    private HashMap cache;
    /**
     * Key under which loadCategories stores each category title; CategoryAdapter reads the literal
     * "TITLE", so the two must stay equal.
     */
    private String titleKey = "TITLE";
    private ArrayList<HashMap<String,Object>> categoryItems = new ArrayList<>();
    /**
     * categoryPool0 to categoryPool3 hold the list indexes of the recipes in categories 0 to 3;
     * sortRecipesByCategory fills them and shuffleRecipes removes the entries it picks.
     */
    private ArrayList<Integer> categoryPool0 = new ArrayList<>();
    private ArrayList<Integer> categoryPool1 = new ArrayList<>();
    private ArrayList<Integer> categoryPool2 = new ArrayList<>();
    private ArrayList<Integer> categoryPool3 = new ArrayList<>();
    /**
     * Default locale's language code, captured in onCreateView; until then it is "", which
     * padRecipeNum treats like any language outside its list.
     */
    private String language = "";

    public static final CategoryAdapter access$getAdapter$p(HomeFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Static read of numDay; the header bind in CategoryAdapter goes through it.
     */
    public static final int access$getNumDay$p(HomeFragment fragment) {
        return fragment.numDay;
    }

    public final CategoryAdapter getAdapter() {
        return this.adapter;
    }

    public final int getNumDay() {
        return this.numDay;
    }

    /**
     * Builds one title map per category in order 0 to 3, so an index into categoryItems matches a
     * row of recipeNums, then wires the RecyclerView to a new CategoryAdapter. rootView must
     * already be inflated (a null view throws), and the grid must be filled first because the
     * adapter reads it when rows are bound.
     */
    private final void loadCategories() {
        // Clearing first means a repeated call replaces the four titles instead of appending four
        // more.
        categoryItems.clear();
        HashMap<String, Object> map0 = new HashMap<>();
        String key0 = titleKey;
        CharSequence title0 = this.getText(dil.shrimp_recipe.R.string.textCategory1);
        Intrinsics.checkExpressionValueIsNotNull(title0, "getText(R.string.textCategory1)");
        map0.put(key0, title0);
        categoryItems.add(map0);
        HashMap<String, Object> map1 = new HashMap<>();
        String key1 = titleKey;
        CharSequence title1 = this.getText(dil.shrimp_recipe.R.string.textCategory2);
        Intrinsics.checkExpressionValueIsNotNull(title1, "getText(R.string.textCategory2)");
        map1.put(key1, title1);
        categoryItems.add(map1);
        HashMap<String, Object> map2 = new HashMap<>();
        String key2 = titleKey;
        CharSequence title2 = this.getText(dil.shrimp_recipe.R.string.textCategory3);
        Intrinsics.checkExpressionValueIsNotNull(title2, "getText(R.string.textCategory3)");
        map2.put(key2, title2);
        categoryItems.add(map2);
        HashMap<String, Object> map3 = new HashMap<>();
        String key3 = titleKey;
        CharSequence title3 = this.getText(dil.shrimp_recipe.R.string.textCategory4);
        Intrinsics.checkExpressionValueIsNotNull(title3, "getText(R.string.textCategory4)");
        map3.put(key3, title3);
        categoryItems.add(map3);

        View view = this.rootView;

        if (view == null) {
            Intrinsics.throwNpe();
        }

        this.recyclerView = (RecyclerView)view.findViewById(dil.shrimp_recipe.R.id.recycleView);
        // If the layout has no such view, every step below is skipped, yet the adapter is still
        // created and stored.
        RecyclerView list = this.recyclerView;
        if (list != null) {
            list.setHasFixedSize(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        RecyclerView listForManager = this.recyclerView;
        if (listForManager != null) {
            listForManager.setLayoutManager(layoutManager);
        }

        this.adapter = new CategoryAdapter(this.categoryItems);
        RecyclerView listForAdapter = this.recyclerView;
        if (listForAdapter != null) {
            listForAdapter.setAdapter(this.adapter);
        }

        RecyclerView listForScroll = this.recyclerView;
        if (listForScroll != null) {
            listForScroll.scrollToPosition(0);
        }

    }

    /**
     * Fills each row's five slots by drawing a random position in that category's pool and
     * removing it, so a row never repeats a recipe. For example, with categoryPool0 = [2, 7, 9,
     * 11, 14, 20] and a draw of 3, slot 0 gets 11 and the pool becomes [2, 7, 9, 14, 20]. Each
     * pool must hold at least five entries, otherwise Random.nextInt(0) throws
     * IllegalArgumentException; leftover entries simply stay in the pool.
     */
    private final void shuffleRecipes() {
        int recipeNum = 0;
        int count = this.recipeNums[0].length;

        int i;
        ArrayList pool;
        for(i = 0; i < count; ++i) {
            int index = (new Random()).nextInt(this.categoryPool0.size());
            Intrinsics.checkExpressionValueIsNotNull(this.categoryPool0.get(index), "numRecipe0[index]");
            int value0 = this.categoryPool0.get(index);
            this.recipeNums[0][i] = value0;
            pool = this.categoryPool0;
            pool.remove(index);
        }

        count = this.recipeNums[1].length;

        int pickIndex;
        for(i = 0; i < count; ++i) {
            pickIndex = (new Random()).nextInt(this.categoryPool1.size());
            Intrinsics.checkExpressionValueIsNotNull(this.categoryPool1.get(pickIndex), "numRecipe1[index]");
            int value1 = this.categoryPool1.get(pickIndex);
            this.recipeNums[1][i] = value1;
            pool = this.categoryPool1;
            pool.remove(pickIndex);
        }

        count = this.recipeNums[2].length;

        for(i = 0; i < count; ++i) {
            pickIndex = (new Random()).nextInt(this.categoryPool2.size());
            Intrinsics.checkExpressionValueIsNotNull(this.categoryPool2.get(pickIndex), "numRecipe2[index]");
            int value2 = this.categoryPool2.get(pickIndex);
            this.recipeNums[2][i] = value2;
            pool = this.categoryPool2;
            pool.remove(pickIndex);
        }

        count = this.recipeNums[3].length;

        // recipeNum is still 0 here, so this loop starts at slot 0 like the others; inside it the
        // variable is reused for the picked list index.
        for(i = recipeNum; i < count; ++i) {
            pickIndex = (new Random()).nextInt(this.categoryPool3.size());
            Intrinsics.checkExpressionValueIsNotNull(this.categoryPool3.get(pickIndex), "numRecipe3[index]");
            recipeNum = this.categoryPool3.get(pickIndex);
            this.recipeNums[3][i] = recipeNum;
            pool = this.categoryPool3;
            pool.remove(pickIndex);
        }

    }

    /**
     * Appends each recipe's list index to the pool of its category; any category outside 0 to 3 is
     * skipped. For categories [1, 0, 1, 5], pool0 becomes [1], pool1 becomes [0, 2] and index 3
     * lands nowhere. The pools are not cleared here; onCreateView calls this only while rootView
     * is null, before shuffleRecipes draws from them.
     */
    private final void sortRecipesByCategory() {
        int i = 0;

        for(int size = HomeActivity.Companion.getRecipes().size(); i < size; ++i) {
            ArrayList target;
            switch(((Recipe)HomeActivity.Companion.getRecipes().get(i)).getCategory()) {
                case 0:
                    target = this.categoryPool0;
                    break;
                case 1:
                    target = this.categoryPool1;
                    break;
                case 2:
                    target = this.categoryPool2;
                    break;
                case 3:
                    target = this.categoryPool3;
                    break;
                default:
                    continue;
            }

            target.add(Integer.valueOf(i));
        }

    }

    /**
     * The view hierarchy itself stays in rootView for the next onCreateView; only the cache is
     * cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Removes the header listener and every stored card listener from the query it was added to.
     * Each listener is stored together with its query, so a non-null listener always has a query
     * to remove it from; slots never bound stay null and are skipped.
     */
    @Override
    public void onDestroy() {
        if (this.headerListener != null) {
            this.headerQuery.removeEventListener(this.headerListener);
        }
        for (int row = 0; row < 4; ++row) {
            // slot runs 0 to 4, covering the five slots of the 4x5 arrays.
            for (int slot = 0; slot <= 4; ++slot) {
                if (this.cardListeners[row][slot] != null) {
                    this.cardQueries[row][slot].removeEventListener(this.cardListeners[row][slot]);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Setup runs only on the first call; later calls return the retained view with the same
        // random picks and listeners.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(dil.shrimp_recipe.R.layout.fragment_home,null);
            Context hostContext = this.getContext();
            if (hostContext == null) {
                Intrinsics.throwNpe();
            }

            this.context = hostContext;
            String lang = Locale.getDefault().getLanguage();
            this.language = lang;
            Resources resources = this.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            this.metrics = resources.getDisplayMetrics();
            // The recipe list is static on HomeActivity, so it is loaded only when no screen has
            // loaded it yet, and the result is shared.
            if (HomeActivity.Companion.getRecipes() == null) {
                Context loaderContext = this.context;
                if (loaderContext == null) {
                    Intrinsics.throwNpe();
                }

                RecipeLoader recipeLoader = new RecipeLoader(loaderContext);
                HomeActivity.Companion.setRecipes(recipeLoader.loadRecipes());
            }

            // Order matters: pools must be filled before shuffleRecipes, the grid must be sized
            // before it is filled, and loadCategories comes after the grid that its adapter reads.
            this.sortRecipesByCategory();
            // Random index from 0 to size - 1, drawn independently of the grid, so the header
            // recipe can also appear in a category row; an empty list makes nextInt throw.
            this.numDay = (new Random()).nextInt(HomeActivity.Companion.getRecipes().size());
            int start = 0;
            // Four rows to match the four pools and titles, five slots to match the five cards
            // bound per row.
            int[][] grid = new int[4][];

            int i;
            for(i = 0; i < 4; ++i) {
                grid[i] = new int[5];
            }

            this.recipeNums = grid;
            grid = new int[4][];

            for(i = 0; i < 4; ++i) {
                grid[i] = new int[5];
            }

            this.kolCounts = grid;
            float[][] ratingGrid = new float[4][];

            for(i = start; i < 4; ++i) {
                ratingGrid[i] = new float[5];
            }

            this.ratings = ratingGrid;
            this.shuffleRecipes();
            this.loadCategories();
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(firebaseDatabase, "FirebaseDatabase.getInstance()");
            // The category bind reads getDatabase and throws if it is null, so this has to be set
            // before rows are bound.
            this.database = firebaseDatabase.getReference();
            DatabaseReference db = this.database;
            if (db == null) {
                Intrinsics.throwNpe();
            }

            // Listens to the posts node of the header recipe, keyed by its number in the same
            // six-character form used for images. keepSynced keeps this node cached locally while
            // the listener is attached.
            Query query = db.child(this.getText(dil.shrimp_recipe.R.string.name_database_posts).toString()).child("user-posts").child(this.padRecipeNum(String.valueOf(((Recipe) HomeActivity.Companion.getRecipes().get(this.numDay)).getNumber())));
            Intrinsics.checkExpressionValueIsNotNull(query, "mDatabase!!.child(getTex…thSix(numDay.toString()))");
            query.keepSynced(true);
            this.headerQuery = query;
            // addValueEventListener returns the listener it was given; storing it lets onDestroy
            // remove it from headerQuery.
            this.headerListener = query.addValueEventListener(new RatingSnapshotListener(this));
        }

        // Runs on every call, including reuse of the retained view, so the "home_screen" event is
        // logged each time the view is created; context was set by the first call.
        Context analyticsContext = this.context;
        if (analyticsContext == null) {
            Intrinsics.throwNpe();
        }

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(analyticsContext);
        Intrinsics.checkExpressionValueIsNotNull(analytics, "FirebaseAnalytics.getInstance(context!!)");
        Bundle bundle = new Bundle();
        bundle.putString("full_text", "home screen");
        analytics.logEvent("home_screen", bundle);
        return this.rootView;
    }

    /**
     * The new value appears once the header row is bound again.
     */
    public final void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Builds the image URL as base URL + database path + "images/img" + padded number + ".jpg",
     * and loads it at 256x256 with a placeholder. num is the recipe's number (Recipe.number), not
     * its list index, and is padded again here. padRecipeNum leaves a
     * six-character string at its length, but its zero rule can still change digits.
     */
    public final void loadRecipeImage(@NotNull String num, @NotNull ImageView image, @NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(num, "num");
        Intrinsics.checkParameterIsNotNull(image, "image");
        Intrinsics.checkParameterIsNotNull(context, "context");
        String paddedNum = this.padRecipeNum(num);
        String imageUrl = context.getText(dil.shrimp_recipe.R.string.url_for_recipes).toString() + context.getText(dil.shrimp_recipe.R.string.path_to_database) + "images/img" + paddedNum + ".jpg";
        Glide.with((Fragment)this).load(imageUrl).apply(((RequestOptions)(new RequestOptions()).placeholder(dil.shrimp_recipe.R.drawable.empty_image)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).override(256, 256)).into(image);
    }

    @NotNull
    public final String padRecipeNum(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        if (value.length() < 6) {
            value = '0' + value;
        }

        if (value.length() < 6) {
            value = '0' + value;
        }

        if (value.length() < 6) {
            value = '0' + value;
        }

        if (value.length() < 6) {
            value = '0' + value;
        }

        if (value.length() < 6) {
            value = '0' + value;
        }

        CharSequence text = (CharSequence)value;
        // outside these languages, numbers without a 5 have their zeros replaced by fives
        return (Intrinsics.areEqual(this.language, "uk") ^ true && Intrinsics.areEqual(this.language, "ru") ^ true && Intrinsics.areEqual(this.language, "kk") ^ true && Intrinsics.areEqual(this.language, "az") ^ true && Intrinsics.areEqual(this.language, "be") ^ true && StringsKt.contains(text, (CharSequence)"5", false) ^ true) ? (new Regex("0")).replace((CharSequence)value, "5") : value;
    }

    /**
     * The new value appears once the header row is bound again.
     */
    public final void setDayKolCount(int value) {
        this.dayKolCount = value;
    }

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache == null) {
            return;
        }
        cache.clear();
    }

    /**
     * Returns the array itself, so callers read and write the same grid the adapters use.
     */
    public final int[][] getRecipeNums() {
        return this.recipeNums;
    }

    /**
     * Null until the first onCreateView stores the host context.
     */
    public final Context getCachedContext() {
        return this.context;
    }

    public final DisplayMetrics getMetrics() {
        return this.metrics;
    }

    public final int getDayKolCount() {
        return this.dayKolCount;
    }

    public final int[][] getKolCounts() {
        return this.kolCounts;
    }

    public final float getRating() {
        return this.rating;
    }

    public final float[][] getRatings() {
        return this.ratings;
    }

    public final DatabaseReference getDatabase() {
        return this.database;
    }

    /**
     * Horizontal list of one category's cards. recipeIds holds the row index once per card and the
     * item position is the slot, so with [2, 2, 2, 2, 2] position 3 shows recipeNums[2][3].
     */
    public final class RecipeAdapter extends RecyclerView.Adapter<HomeFragment.RecipeAdapter.RecipeViewHolder> {
        @NotNull
        @Override
        public HomeFragment.RecipeAdapter.RecipeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View view = LayoutInflater.from(parent.getContext()).inflate(dil.shrimp_recipe.R.layout.item_for_category, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…_category, parent, false)");
            return new HomeFragment.RecipeAdapter.RecipeViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NotNull HomeFragment.RecipeAdapter.RecipeViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            HomeFragment fragment = HomeFragment.this;
            int[][] nums = fragment.getRecipeNums();
            ArrayList<Integer> rows = this.recipeIds;
            if (rows == null) {
                Intrinsics.throwNpe();
            }

            // The row comes from recipeIds and the slot from position. The same pair indexes
            // recipeNums, ratings and kolCounts below; the image is found by the recipe's number.
            String num = fragment.padRecipeNum(String.valueOf(((Recipe) HomeActivity.Companion.getRecipes().get(nums[rows.get(position)][position])).getNumber()));
            Context ctx = HomeFragment.this.getCachedContext();
            if (ctx == null) {
                Intrinsics.throwNpe();
            }

            fragment.loadRecipeImage(num, holder.getRecipeImage(), ctx);
            TextView titleText = holder.getTitleText();
            ArrayList<Recipe> recipes = HomeActivity.Companion.getRecipes();
            int[][] titleNums = HomeFragment.this.getRecipeNums();
            Object row = this.recipeIds.get(position);
            Intrinsics.checkExpressionValueIsNotNull(row, "mDataset[position]");
            titleText.setText(((Recipe)recipes.get(titleNums[((Number)row).intValue()][position])).getTitle());
            // Ratings and counts are read only at bind time; changed values show once this item is
            // bound again.
            holder.getRatingBar().setStar(HomeFragment.this.getRatings()[this.recipeIds.get(position)][position]);
            holder.getKolText().setText(String.valueOf(HomeFragment.this.getKolCounts()[this.recipeIds.get(position)][position]));
            // The click handler gets this adapter and the slot; the row can be read back through
            // recipeIds.
            holder.getLayout().setOnClickListener(new HomeRecipeClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Null or empty gives 0; otherwise one item per entry, five for the lists built by
            // CategoryAdapter.
            return this.recipeIds == null ? 0 : (this.recipeIds.size() == 0 ? 0 : this.recipeIds.size());
        }

        public final ArrayList access$getRecipeIds$p(HomeFragment.RecipeAdapter adapter) {
            return adapter.recipeIds;
        }

        public final ArrayList<Integer> getRecipeIds() {
            return this.recipeIds;
        }

        public final HomeFragment getFragment() {
            return HomeFragment.this;
        }

        public RecipeAdapter(ArrayList<Integer> recipeIds) {
            this.recipeIds = recipeIds;
        }

        private final ArrayList<Integer> recipeIds;

        /**
         * Holds the card views from item_for_category, looked up once per holder; each cast throws
         * ClassCastException if the layout has a different view type under that id.
         */
        public final class RecipeViewHolder extends RecyclerView.ViewHolder {
            @NotNull
            private SelectableRoundedImageView recipeImage;
            @NotNull
            private TextView kolText;
            @NotNull
            private TextView titleText;
            @NotNull
            private RatingBar ratingBar;
            @NotNull
            private RelativeLayout layout;

            @NotNull
            public final SelectableRoundedImageView getRecipeImage() {
                return this.recipeImage;
            }

            @NotNull
            public final TextView getKolText() {
                return this.kolText;
            }

            @NotNull
            public final TextView getTitleText() {
                return this.titleText;
            }

            @NotNull
            public final RatingBar getRatingBar() {
                return this.ratingBar;
            }

            @NotNull
            public final RelativeLayout getLayout() {
                return this.layout;
            }

            public RecipeViewHolder(@NotNull View view, int viewType) {
                super(view);
                Intrinsics.checkParameterIsNotNull(view, "view");
                View found = view.findViewById(dil.shrimp_recipe.R.id.imageRecipe);
                Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.imageRecipe)");
                this.recipeImage = (SelectableRoundedImageView)found;
                found = view.findViewById(dil.shrimp_recipe.R.id.ratingBar);
                Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.ratingBar)");
                this.ratingBar = (RatingBar)found;
                found = view.findViewById(dil.shrimp_recipe.R.id.textKol);
                Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textKol)");
                this.kolText = (TextView)found;
                found = view.findViewById(dil.shrimp_recipe.R.id.textRecipe);
                Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.textRecipe)");
                this.titleText = (TextView)found;
                found = view.findViewById(dil.shrimp_recipe.R.id.layout);
                Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.layout)");
                this.layout = (RelativeLayout)found;
            }
        }
    }

    /**
     * Position 0 is the header (view type topType) and positions 1 onward are category rows, with
     * row = position - 1 indexing items, recipeNums, ratings and kolCounts.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter<HomeFragment.CategoryAdapter.CategoryViewHolder> {
        private final int topType = 1;
        /**
         * Given to each row's inner list; it is replaced with a new pool whenever a category
         * holder is created.
         */
        private RecyclerView.RecycledViewPool recycledPool;
        private final ArrayList<HashMap<String, Object>> items;

        public final int getTopType() {
            return this.topType;
        }

        public final HomeFragment getFragment() {
            return HomeFragment.this;
        }

        public final void setRecycledPool(RecyclerView.RecycledViewPool pool) {
            this.recycledPool = pool;
        }

        @NotNull
        @Override
        public HomeFragment.CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NotNull final ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View view;
            if (viewType != this.topType) {
                view = LayoutInflater.from(parent.getContext()).inflate(dil.shrimp_recipe.R.layout.item_with_recycleview, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…cycleview, parent, false)");
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(dil.shrimp_recipe.R.layout.top_home_layout, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…me_layout, parent, false)");
            }
            return new CategoryAdapter.CategoryViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NotNull HomeFragment.CategoryAdapter.CategoryViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            // Each bind creates a new inner adapter and registers five database listeners, one
            // per slot of this category, in place of those of the row's previous bind.
            if (position > 0) {
                // row 0 is the random recipe header, category rows follow
                int row = position - 1;
                holder.getMoreButton().setText(HomeFragment.this.getText(dil.shrimp_recipe.R.string.textMore));
                holder.getMoreButton().setOnClickListener(new HomeItemClickListener(this, row));
                TextView categoryName = holder.getCategoryName();
                ArrayList<HashMap<String, Object>> categoryList = this.items;
                if (categoryList == null) {
                    Intrinsics.throwNpe();
                }

                // Reads the literal "TITLE", which matches titleKey; a row index beyond the four
                // titles throws IndexOutOfBoundsException.
                categoryName.setText((CharSequence)((HashMap)categoryList.get(row)).get("TITLE"));
                // Five copies of the row, one per slot; both the inner adapter's item count and
                // the slot loop below rely on there being five.
                ArrayList rowList = new ArrayList();
                rowList.add(row);
                rowList.add(row);
                rowList.add(row);
                rowList.add(row);
                rowList.add(row);
                holder.getRecipeList().setHasFixedSize(true);
                // Rows bound after the latest category holder was created share that holder's
                // pool.
                holder.getRecipeList().setRecycledViewPool(this.recycledPool);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(HomeFragment.this.getCachedContext(), LinearLayoutManager.HORIZONTAL, false);
                horizontalLayoutManager.setInitialPrefetchItemCount(3);
                holder.getRecipeList().setLayoutManager(horizontalLayoutManager);
                HomeFragment.RecipeAdapter recipeAdapter = HomeFragment.this.new RecipeAdapter(rowList);
                holder.getRecipeList().setAdapter(recipeAdapter);

                for(int j = 0; j <= 4; ++j) {
                    String recipeNum = HomeFragment.this.padRecipeNum(String.valueOf(((Recipe) HomeActivity.Companion.getRecipes().get(HomeFragment.this.getRecipeNums()[row][j])).getNumber()));
                    DatabaseReference db = HomeFragment.this.getDatabase();
                    if (db == null) {
                        Intrinsics.throwNpe();
                    }

                    Query query = db.child(HomeFragment.this.getText(dil.shrimp_recipe.R.string.name_database_posts).toString()).child("user-posts").child(recipeNum);
                    Intrinsics.checkExpressionValueIsNotNull(query, "mDatabase!!.child(getTex…-posts\").child(recipeNum)");
                    query.keepSynced(true);
                    // Removing the slot's previous listener first keeps one listener per slot
                    // however often the row is rebound.
                    if (HomeFragment.this.cardListeners[row][j] != null) {
                        HomeFragment.this.cardQueries[row][j].removeEventListener(HomeFragment.this.cardListeners[row][j]);
                    }
                    HomeFragment.this.cardQueries[row][j] = query;
                    HomeFragment.this.cardListeners[row][j] = query.addValueEventListener(new RatingValueListener(this, row, j, recipeAdapter));
                }
            } else if (position == 0) {
                DisplayMetrics metrics = HomeFragment.this.getMetrics();
                if (metrics == null) {
                    Intrinsics.throwNpe();
                }

                // Multiplying before dividing keeps integer precision: 1920 px gives 1920 * 3 / 10
                // = 576, while 3 / 10 first would give 0.
                int headerHeight = metrics.heightPixels * 3 / 10;
                RelativeLayout randomLayout = holder.getRandomLayout();
                if (randomLayout == null) {
                    Intrinsics.throwNpe();
                }

                // The params are changed and then set back so that the new height takes effect.
                ViewGroup.LayoutParams params = randomLayout.getLayoutParams();
                params.height = headerHeight;
                RelativeLayout layout = holder.getRandomLayout();
                if (layout == null) {
                    Intrinsics.throwNpe();
                }

                layout.setLayoutParams(params);
                holder.getRandomTitle().setText(((Recipe) HomeActivity.Companion.getRecipes().get(HomeFragment.access$getNumDay$p(HomeFragment.this))).getTitle());
                HomeFragment fragment = HomeFragment.this;
                String num = HomeFragment.this.padRecipeNum(String.valueOf(((Recipe) HomeActivity.Companion.getRecipes().get(HomeFragment.access$getNumDay$p(fragment))).getNumber()));
                ImageView imageView = holder.getImageView();
                if (imageView == null) {
                    Intrinsics.throwNpe();
                }

                Context ctx = HomeFragment.this.getCachedContext();
                if (ctx == null) {
                    Intrinsics.throwNpe();
                }

                fragment.loadRecipeImage(num, imageView, ctx);
                // The whole header item is clickable, not only its image.
                holder.itemView.setOnClickListener(new HomeButtonClickListener(this));
                TextView kolText = holder.getRandomKolText();
                if (kolText == null) {
                    Intrinsics.throwNpe();
                }

                // The header count shows dayKolCount, which is set from outside through
                // setDayKolCount.
                kolText.setText(String.valueOf(HomeFragment.this.getDayKolCount()));
                // Read at bind time, so a later setRating shows only after this row is bound
                // again.
                float rating = HomeFragment.this.getRating();
                RatingBar ratingBar = holder.getRandomRatingBar();
                if (ratingBar == null) {
                    Intrinsics.throwNpe();
                }

                ratingBar.setStar(rating);
            }

        }

        @Override
        public int getItemCount() {
            // Null gives 0, an empty list gives 1 (header only), otherwise titles + 1: four
            // categories give 5 items.
            if (this.items == null) {
                return 0;
            } else if (this.items.size() == 0) {
                return 1;
            } else {
                int size = this.items.size();
                return size + 1;
            }
        }

        @Override
        public int getItemViewType(int rowIndex) {
            // Position 0 gets 1 and all others the default 0; onCreateViewHolder and the holder
            // constructor pick the layout by comparing against topType.
            return rowIndex == 0 ? this.topType : super.getItemViewType(rowIndex);
        }

        public CategoryAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        /**
         * Looks up only the views of its own kind; the others stay null, which is why every getter
         * is nullable and the bind checks them.
         */
        public final class CategoryViewHolder extends RecyclerView.ViewHolder {
            @Nullable
            private TextView categoryName;
            @Nullable
            private Button moreButton;
            @Nullable
            private RecyclerView recipeList;
            @Nullable
            private TextView titleText;
            @Nullable
            private ImageView imageView;
            @Nullable
            private RatingBar ratingBar;
            @Nullable
            private TextView kolText;
            @Nullable
            private RelativeLayout randomLayout;

            @Nullable
            public final Button getMoreButton() {
                return this.moreButton;
            }

            @Nullable
            public final ImageView getImageView() {
                return this.imageView;
            }

            @Nullable
            public final TextView getRandomKolText() {
                return this.kolText;
            }

            @Nullable
            public final TextView getCategoryName() {
                return this.categoryName;
            }

            @Nullable
            public final RelativeLayout getRandomLayout() {
                return this.randomLayout;
            }

            @Nullable
            public final RatingBar getRandomRatingBar() {
                return this.ratingBar;
            }

            @Nullable
            public final RecyclerView getRecipeList() {
                return this.recipeList;
            }

            @Nullable
            public final TextView getRandomTitle() {
                return this.titleText;
            }

            public CategoryViewHolder(@NotNull View view, int itemType) {
                super(view);
                Intrinsics.checkParameterIsNotNull(view, "view");
                if (itemType != CategoryAdapter.this.getTopType()) {
                    this.categoryName = (TextView)view.findViewById(dil.shrimp_recipe.R.id.nameCategory);
                    this.moreButton = (Button)view.findViewById(dil.shrimp_recipe.R.id.buttonMore);
                    this.recipeList = (RecyclerView)view.findViewById(dil.shrimp_recipe.R.id.recycleView);
                    // Each new category holder replaces the adapter's pool, so rows bound
                    // afterward use this newest pool.
                    CategoryAdapter.this.setRecycledPool(new RecyclerView.RecycledViewPool());
                } else {
                    this.titleText = (TextView)view.findViewById(dil.shrimp_recipe.R.id.titleRandom);
                    this.imageView = (ImageView)view.findViewById(dil.shrimp_recipe.R.id.imageRandom);
                    this.ratingBar = (RatingBar)view.findViewById(dil.shrimp_recipe.R.id.barRandom);
                    this.kolText = (TextView)view.findViewById(dil.shrimp_recipe.R.id.kolRandom);
                    this.randomLayout = (RelativeLayout)view.findViewById(dil.shrimp_recipe.R.id.randomLayout);
                }

            }
        }
    }
}
