package com.seltaria.shrimprecipes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the app-indexing update broadcast and enqueues the service that indexes every recipe.
 */
class AppIndexingUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored, so only the App Indexing update broadcast starts the
        // indexing service.
        if (intent.action == "com.google.firebase.appindexing.UPDATE_INDEX") {
            AppIndexingUpdateService.enqueue(context)
        }
    }
}
