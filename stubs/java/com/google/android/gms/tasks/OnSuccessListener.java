// Stand-in of Google Play services' OnSuccessListener (com.google.android.gms.tasks), for the
// Firebase instance-id stand-in: the real library is not on the registry this build uses.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
