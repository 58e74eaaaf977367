/*
 * Holds the data for one episode as plain text fields, with no parsing, checks or defaults, so
 * every field is null until it is set. The fields are public and also have getters and setters, so
 * callers may use either form and both read and write the same value. Nothing here links the
 * fields to each other or enforces that any of them is present.
 */
package com.fenrino.tubemoviesmate.pojo;

public class SeriesDetail {

    public String season;
    public String episodeDescription;
    public String episodeGenre;
    public String episodeId;
    public String episodeName;
    /**
     * Rating, sequence, season, release date and duration are all kept as strings, so any numeric
     * or date comparison must parse them first. Compared as text, a sequence of "10" orders before
     * "9".
     */
    public String episodeRating;
    public String episodeReleaseDate;
    public String episodeSequence;
    public String episodeStarCast;
    public String episodeThumbnail;
    /**
     * Two separate video addresses are kept; nothing here chooses between them or requires either
     * one to be set.
     */
    public String episodeVideoUrl1;
    public String episodeVideoUrl2;
    public String duration;
    public String seriesId;


    /**
     * Each accessor is a direct read or write with no copy or check, so a null passed to a setter
     * is stored and later returned as is.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEpisodeDescription() {
        return episodeDescription;
    }

    public void setEpisodeDescription(String episodeDescription) {
        this.episodeDescription = episodeDescription;
    }

    public String getEpisodeGenre() {
        return episodeGenre;
    }

    public void setEpisodeGenre(String episodeGenre) {
        this.episodeGenre = episodeGenre;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getEpisodeRating() {
        return episodeRating;
    }

    public void setEpisodeRating(String episodeRating) {
        this.episodeRating = episodeRating;
    }

    public String getEpisodeReleaseDate() {
        return episodeReleaseDate;
    }

    public void setEpisodeReleaseDate(String episodeReleaseDate) {
        this.episodeReleaseDate = episodeReleaseDate;
    }

    public String getEpisodeSequence() {
        return episodeSequence;
    }

    public void setEpisodeSequence(String episodeSequence) {
        this.episodeSequence = episodeSequence;
    }

    public String getEpisodeStarCast() {
        return episodeStarCast;
    }

    public void setEpisodeStarCast(String episodeStarCast) {
        this.episodeStarCast = episodeStarCast;
    }

    public String getEpisodeThumbnail() {
        return episodeThumbnail;
    }

    public void setEpisodeThumbnail(String episodeThumbnail) {
        this.episodeThumbnail = episodeThumbnail;
    }

    public String getEpisodeVideoUrl1() {
        return episodeVideoUrl1;
    }

    public void setEpisodeVideoUrl1(String episodeVideoUrl1) {
        this.episodeVideoUrl1 = episodeVideoUrl1;
    }

    public String getEpisodeVideoUrl2() {
        return episodeVideoUrl2;
    }

    public void setEpisodeVideoUrl2(String episodeVideoUrl2) {
        this.episodeVideoUrl2 = episodeVideoUrl2;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}
