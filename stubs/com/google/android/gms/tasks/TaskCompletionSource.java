// Stand-in for Play services Tasks (TaskCompletionSource): not served by any registry here.
// Creates a task and completes it once; the other stand-ins hand their results out through it.
package com.google.android.gms.tasks;

/**
 * No trySetResult() or trySetException(), unlike the real one.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<TResult>() {
    };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.completeWithResult(result);
    }

    public void setException(Exception exception) {
        task.completeWithException(exception);
    }
}
