package com.seltaria.shrimprecipes

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Indexables
import dil.shrimp_recipe.R

/**
 * Creates indexable objects from the loaded recipes and
 * adds them to the Firebase app index.
 */

class AppIndexingUpdateService : JobIntentService() {


    companion object {
        /**
         * Enqueues work for this service.
         */
        fun enqueue(context: Context) {
            // The job id 42 groups all enqueued work for this service; every call uses the same
            // id.
            JobIntentService.enqueueWork(context, AppIndexingUpdateService::class.java, 42, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        val recipeList = ArrayList<Indexable>()
        val recipeUpdated = RecipeLoader(this).loadRecipes()

        for (i in recipeUpdated.indices) {
            // Each index entry gets the recipe title and the deep link that opens the recipe.
            val builtRecipe = Indexables.newSimple()
                    .setName(recipeUpdated[i].title)
                    .setUrl(getString(R.string.url_for_recipe_link) + i)
            recipeList.add(builtRecipe.build())
        }

        // An update call is made only when at least one recipe was loaded; an empty list sends
        // nothing.
        if (recipeList.size > 0) {
            // Batch the recipes and upload to the index
            val firebaseAppIndex = FirebaseAppIndex.getInstance()
            firebaseAppIndex.update(*recipeList.toTypedArray())
        }
    }
}
