package com.fenrino.tubemoviesmate.listners;

import com.fenrino.tubemoviesmate.pojo.Result;

import java.util.List;

/**
 * One page of MovieService's top rated movies.
 */
public class TopRatedMovies {

    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }
}
