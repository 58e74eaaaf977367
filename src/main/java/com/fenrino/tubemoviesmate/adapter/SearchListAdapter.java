/*
 * Shows search results in a RecyclerView, each row with a thumbnail, a title whose query words are
 * highlighted, a parsed duration, a description and a year. Tapping a row opens the movie detail
 * screen. The list passed in is kept by reference, so add, remove and the loading footer also
 * change the caller's list. A blank Movie at the end, together with the isLoadingAdded flag, marks
 * the progress row.
 */
package com.fenrino.tubemoviesmate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.MyViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * One listener serves every movie row; it finds the tapped position through the RecyclerView
     * given to the constructor.
     */
    private final View.OnClickListener mOnClickListener = new MyOnClickListener();
    private Context mContext;
    private List<Movie> movieList;
    private String queryText;

    private RecyclerView recyclerView;
    private boolean isLoadingAdded = false;


    /**
     * The context must be a BaseActivity, because a tap casts it to run the slide transition.
     */
    public SearchListAdapter(Context mContext, RecyclerView recyclerView, List<Movie> movieList, String queryText) {
        this.mContext = mContext;
        this.movieList = movieList;
        this.recyclerView = recyclerView;
        this.queryText = queryText;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = null;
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
    private MyViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.search_adapter_layout, parent, false);
        // Only movie rows get the click listener, so the progress row is not clickable.
        v1.setOnClickListener(mOnClickListener);
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The loading footer's row has no movie views to fill.
        if (getItemViewType(position) == LOADING) {
            return;
        }
        Movie movie = movieList.get(position);
        // Glide shows a half-size thumbnail first and then cross-fades to the full image.
        Glide.with(mContext)
                .load(movie.getBigThumbnail())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);
        holder.movieTitle.setText(spanIt(movie.getMovieName(), queryText));
        String movieDuration = movie.getMovieDuration();
        // Cleared first because recycled holders still carry the previous row's text. A value like
        // "2:15" shows as "2 Hrs 15 min."; with no colon, split[1] throws, the exception is
        // caught, and the field stays blank.
        holder.movieDuration.setText("");
        if (movieDuration != null && movieDuration.length() > 0) {
            try {
                String[] split = movieDuration.split(":");
                holder.movieDuration.setText(split[0] + " Hrs " + split[1] + " min.");
            } catch (Exception e) {

            }
        }
        holder.movieDescription.setText(movie.getMovieDescription());
        holder.movieYear.setText("");
        try {
            // Takes the third dash-separated part, so "a-b-c" shows "(c)"; a null date or fewer
            // than three parts throws and leaves the blank text set just above.
            String year = movie.getMovieReleaseDate().split("-")[2];
            holder.movieYear.setText("(" + year + ")");
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return movieList == null ? 0 : movieList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == movieList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    // Highlights each word of the query inside the upper-cased title
    private SpannableString spanIt(String value, String queryString) {

        // Each space-separated word is matched case-insensitively, and only its first occurrence
        // gets a red background. Indices taken from value.toUpperCase() line up with str because
        // str holds that same text. For example, the title "Iron Man" with the query "man" gives
        // "IRON MAN" with characters 5 to 8 highlighted. A word not found gives -1 and is skipped.
        String[] words = queryString.split(" ");
        SpannableString str = new SpannableString(value.toUpperCase());
        for (String s : words) {
            int indexOf = value.toUpperCase().indexOf(s.toUpperCase());
            int length = s.toUpperCase().length();
            int end = indexOf + length;
            if (indexOf > -1) {
                str.setSpan(new BackgroundColorSpan(Color.RED), indexOf, end, 0);
            }
        }
        return str;


    }


    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tapped child's layout position indexes movieList directly; the item's movie URL
            // is sent as the movie_id extra, and the push-left animation replaces the default
            // transition.
            int itemPosition = recyclerView.getChildLayoutPosition(view);
            Movie item = movieList.get(itemPosition);
            Intent intent = new Intent(mContext, MovieDetailActivity.class);
            intent.putExtra("movie_id", item.getMovieUrl());
            mContext.startActivity(intent);
            ((BaseActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(Movie r) {
        movieList.add(r);
        notifyItemInserted(movieList.size() - 1);
    }

    public void addAll(List<Movie> results) {
        for (Movie result : results) {
            add(result);
        }
    }

    public void remove(Movie r) {
        // Removes the first element equal to r; unknown items change nothing and send no notice.
        int position = movieList.indexOf(r);
        if (position > -1) {
            movieList.remove(position);
            notifyItemRemoved(position);
        }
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
        int position = movieList.size() - 1;
       Movie result = getItem(position);

        if (result != null) {
            movieList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Movie getItem(int position) {
        return movieList.get(position);
    }

    /**
     * Base holder for both row kinds, so onCreateViewHolder can return either one from the same
     * typed adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView movieTitle, movieDuration, movieLanguage, movieYear;
        public ImageView thumbnail;
        ExpandableTextView movieDescription;

        public MyViewHolder(View view) {
            super(view);
            movieTitle = view.findViewById(R.id.movie_name);
            movieDuration = view.findViewById(R.id.movie_duration);
            movieDescription = view.findViewById(R.id.expand_text_view);
            movieYear = view.findViewById(R.id.movie_year);
            thumbnail = view.findViewById(R.id.thumbnail);
            movieLanguage = view.findViewById(R.id.movie_language);
        }
    }


    protected class MovieVH extends SearchListAdapter.MyViewHolder {
        private TextView textView;

        public MovieVH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.movie_name);
        }
    }

    /**
     * Runs the movie-row lookups against the progress layout; onBindViewHolder returns before
     * using them for this row type.
     */
    protected class LoadingVH extends SearchListAdapter.MyViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
