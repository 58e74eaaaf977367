package com.fenrino.tubemoviesmate.pojo;

/**
 * A series as listed by SeriesImageAdapter. Every field is text and null until set.
 */
public class Series {

    public String seriesId;
    public String seriesName;
    public String seriesThumbnail;
    public String seriesNoOfEpisode;
    public String description;


    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesThumbnail() {
        return seriesThumbnail;
    }

    public String getSeriesNoOfEpisode() {
        return seriesNoOfEpisode;
    }

    public String getDescription() {
        return description;
    }
}
