/*
 * Shows one movie's detail page. onCreate takes the movie_id extra and uses it as the request URL
 * for a MOVIE_DETAIL_DOWNLOAD. The HTML that comes back through onServiceResponse is scraped with
 * Jsoup into string fields, which setUpUI puts on screen. setUpUI then starts a
 * RELATED_MOVIE_DOWNLOAD on the same URL, and that page's cards become Movie objects in a
 * horizontal list. The play buttons open the player activity with request code 200, and
 * onActivityResult turns the player's result code into a dialog. progressDialog is shared by the
 * download, the player launch and the response handlers, which dismiss whatever dialog it holds at
 * the time.
 */
package com.fenrino.tubemoviesmate.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.adapter.ImageAdapter;
import com.fenrino.tubemoviesmate.fragment.MovieDialogFragment;
import com.fenrino.tubemoviesmate.listners.ActivityHolder;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Implements IServiceResponseHandler so GenericServiceHandler can deliver both downloads back
 * here; the ServiceOperation argument tells the two responses apart.
 */
public class MovieDetailActivity extends BaseActivity implements IServiceResponseHandler, View.OnClickListener {
    private RecyclerView relatedRecyclerView;
    /**
     * Reused for every related-movie response: it is emptied in place before each parse, and this
     * same list object is handed to the adapter.
     */
    private ArrayList<Movie> mRelatedMoviesList = new ArrayList<Movie>();
    private View view;
    private ImageAdapter mRelatedImageAdapter;
    /**
     * Holds the last progress dialog shown; it is null when the detail download was started with
     * dontShowProgress set.
     */
    private MovieDialogFragment progressDialog;
    int counter = 0;
    Movie movie;
    /**
     * movieUrl, movieImageUrl, movieName, movieDescription, movieRatings and movieQuality are
     * filled from the scraped detail page; each is "" when its selector matches nothing.
     */
    private String movieUrl, movieImageUrl, movieText, movieName, movieRatings, movieQuality, movieDescription;
    private String movieId;
    /**
     * Set when the activity is recreated from saved state, so the detail download then runs
     * without a progress dialog.
     */
    private boolean dontShowProgress;
    private String language, upGener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the screen is being restored; only its presence is checked,
        // never the ui_done value stored in onSaveInstanceState.
        if(savedInstanceState != null) {
            dontShowProgress = true;
        }

