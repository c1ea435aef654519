// Stand-in for Play services Tasks (OnFailureListener): not served by any registry here.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
