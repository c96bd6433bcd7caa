// Stand-in for Google Play services tasks: a finished task that tells its listeners on the main looper.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

	void onComplete(Task<TResult> task);
}
