/*
 * Lists movies as tiles showing a poster, a name and a five-star rating, and opens the movie
 * detail screen when a tile is tapped. One shared click listener maps the tapped view back to its
 * list position. It then passes that movie's id and both URLs, plus the adapter-wide video type
 * and language, as intent extras. The context must be a BaseActivity for the slide transition.
 */
package com.fenrino.tubemoviesmate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.pojo.Movie;

import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.MyViewHolder> {

    private List<Movie> moviesList;
    private Context context;
    private RecyclerView mRecyclerView;
    private String videoType;
    private String language;
    private final View.OnClickListener mOnClickListener = new MyOnClickListener();
    private int lastPosition = 0;

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Uses the view's layout position at click time, so recycled tiles open the movie they
            // currently show.
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            Movie item = moviesList.get(itemPosition);
            // Sends "movie_id", "movie_url", "movie_url_1", "video_type" and "language"; the last
            // two are the same for every row.
            Intent intent = new Intent(context, MovieDetailActivity.class);
            intent.putExtra("movie_id", item.getMovieId());
            intent.putExtra("movie_url", item.getMovieUrl());
            intent.putExtra("movie_url_1", item.getMovieUrl1());
            intent.putExtra("video_type", videoType);
            intent.putExtra("language", language);

            context.startActivity(intent);
            ((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    public FeaturedAdapter(Context context, List<Movie> moviesList, RecyclerView recyclerView, String videoType, String language) {
        this.moviesList = moviesList;
        this.context = context;
        mRecyclerView = recyclerView;
        this.videoType = videoType;
        this.language = language;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_tile, parent, false);

        // Attached once per created view; the listener itself finds out which movie was tapped.
        view.setOnClickListener(mOnClickListener);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Movie item = moviesList.get(position);
        // Any exception from starting the image load is caught and ignored, so the name and rating
        // are still bound.
        try {
            Glide.with(context).load(item.getBigThumbnail()).thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.mImgTile);
        }catch (Exception e){
        }
        holder.mTxtMovieName.setText(item.getMovieName());
        // The rating arrives as a string and is parsed here; for example, "3.5" fills three and a
        // half of the five stars.
        float rating = Float.valueOf(item.getMovieRating());
        Log.d("Movie", item.getMovieName() + " -- " + item.getMovieRating());
        // The star count is set again on every bind, so a recycled view always shows five stars.
        holder.mRateBar.setNumStars(5);
        holder.mRateBar.setRating(rating);
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
    }

    /**
     * Looks up the image, rating bar and name views once per inflated tile.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgTile;
        private TextView mTxtMovieName;
        private RatingBar mRateBar;

        public MyViewHolder(View view) {
            super(view);
            mImgTile = view.findViewById(R.id.image_tile);
            mRateBar = view.findViewById(R.id.movie_rating);
            mTxtMovieName = view.findViewById(R.id.movie_name);
        }
    }
}
