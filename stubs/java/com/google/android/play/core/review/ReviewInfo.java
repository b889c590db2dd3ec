/* Stand-in for Play Core 1.x review (an app-store service, not served here). */
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
