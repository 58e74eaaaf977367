package com.fenrino.tubemoviesmate.pojo;

/**
 * One movie of a TopRatedMovies page.
 */
public class Result {
}
