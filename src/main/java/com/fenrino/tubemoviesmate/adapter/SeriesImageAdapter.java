/*
 * Shows series tiles in a RecyclerView, each with a thumbnail, name, description and episode
 * count, and opens the series detail screen when a tile is tapped. One shared click listener maps
 * the tapped view back to its list position through the RecyclerView handed to the constructor.
 * The list is kept by reference and must be non-null, since getItemCount reads its size directly.
 */
package com.fenrino.tubemoviesmate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.SeriesDetailActivity;
import com.fenrino.tubemoviesmate.pojo.Series;

import java.util.List;

public class SeriesImageAdapter extends RecyclerView.Adapter<SeriesImageAdapter.MyViewHolder> {


    private Context context;

    /**
     * Created once per adapter and attached to every tile in onCreateViewHolder.
     */
    private final View.OnClickListener mOnClickListener = new MyOnClickListener();

    private List<Series> moviesList;
    private RecyclerView mRecyclerView;
    private String videoType;
    private final String language;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageTile;
        private TextView movieName;
        private TextView movieDescription;
        private TextView noOfEpisode;

        public MyViewHolder(View view) {
            super(view);
            imageTile = view.findViewById(R.id.image_tile);
            movieName = view.findViewById(R.id.movie_name);
            movieDescription = view.findViewById(R.id.movie_description);
            noOfEpisode = view.findViewById(R.id.no_of_episode);
        }
    }


    /**
     * The context must be a BaseActivity, because a tap casts it to apply the slide transition.
     */
    public SeriesImageAdapter(Context context, List<Series> moviesList, RecyclerView mRecyclerView, String videoType, String language) {
        this.moviesList = moviesList;
        this.context = context;
        this.mRecyclerView = mRecyclerView;
        this.videoType = videoType;
        this.language = language;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_thumbail_tile, parent, false);

        itemView.setOnClickListener(mOnClickListener);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Series movie = moviesList.get(position);

        // Loads a half-size thumbnail first, then cross-fades to the full image, caching both
        // original and resized copies on disk.
        Glide.with(context)
                .load(movie.getSeriesThumbnail())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageTile);


        holder.movieName.setText(movie.getSeriesName());
        // A count of 12 shows as "Total Episode : 12".
        holder.noOfEpisode.setText("Total Episode : " + movie.getSeriesNoOfEpisode());
        holder.movieDescription.setText(movie.getDescription());

    }

    public List<Series> getMoviesList() {
        return moviesList;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }


    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // The child's layout position indexes moviesList, and that item's series id is sent as
            // the series_id extra before the push-left animation runs.
            int itemPosition = mRecyclerView.getChildLayoutPosition(view);
            Series item = moviesList.get(itemPosition);
            Intent intent = new Intent(context, SeriesDetailActivity.class);
            intent.putExtra("series_id", item.getSeriesId());
            context.startActivity(intent);
            ((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }
    }

}
