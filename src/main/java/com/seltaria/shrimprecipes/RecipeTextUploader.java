package com.seltaria.shrimprecipes;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import dil.shrimp_recipe.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;

/**
 * Runs after an earlier upload succeeds, so the text upload starts only then.
 */
final class RecipeTextUploader implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final SendRecipeActivity activity;
    final String text;

    RecipeTextUploader(SendRecipeActivity sendrecipeactivity, String s) {
        activity = sendrecipeactivity;
        text = s;
    }

    // Writes the recipe text to a local file named after the title and uploads it under NewRecipes/Text.
    @Override
    public final void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // The storage bucket URL comes from the database_name string resource.
        StorageReference storageRef = storage.getReferenceFromUrl(activity.getText(R.string.database_name).toString());
        StorageReference dirRef = storageRef.child("NewRecipes/Text");
        StringBuilder filePath = new StringBuilder();
		EditText editText = activity.getTitleField();
        if(editText != null) {
	        // The title is used exactly as typed. An empty title gives the name ".txt".
	        filePath.append(editText.getText().toString());
        } else
            throw new NullPointerException();
        filePath.append(".txt");
        // The remote name keeps slashes, so a slash in the title makes a nested path under
        // NewRecipes/Text.
        String fileName = filePath.toString();
        // A local file name may hold no path separator, so a slash in the title becomes '_' there.
        String localName = fileName.replace('/', '_');
		{
			// MODE_PRIVATE replaces any earlier file with the same local name.
			try (OutputStreamWriter writer = new OutputStreamWriter(activity.openFileOutput(localName, Context.MODE_PRIVATE))) {
				writer.write(text);
			} catch (Throwable e) {
				// Without the whole text written there is nothing to upload, so the send ends here.
				SendRecipeActivity.callShowToast(activity, "Exception: " + e);
				activity.getLoadingPanel().setVisibility(View.INVISIBLE);
				activity.setUploading(false);
				return;
			}
		}
		FileInputStream stream;
		try {
			// The saved file is reopened, so the upload sends exactly the bytes written above.
			stream = activity.openFileInput(localName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			stream = null;
		}

		if(stream != null) {
			StorageReference textRef = dirRef.child(fileName);
			UploadTask uploadTask = textRef.putStream(stream);
			uploadTask.addOnFailureListener(new SendRecipeFailureHandler(this));
			// The success listener gets the local name, not the remote one.
			uploadTask.addOnSuccessListener(new SendRecipeSuccessListener<>(this, localName));
		} else {
			throw new NullPointerException();
		}
	}

}
