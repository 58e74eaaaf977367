/*
 * Plain holder for one tile's text: every field is public, so code can read or assign any field
 * directly as well as through the accessors.
 */
package com.fenrino.tubemoviesmate.pojo;

/**
 * A movie or series tile scraped from the site. Every field is text and null until set.
 */
public class Movie {

    /**
     * There is no setter for movieId, movieUrl1, movieDescription or movieDuration, so these can
     * be set only by assigning the field.
     */
    public String movieId;
    public String movieName;
    public String movieUrl;
    public String movieUrl1;
    public String bigThumbnail;
    public String movieRating;
    /**
     * Has a setter but no getter, so reading it needs the field itself.
     */
    public String movieQuality;
    public String movieReleaseDate;
    public String movieDescription;
    public String movieDuration;


    public String getMovieId() {
        return movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public String getMovieUrl1() {
        return movieUrl1;
    }

    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public void setBigThumbnail(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public String getMovieRating() {
        return movieRating;
    }

    public void setMovieRating(String movieRating) {
        this.movieRating = movieRating;
    }

    public void setMovieQuality(String movieQuality) {
        this.movieQuality = movieQuality;
    }

    public String getMovieReleaseDate() {
        return movieReleaseDate;
    }

    public void setMovieReleaseDate(String movieReleaseDate) {
        this.movieReleaseDate = movieReleaseDate;
    }

    public String getMovieDescription() {
        return movieDescription;
    }

    public String getMovieDuration() {
        return movieDuration;
    }
}
