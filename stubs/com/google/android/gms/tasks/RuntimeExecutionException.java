// Stand-in for Play services Tasks (RuntimeExecutionException): not served by any registry here.
// Thrown by Task.getResult() when the task failed; its cause is the task's exception.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