        setContentView(R.layout.drawer_subcat);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.text);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home_white_24dp);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.detail_activity_layout,
                (ViewGroup) findViewById(R.id.main));
        relatedRecyclerView = view.findViewById(R.id.popular_movies);
        ((LinearLayout) findViewById(R.id.parent)).addView(view);
        registerListeners();
        // The movie_id extra is a URL, not an id: it is passed unchanged as the request address
        // for both the detail and the related downloads. The launching intent must carry extras,
        // or getExtras() returns null and this line throws.
        movieId = getIntent().getExtras().getString("movie_id");
        callDetailService(movieId);
        ActivityHolder.getInstance().getActivities().add(MovieDetailActivity.this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearActivity();
                // Only when the screen was opened from a notification does Up also clear the task
                // and open MenuActivity. Any exception, such as missing extras, is ignored, so Up
                // then only runs clearActivity.
                try {
                    Bundle extras = getIntent().getExtras();
                    if (extras.getBoolean("fromNotification")) {
                        finishAffinity();
                        Intent intent = new Intent(MovieDetailActivity.this, MenuActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }catch (Exception e){

                }
            }
        });
        showInterstitialAd();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ui_done", "true");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initElement() {

    }

    @Override
    public void registerListeners() {
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.fav).setOnClickListener(this);
        findViewById(R.id.play_top).setOnClickListener(this);
        findViewById(R.id.broken_link).setOnClickListener(this);
        // The broken-link button starts hidden and becomes visible only when the player reports
        // result 1 in onActivityResult.
        findViewById(R.id.broken_link).setVisibility(View.GONE);
    }

    private void callDetailService(String detailUrl) {
        if (movie != null) return;
        Log.d("BASE URL", detailUrl);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        // Reset first, so that when no new dialog is shown the response handlers never dismiss a
        // dialog left over from an earlier call.
        progressDialog = null;
        if (!dontShowProgress) {
            progressDialog = (MovieDialogFragment) onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
        }
        // The result comes back to this activity, tagged MOVIE_DETAIL_DOWNLOAD, through
        // onServiceResponse or onErrorResponse.
        GenericServiceHandler handler = new GenericServiceHandler(this, MovieDetailActivity.this, ServiceOperation.MOVIE_DETAIL_DOWNLOAD, detailUrl, "", headers,
                GET, false, "", "");
        handler.execute();
    }

    /**
     * Closes the progress dialog. A failed detail download leaves nothing to show, so the error
     * dialog, whose OK closes this screen, follows.
     */
    @Override
    public void onErrorResponse(String message, ServiceOperation so) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (so == ServiceOperation.MOVIE_DETAIL_DOWNLOAD) {
            onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onErrorResponse(Throwable error, ServiceOperation so) {
        // String.valueOf gives the throwable's toString text, or "null" for a null error, so both
        // error paths end in the same dialog logic.
        onErrorResponse(String.valueOf(error), so);
    }

    @Override
    public void onClick(View v) {
        // Views whose ids are not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.play:
            case R.id.play_top:
                launchPlayer();
                break;
            case R.id.share:
                // Hands movieText to any app that accepts a plain-text ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, movieText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
        }
    }

    private void launchPlayer() {
        progressDialog = (MovieDialogFragment) onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, "We are fetching movie server detail. We will redirect you to available link soon.");
        // The worker thread does no work of its own and only posts back to the UI thread, so the
        // dialog appears and is then dismissed just before the player starts.
        new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(MovieDetailActivity.this, ExoPlayerActivityNew.class);
                        intent.putExtra("movie_url", movieUrl);
                        intent.putExtra("name", movieName);
                        // onActivityResult matches request code 200 to read the player's outcome.
                        startActivityForResult(intent, 200);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            }
        }.start();
    }


    @Override
    public void onServiceResponse(ServiceResponse response, ServiceOperation so) {
        try {
            Log.e("progressDialog", progressDialog + " value");
            try {
                // isVisible avoids dismissing a dialog that was never shown or is already gone.
                // Any failure here is swallowed, so parsing still runs.
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            if (so == ServiceOperation.MOVIE_DETAIL_DOWNLOAD) {
                org.jsoup.nodes.Document doc = Jsoup.parse(response.toString());
                // Each [class=...] selector needs the whole class attribute to equal the given
                // string, so classes that change order or gain a member give an empty selection.
                // Elements.attr reads the first matching element, while text() joins the text of
                // all matches with spaces.
                Elements el1 = doc.select("a[class=btn-element btn btn-fullcolor btn-block btn-fullwidth]");
                movieUrl = el1.attr("href");
                el1 = doc.select("img[class=attachment-shop_single wp-post-image]");
                movieImageUrl = el1.attr("src");
                el1 = doc.select("h2[class=subheader-maintitle]");
                movieName = el1.text();
                el1 = doc.select("div[class=portfolio-item-desc-inner]").select("p");
                movieDescription = el1.text();
                el1 = doc.select("div[class=poster_images]").select("span[class=MovieRatings]");
                movieRatings = el1.text();
                el1 = doc.select("div[class=poster_images]").select("span[class=MovieQuality]");
                movieQuality = el1.text();
                // setUpUI reads the fields set just above, and it also starts the related
                // download.
                setUpUI(movie);
            } else if (so == ServiceOperation.RELATED_MOVIE_DOWNLOAD) {
                mRelatedMoviesList.removeAll(mRelatedMoviesList);
                org.jsoup.nodes.Document doc = Jsoup.parse(response.toString());
                // The card count drives the loop. Each field is taken by index i from its own
                // list, so link, image and rating are assumed to line up one to one with the
                // cards; the ratings are those inside the cards, not the movie's own. eq(i) past
                // the end gives an empty selection, whose attr and text are "".
                int numberResults = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();
                for (int i = 0; i < numberResults; i++) {
                    Movie mv = new Movie();
                    Elements el1 = doc.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]").select("a").eq(i);
                    String href = el1.attr("href");
                    Elements el2 = doc.select("img[class=img-responsive offer-banners-img]").select("img").eq(i);
                    String rating = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").select("span[class=MovieRatings]").eq(i).text();
                    mv.setMovieRating(rating);
                    // href is taken as relative to the base URL: base "B/" and href "m/1" give
                    // "B/m/1", and an empty href leaves just the base.
                    mv.setMovieUrl(Config.getInstance().getBaseURL() + href);
                    mv.setBigThumbnail(el2.attr("src"));
                    mv.setMovieName(el1.attr("title"));
                    mRelatedMoviesList.add(mv);
                }
                Log.d("cccc home", "elementsize--336-> " + mRelatedMoviesList.size());
                // With no cards, the RecyclerView keeps whatever adapter it already had, or none.
                if (mRelatedMoviesList.size() > 0) {
                    setRelatedMoviesAdapter(mRelatedMoviesList);
                }
            }
        } catch (Exception e) {
            // A parse or UI failure shows a toast instead of crashing; fields set before the
            // failure keep their new values.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong...", Toast.LENGTH_LONG).show();
        }
    }

    private void setRelatedMoviesAdapter(ArrayList<Movie> list) {
        String key = "oldies";
        mRelatedImageAdapter = new ImageAdapter(this, list, relatedRecyclerView, key, false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        relatedRecyclerView.setLayoutManager(llm);
        // This horizontal manager replaces the vertical one set just above, so the related movies
        // scroll sideways.
        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedRecyclerView.setAdapter(mRelatedImageAdapter);
        relatedRecyclerView.setHasFixedSize(true);
    }

    public void setUpUI(Movie movie) {
        setImage(movie, false);
        TextView name = findViewById(R.id.movie_name);
        name.setText(movieName);
        TextView ratings = findViewById(R.id.rating_tv);
        ratings.setText(movieRatings);
        TextView quality = findViewById(R.id.release_year);
        quality.setText("MovingQuality:- " + movieQuality);
        // Starts the second download on the same movieId URL. The cards on that page are scraped
        // in the RELATED_MOVIE_DOWNLOAD branch of onServiceResponse.
        getRelatedMovies(ServiceOperation.RELATED_MOVIE_DOWNLOAD, movieId);
        ExpandableTextView description = findViewById(R.id.expand_text_view);
        description.setText(movieDescription);
    }

    public void getRelatedMovies(ServiceOperation so, String relatedUrl) {
        Log.d("BASE URL", relatedUrl);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        GenericServiceHandler handler = new GenericServiceHandler(this, this, so, relatedUrl, "", headers,
                GET, false, "", "");
        handler.execute();
    }

    public void setImage(Movie movie, boolean isFullUrl) {
        // Glide decodes movieImageUrl to a Bitmap and calls onResourceReady on the main thread
        // when done. The bitmap becomes the background of R.id.bg, and the zoom starts only then.
        Glide.with(this).load(movieImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                findViewById(R.id.bg).setBackground(drawable);
                zoom();
            }
        });
    }

    public void zoom() {
        // Scales from 2x to 1x on both axes around the view's centre (0.5 of its own width and
        // height) over 12000 ms, i.e. 12 seconds. With no fill setting, the view ends at its
        // normal 1x size.
        ScaleAnimation scale = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(12000);
        findViewById(R.id.bg).startAnimation(scale);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Error Code", resultCode + "");
        // 1: playback failed, 2: playback cancelled with back
        if (requestCode == 200 && resultCode == 1) {

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            findViewById(R.id.broken_link).setVisibility(View.VISIBLE);

            try {
                // The first branch needs an SDK below LOLLIPOP and an m3u8 link. A null movie or
                // URL throws here and is caught below, which shows the same dialog.
                if (currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP && (movie.getMovieUrl().toLowerCase().endsWith("m3u8") || movie.getMovieUrl1() != null && movie.getMovieUrl1().toLowerCase().endsWith("m3u8"))) {
                    onScreenChange(-1, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT, "CONFIRMATION_DIALOG_FRAGMENT", false, "We are unable to play this movie.\nMay be because movie format is not supported on your phone/Tablet or this link is broken.");

                } else {
                    onScreenChange(-1, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT, "CONFIRMATION_DIALOG_FRAGMENT", false, "We are unable to play this movie.\nMay be because movie format is not supported on your phone/Tablet or this link is broken.");
                }
            } catch (Exception ex) {
                onScreenChange(-1, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT, "CONFIRMATION_DIALOG_FRAGMENT", false, "We are unable to play this movie.\nMay be because movie format is not supported on your phone/Tablet or this link is broken.");
            }
        } else if (requestCode == 200 && resultCode != 2) {
            onScreenChange(-1, OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT, "CONFIRMATION_DIALOG_FRAGMENT", false, "This link is not broken, you have pressed back button and cancelled the streaming!");
        }
    }

    public void showInterstitialAd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        // Uses Config's ad unit, trimmed, when it is non-null, and otherwise the one in the string
        // resources.
        mInterstitialAd.setAdUnitId(Config.getInstance().getAD_UNIT_FULL() != null ? Config.getInstance().getAD_UNIT_FULL().trim() : getString(R.string.interstitial_ads));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The ad is shown as soon as it finishes loading. If loading fails nothing appears, since
        // only onAdLoaded is overridden.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }
}
