// Stand-in for Play services Tasks (Continuation): not served by any registry here.
// Used by Task.continueWithTask: it turns a finished task into the next task.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
