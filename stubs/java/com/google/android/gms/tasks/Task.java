// Stand-in of Google Play services' Task (com.google.android.gms.tasks), for the Firebase
// instance-id stand-in: the real library is not on the registry this build uses. A Task here
// holds a result that is already there and hands it to success listeners on the main thread,
// as the real one does for a listener added with an Activity.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
