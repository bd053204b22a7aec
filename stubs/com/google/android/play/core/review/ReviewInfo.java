// Stand-in for Play In-App Review (com.google.android.play.core.review): a granted review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
