/*
 * Shows one tile per episode, each with the same series image, and on a tap fetches the episode's
 * page, takes the stream address from its HTML and opens the player. A tap goes from the shared
 * click listener to episodeDetails, which stores the tapped item in selectedItem, shows a progress
 * dialog and starts a request with this adapter as its response handler. onServiceResponse or an
 * onErrorResponse method then closes that dialog. The success path reads selectedItem for the
 * episode name, so it depends on episodeDetails having run first. The context must be a
 * BaseActivity, since every screen change and activity start casts to it.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.ExoPlayerActivityNew;
import com.fenrino.tubemoviesmate.fragment.MovieDialogFragment;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.pojo.SeriesDetail;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;

import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class EpisodeImageAdapter extends RecyclerView.Adapter<EpisodeImageAdapter.MyViewHolder> implements IServiceResponseHandler {

    /**
     * Backing list for both binding and clicks; a row's adapter position indexes straight into it.
     */
    private List<SeriesDetail> episodeList;
    private Context context;
    private RecyclerView mRecyclerView;
    private String videoType;
    private final String language;
    private String seriesImageUrl;

    /**
     * Set when a fetch starts and reset to null by whichever response arrives, so the dialog is
     * dismissed at most once.
     */
    private MovieDialogFragment progressDialog;
    /**
     * Last tapped episode, written in episodeDetails before the request starts and read back in
     * onServiceResponse for the player title.
     */
    private SeriesDetail selectedItem;

    /**
     * One listener serves every row. It works out the row from the clicked view's layout position
     * rather than a position captured at bind time, so recycled views still map to the right
     * episode.
     */
    private final View.OnClickListener mOnClickListener = new MyOnClickListener();

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            int itemPosition = mRecyclerView.getChildLayoutPosition(v);
            SeriesDetail item = episodeList.get(itemPosition);
            episodeDetails(item);
        }

    }

    /**
     * Keeps the caller's list and RecyclerView; clicks look up positions through that same
     * RecyclerView.
     */
    public EpisodeImageAdapter(Context context, List<SeriesDetail> episodeList, RecyclerView recyclerView, String videoType, String language, String seriesImageUrl) {
        this.episodeList = episodeList;
        this.context = context;
        mRecyclerView = recyclerView;
        this.videoType = videoType;
        this.language = language;
        this.seriesImageUrl = seriesImageUrl;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.episode_tile, parent, false);

        // The listener is attached once when the view is created, not on every bind, because it
        // resolves the position at click time.
        view.setOnClickListener(mOnClickListener);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SeriesDetail item = episodeList.get(position);

        // The episode number goes in the count view and the season text goes in the name view.
        holder.episodeCount.setText("Episode : " + item.getEpisodeSequence());
        holder.mTxtMovieName.setText(item.getSeason());
        // Every row loads the same seriesImageUrl. thumbnail(0.5f) shows a half-size version
        // first, and DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so
        // rows after the first load from cache.
        Glide.with(context).load(seriesImageUrl).thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImgTile);
    }

    @Override
    public int getItemCount() {
        return episodeList.size();
    }

    /**
     * Closes the progress dialog, takes the stream URL from the returned page and opens the player
     * with it and the tapped episode's name.
     */
    @Override
    public void onServiceResponse(ServiceResponse response, ServiceOperation operation) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The class must equal "video-js" exactly. Elements.attr returns the src of the first
        // matching source element that has one, or an empty string when nothing matches; a page
        // without a stream then gets the error message instead of the player.
        final Document doc = Jsoup.parse(response.toString());
        Elements sources = doc.select("video[class=video-js]")
                .select("source");
        String movieUrl = sources.attr("src");
        if (movieUrl.isEmpty()) {
            onErrorResponse("no stream on the episode page", operation);
            return;
        }


        // Request code 200 and the extras "movie_url" and "name" match those used in launchPlayer.
        Intent intent = new Intent(context, ExoPlayerActivityNew.class);
        intent.putExtra("movie_url", movieUrl);
        // selectedItem holds the episode tapped in episodeDetails.
        intent.putExtra("name", selectedItem.getEpisodeName());

        ((BaseActivity) context).startActivityForResult(intent, 200);
        ((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Closes the progress dialog and says that the episode could not be fetched.
     */
    @Override
    public void onErrorResponse(String msg, ServiceOperation operation) {
        // The null check covers an error that arrives after the dialog has already been closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ((BaseActivity) context).onScreenChange(-1, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT, "CONFIRMATION_DIALOG_FRAGMENT", false, context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onErrorResponse(Throwable throwable, ServiceOperation operation) {
        // Turns the throwable into a string and delegates, so both error paths end at the same
        // confirmation dialog. That dialog always shows the something_went_wrong string, not msg.
        onErrorResponse(String.valueOf(throwable), operation);
    }

    /**
     * A null item is ignored. Otherwise the request URL is the base URL followed directly by the
     * episode id; for example, base B and id 12 give B12.
     */
    private void episodeDetails(SeriesDetail item) {
        if (item != null) {
            selectedItem = item;
            String url = getUrl(item.getEpisodeId());
            Log.d("BASE URL", url);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "*/*");

            // The dialog is shown before the request starts so that any response can find and
            // dismiss it. The cast expects onScreenChange to return a MovieDialogFragment for
            // PROGRESS_DIALOG_FRAGMENT.
            progressDialog = (MovieDialogFragment) ((BaseActivity) context).onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, context.getString(R.string.login_message));

            // This is a MOVIE_DETAIL_DOWNLOAD request with only an Accept header. Its result comes
            // back to this adapter's onServiceResponse or onErrorResponse.
            new GenericServiceHandler((BaseActivity) context,
                    EpisodeImageAdapter.this,
                    ServiceOperation.MOVIE_DETAIL_DOWNLOAD,
                    url, "",
                    headers, GET, false,
                    "", "").execute();
        }
    }

    /**
     * Plain concatenation with no separator added, so the base URL and the tail must already fit
     * together.
     */
    private String getUrl(String urlTail) {
        StringBuilder url = new StringBuilder();
        url.append(Config.getInstance().getBaseURL()).append(urlTail);
        return url.toString();
    }

    /**
     * Opens the player directly with the episode URL, without fetching the episode page.
     *
     * @param item episode to play
     */
    private void launchPlayer(SeriesDetail item) {
        // Builds the same URL as getUrl and treats it as the stream address itself.
        final String movieUrl = Config.getInstance().getBaseURL() + item.getEpisodeId();
        progressDialog = (MovieDialogFragment) ((BaseActivity) context).onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, "We are fetching movie server detail. We will redirect you to available link soon.");

        // The thread posts straight back to the UI thread. There the dialog is dismissed and the
        // player is started with the same extras, request code and transition as
        // onServiceResponse.
        new Thread() {
            @Override
            public void run() {
                super.run();

                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(context, ExoPlayerActivityNew.class);
                        intent.putExtra("movie_url", movieUrl);
                        intent.putExtra("name", item.getEpisodeName());

                        ((BaseActivity) context).startActivityForResult(intent, 200);
                        ((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            }
        }.start();
    }

    /**
     * Holds the tile's views, looked up once per inflated view. Binding writes only to the image,
     * name and episode-count views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgTile;
        private TextView mTxtMovieName;
        private LinearLayout credit;
        private TextView expandableText;
        private LinearLayout movieGenre;
        private TextView episodeCount;
        private RatingBar movieRating;
        private TextView releaseYear;

        public MyViewHolder(View view) {
            super(view);
            mImgTile = view.findViewById(R.id.image_tile);
            mTxtMovieName = view.findViewById(R.id.movie_name);


            expandableText = view.findViewById(R.id.expandable_text);
            episodeCount = view.findViewById(R.id.episode_count);
            credit = view.findViewById(R.id.credit);
            movieGenre = view.findViewById(R.id.movie_gener);
            movieRating = view.findViewById(R.id.movie_rating);
            releaseYear = view.findViewById(R.id.release_year);
        }
    }
}
