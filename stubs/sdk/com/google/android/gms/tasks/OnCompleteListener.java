/*
 * Stand-in for Play services' OnCompleteListener (com.google.android.gms.tasks): hears when a Task ends.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
