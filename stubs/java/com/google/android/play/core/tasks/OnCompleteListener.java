/* Stand-in for Play Core 1.x tasks (an app-store service, not served here). */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
