/*
 * Retrofit interface that fetches one page of top-rated movies by API key and language.
 */
package com.fenrino.tubemoviesmate.listners;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieService {
    @GET("movie/top_rated")
    Call<TopRatedMovies> getTopRatedMovies(@Query("api_key") String apiKey, @Query("language") String language, @Query("page") int pageIndex);
}
