// Stand-in for Play services Tasks (OnSuccessListener): not served by any registry here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
