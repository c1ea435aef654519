// Stand-in for Play services Tasks (com.google.android.gms.tasks.Task): not served by any registry
// here. A task completes once, with a result or an exception; listeners added before or after that
// are called on the main looper after the call that added them returns, as the real one does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one outcome that every listener reads through the main looper. Unlike the Play services
 * Task, this stub has no cancelled state and no isComplete() or isCanceled(), so a task is only
 * pending, succeeded or failed, and isSuccessful() is false only while pending or after a failure.
 */
public abstract class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    protected Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized TResult getResult() {
        checkComplete();
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        checkComplete();
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    /** The real one drops the listener when the activity stops; here it is called as any other. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (task.isSuccessful()) {
                    listener.onSuccess(task.getResult());
                }
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (!task.isSuccessful()) {
                    listener.onFailure(task.getException());
                }
            }
        });
    }

    public <R> Task<R> continueWithTask(final Continuation<TResult, Task<R>> continuation) {
        final TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                Task<R> following;
                try {
                    following = continuation.then(task);
                } catch (Exception e) {
                    next.setException(e);
                    return;
                }
                if (following == null) {
                    next.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                following.addOnCompleteListener(new OnCompleteListener<R>() {
                    @Override
                    public void onComplete(Task<R> done) {
                        if (done.isSuccessful()) {
                            next.setResult(done.getResult());
                        } else {
                            next.setException(done.getException());
                        }
                    }
                });
            }
        });
        return next.getTask();
    }

    /** Completes the task with a result; for the stand-ins that run the work (a task completes once). */
    protected final void completeWithResult(TResult value) {
        complete(value, null);
    }

    /** Completes the task with a failure; for the stand-ins that run the work. */
    protected final void completeWithException(Exception error) {
        if (error == null) {
            throw new NullPointerException("exception");
        }
        complete(null, error);
    }

    private void complete(TResult value, Exception error) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            deliver(listener);
        }
    }

    private void deliver(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    private void checkComplete() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
    }
}
