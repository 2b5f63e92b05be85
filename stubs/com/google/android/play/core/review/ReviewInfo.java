/* Stand-in for Play in-app review (com.google.android.play.core.review): the go-ahead for one review flow. */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
