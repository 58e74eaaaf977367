/*
 * Fills a RecyclerView with movie or series cards from a growable list, with an optional progress
 * row at the end while another page loads. Callers add pages with addAll and bracket each load
 * with addLoadingFooter and removeLoadingFooter. The footer is a blank Movie kept as the last list
 * element, and the isLoadingAdded flag is what makes getItemViewType treat that last position as
 * the progress row. Tapping a card or its poster opens the series or movie detail screen, chosen
 * by the isSeries flag.
 */
package com.fenrino.tubemoviesmate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.activity.SeriesDetailActivity;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.util.Config;

import java.util.ArrayList;
import java.util.List;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Backing list; when the loading footer is present it is the last element here, so the size
     * counts that row.
     */
    private List<Movie> movieResults;
    private Context context;
    /**
     * True only between addLoadingFooter and removeLoadingFooter or clear; getItemViewType reads
     * it to decide whether the last position is the footer.
     */
    private boolean isLoadingAdded = false;
    private boolean isSeries;

    public PaginationAdapter(Context context, boolean isSeries) {
        this.context = context;
        this.isSeries = isSeries;
        movieResults = new ArrayList<>();
    }

    public List<Movie> getMovies() {
        return movieResults;
    }

    /**
     * Swaps the list reference without any notify call, so the RecyclerView is not told that the
     * data changed.
     */
    public void setMovies(List<Movie> movieResults) {
        this.movieResults = movieResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.item_show_large, parent, false);
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type switch, so for the footer row this is the blank Movie added by
        // addLoadingFooter.
        Movie result = movieResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;

                movieVH.movieTitleTextView.setText(result.getMovieName());
                movieVH.movieRating.setText(result.getMovieRating());

                // Stays empty if the thumbnail getter fails, for example by returning null,
                // because the exception is swallowed; otherwise spaces are encoded, so "a b.jpg"
                // becomes "a%20b.jpg".
                String imagePath = "";
                try {
                    imagePath = result.getBigThumbnail().replaceAll(" ", "%20");
                } catch (Exception e) {
                }
                Drawable placeholder = context.getResources().getDrawable(R.drawable.no_poster);
                // The no_poster drawable is shown if Glide's load fails.
                Glide.with(context.getApplicationContext())
                        .load(imagePath)
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(placeholder)
                        .into(movieVH.moviePosterImageView);

                // Series open SeriesDetailActivity with series_id and the big thumbnail URL, and
                // movies open MovieDetailActivity with movie_id; in both cases the id is the
                // configured base URL followed by the item's URL.
                movieVH.movieCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSeries) {
                            Intent intent = new Intent(context, SeriesDetailActivity.class);
                            String movieId = Config.getInstance().getBaseURL() + result.getMovieUrl();
                            intent.putExtra("series_id", movieId);
                            intent.putExtra("series_image_url", result.getBigThumbnail());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MovieDetailActivity.class);
                            String movieId = Config.getInstance().getBaseURL() + result.getMovieUrl();
                            intent.putExtra("movie_id", movieId);
                            context.startActivity(intent);
                        }
                    }
                });

                // Same navigation as the card listener, plus a debug log of the joined and raw
                // URLs for series.
                movieVH.moviePosterImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSeries) {
                            Intent intent = new Intent(context, SeriesDetailActivity.class);
                            String movieId = Config.getInstance().getBaseURL() + result.getMovieUrl();
                            intent.putExtra("series_id", movieId);
                            Log.d("cccc","movie url  148---> "+movieId+"--"+result.getMovieUrl());
                            intent.putExtra("series_image_url", result.getBigThumbnail());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MovieDetailActivity.class);
                            String movieId = Config.getInstance().getBaseURL() + result.getMovieUrl();
                            intent.putExtra("movie_id", movieId);
                            context.startActivity(intent);
                        }
                    }
                });
                break;

            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list, which setMovies allows, counts as empty rather than throwing.
        return movieResults == null ? 0 : movieResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set; with 20 movies
        // plus a footer the size is 21, so position 20 is LOADING and 0 to 19 are ITEM.
        return (position == movieResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(Movie r) {
        movieResults.add(r);
        notifyItemInserted(movieResults.size() - 1);
    }

    /**
     * Each item gets its own insertion notice; items are appended after any footer already
     * present, which would then no longer be last.
     */
    public void addAll(List<Movie> results) {
        for (Movie result : results) {
            add(result);
        }
    }

    public void remove(Movie r) {
        int position = movieResults.indexOf(r);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is dropped first; then each pass removes the element at index 0, with its own
        // removal notice, until the list is empty, footer included.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Append this after the page's items so the blank Movie ends up last, where getItemViewType
     * looks for it.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Movie());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is the last element; on an empty list, get(-1) throws.
        int position = movieResults.size() - 1;
        Movie result = getItem(position);

        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Movie getItem(int position) {
        return movieResults.get(position);
    }

    protected class MovieVH extends RecyclerView.ViewHolder {
        public TextView movieTitleTextView;
        public TextView movieRating;
        public TextView movieQuality;
        public TextView movieYear;
        public ImageView moviePosterImageView;
        public CardView movieCard;
        public RelativeLayout imageLayout;
        private LinearLayout ll;

        /**
         * The lookups end with casts of the adapter's context to MenuActivity, so the adapter must
         * be built with that activity or creating a movie row throws.
         */
        public MovieVH(View itemView) {
            super(itemView);
            movieCard = itemView.findViewById(R.id.card_view_show_card);
            ll = itemView.findViewById(R.id.ll);
            moviePosterImageView = itemView.findViewById(R.id.image_view_show_card);
            movieTitleTextView = itemView.findViewById(R.id.text_view_title_show_card);
            movieRating = itemView.findViewById(R.id.rating_tv);
            ((MenuActivity) context).getWidthSize();
            ((MenuActivity) context).getHeightSize();
        }
    }

    /**
     * Wraps the progress layout; it needs no view lookups because binding does nothing for the
     * footer.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
