/*
 * Shows movie or series thumbnails with a name and rating text, and on a tap opens either the
 * series detail screen or the movie detail screen, chosen by the isSeries flag given at
 * construction. A series gets a full URL (base URL plus its relative URL) as "series_id" and its
 * thumbnail as "series_image_url". A movie passes only its relative URL as "movie_id".
 * getMoviesList returns the backing list itself.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.activity.SeriesDetailActivity;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.util.Config;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    private List<Movie> moviesList;
    private Context context;
    private RecyclerView mRecyclerView;
    private String videoType;
    /**
     * Fixed for the adapter's lifetime; it chooses the detail screen for every row alike.
     */
    private boolean isSeries;

    private final View.OnClickListener mOnClickListener = new MyOnClickListener();

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Maps the tapped view back to its row at click time, so recycled tiles open the item
            // they currently show.
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            Movie item = moviesList.get(itemPosition);

            if (isSeries) {
                Intent intent = new Intent(context, SeriesDetailActivity.class);
                // The base URL is added only on the series path; the movie path below passes the
                // URL unprefixed.
                intent.putExtra("series_id", Config.getInstance().getBaseURL() + item.getMovieUrl());
                intent.putExtra("series_image_url", item.getBigThumbnail());
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(context, MovieDetailActivity.class);
                intent.putExtra("movie_id", item.getMovieUrl());
                context.startActivity(intent);

            }
            ((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    public ImageAdapter(Context context, List<Movie> moviesList, RecyclerView recyclerView, String videoType, boolean isSeries) {
        this.moviesList = moviesList;
        this.context = context;
        mRecyclerView = recyclerView;
        this.videoType = videoType;
        this.isSeries = isSeries;
        // Calls size() on the given list, so the list must be non-null when the adapter is built.
        Log.d("cccc 56 ", "moviesList size---> " + moviesList.size());
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.small_thumbail_tile, parent, false);

        view.setOnClickListener(mOnClickListener);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Movie item = moviesList.get(position);
        // thumbnail(0.5f) shows a half-size image first, and DiskCacheStrategy.ALL keeps source
        // and resized copies on disk for fast rebinding.
        Glide.with(context).load(item.getBigThumbnail()).thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImgTile);
        holder.mTxtMovieName.setText(item.getMovieName());
        // The rating string is shown as it arrives, with no parsing, unlike FeaturedAdapter's star
        // bar.
        holder.mRatingTv.setText(item.getMovieRating());
    }

    /**
     * Returns the same list instance, so changes a caller makes show up in the adapter after a
     * notify call.
     */
    public List<Movie> getMoviesList() {
        return moviesList;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Looks up the tile's views once per inflated view; binding uses the image, name and rating
     * views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgTile;
        private TextView mTxtMovieName;
        private TextView mRatingTv;
        private RelativeLayout mRelativelayout;

        public MyViewHolder(View view) {
            super(view);
            mRelativelayout = view.findViewById(R.id.relative_layout);
            mImgTile = view.findViewById(R.id.image_tile);
            mTxtMovieName = view.findViewById(R.id.movie_name);
            mRatingTv = view.findViewById(R.id.rating_tv);
        }
    }
}
