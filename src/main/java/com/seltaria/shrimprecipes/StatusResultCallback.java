/*
 * Stateless Status callback that ignores the result; the single shared INSTANCE can be passed
 * wherever a ResultCallback<Status> is needed.
 */
package com.seltaria.shrimprecipes;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class StatusResultCallback<R extends Result> implements ResultCallback<Status> {
    public static final StatusResultCallback INSTANCE = new StatusResultCallback<>();

    @Override
    public final void onResult(Status it) {
        // The status is ignored.
    }
}
