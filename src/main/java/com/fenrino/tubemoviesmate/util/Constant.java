/*
 * Shared constants: sort codes 1 to 3, text fragments for video categories, and a header name and
 * value that request JSON.
 */
package com.fenrino.tubemoviesmate.util;

public interface Constant {
    int SORT_BY_NAME = 1;
    int SORT_BY_DATE = 2;
    int SORT_BY_RATINGS = 3;
    String DUBBED_VIDEO = "_Dubbed";
    String FEATURED_VIDEO = "Featured_";
    String OLD_VIDEO = "Old_";
    String KIDS_VIDEO = "_Kids";
    String ACTION_VIDEO = "Action";
    String COMEDY_VIDEO = "Comedy";
    String DRAMA_VIDEO = "Drama";
    String HORROR_VIDEO = "Horror";
    /**
     * The header key is "accept", so it sets the response type the client accepts.
     */
    String CONTENT_TYPE = "accept";
    String CONTENT_TYPE_VALUE = "application/json";
}
