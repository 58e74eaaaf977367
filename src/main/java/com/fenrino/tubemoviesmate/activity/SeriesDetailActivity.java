/*
 * Shows one series. It sends the series page request, parses the returned HTML with Jsoup into
 * seasons and episodes, and fills a horizontal episode list, a season spinner, the title, an
 * expandable description and a zooming poster background. onCreate builds the layout, starts the
 * request and loads an interstitial ad. When the GenericServiceHandler reply arrives,
 * onServiceResponse or onErrorResponse runs, and each first dismisses any progress dialog that
 * callDetailService opened. Parsed results are kept in fields that these callbacks share:
 * seriesName, seriesDescription, mSeriesList, hashMapSeries and seriesListNumber.
 */
package com.fenrino.tubemoviesmate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.adapter.EpisodeImageAdapter;
import com.fenrino.tubemoviesmate.fragment.MovieDialogFragment;
import com.fenrino.tubemoviesmate.listners.ActivityHolder;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.pojo.Series;
import com.fenrino.tubemoviesmate.pojo.SeriesDetail;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SeriesDetailActivity extends BaseActivity implements IServiceResponseHandler, View.OnClickListener {

    private String language;
    private String movieId;
    private String movieUrl;
    private String movieName;
    private String movieText;

    private SeriesDetail mSeriesDetail;
    private List<String> seriesListNumber;
    int counter=0;
    private MovieDialogFragment progressDialog;
    /**
     * True when the activity is recreated from saved state, so that the progress dialog is not
     * opened a second time.
     */
    private boolean dontShowProgress;
    private Spinner seriesSpinner;
    Series series;

    private String upGener;
    private String seriesName;
    private String seriesDescription;
    private String seriesImageUrl;
    private EpisodeImageAdapter mEpisodeImageAdapter;
    /**
     * Collects every episode parsed from the response, across all seasons, in document order.
     */
    private ArrayList<SeriesDetail> mSeriesList = new ArrayList<>();
    /**
     * Keys are season labels from the page; each value stored here is the mSeriesList instance
     * itself.
     */
    HashMap<String , ArrayList<SeriesDetail>> hashMapSeries = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means this is a recreation, for example after rotation, not a first
        // launch.
        if (savedInstanceState != null) {
            dontShowProgress = true;
        }
        Log.e("OnCreate", "OnCreate Called");

        setContentView(R.layout.drawer_subcat);

        language = getIntent().getExtras().getString("language");
         movieId = getIntent().getExtras().getString("series_id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home_white_24dp);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
        View mainView = inflater.inflate(R.layout.detailed_series_layout, (ViewGroup)this.findViewById(R.id.main));
        seriesSpinner = mainView.findViewById(R.id.series_spinner);

        LinearLayout linearLayout = findViewById(R.id.parent);
        linearLayout.addView(mainView);


        // The series_id extra is passed straight through as the request URL.
        String seriesId = getIntent().getExtras().getString("series_id");
        seriesImageUrl = getIntent().getExtras().getString("series_image_url");
        callDetailService(seriesId);
        // Registers this activity in the shared ActivityHolder list, presumably so that other code
        // can find it later.
        ActivityHolder.getInstance().getActivities().add(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clearActivity();
                try {
                    // Only a launch from a notification clears the task and opens the menu. Any
                    // exception here, such as missing extras, is ignored, so the click still runs
                    // clearActivity.
                    if (SeriesDetailActivity.this.getIntent().getExtras().getBoolean("fromNotification")) {
                        finishAffinity();
                        startActivity(new Intent(SeriesDetailActivity.this, MenuActivity.class));
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    }
                } catch (Exception ex) {

                }

            }
        });
        initElement();
        registerListeners();
        showInterstitialAd();

    }

    /**
     * The request is only sent while the series field is null. detailUrl is used as-is as the GET
     * target.
     */
    private void callDetailService(String detailUrl) {
        if (series == null) {
            Log.d("BASE URL", detailUrl);
            HashMap<String, String> header = new HashMap<>();
            header.put("Accept", "*/*");
            progressDialog = null;
            if (!dontShowProgress) {
                // The dialog is kept in progressDialog so that whichever response callback runs
                // can dismiss it.
                progressDialog = (MovieDialogFragment) onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
            }
            // The response is delivered to this activity's onServiceResponse or onErrorResponse,
            // tagged MOVIE_DETAIL_DOWNLOAD.
            new GenericServiceHandler(this,  this,ServiceOperation.MOVIE_DETAIL_DOWNLOAD,detailUrl,"",header,GET,false,"","").execute();
        }
    }

    /**
     * Appends the id to a fixed API path. For example, id 42 gives ".../getDetailedSeries/42".
     */
    private String getDetailVideoUrl(String id) {
        return "http://series-api.example/v2/getDetailedSeries/" + id;
    }

    @Override
    public void initElement() {


    }

    @Override
    public void onServiceResponse(ServiceResponse result, ServiceOperation serviceOperation) {

         // A failed dismiss, for example after the activity state is saved, is swallowed so that
         // parsing still runs.
         try {
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        try {
            seriesListNumber = new ArrayList<String>();
            Document doc = Jsoup.parse(result.toString());
            // Attribute selectors match the whole class string exactly, so a div carrying any
            // extra class is not picked up.
            Elements seasonList = doc.select("div[class=col-md-3 col-sm-12]");
            Elements episodeList = doc.select("div[class=col-md-9 col-sm-12]");
            seriesName = doc.select("h2[class=subheader-maintitle]").text();
            seriesDescription = doc.select("div[class=overview]").select("p").text();

            // Season blocks and episode blocks are paired by index: the i-th season label goes
            // with the i-th episode block.
            int listCount = seasonList.size();
            for(int i = 0;i<listCount;i++) {
                // Episode labels come from the block's text split on single spaces. Text "1 2 3"
                // gives three episodes, and an empty block gives one episode whose label is "".
                String[] episodeSequenceList = episodeList.eq(i).text().trim().split(" ");
                Elements episodeUrlList = episodeList.eq(i).select("a");
                seriesListNumber.add(seasonList.eq(i).text());
                for (int sequence = 0; sequence < episodeSequenceList.length; sequence++) {
                    mSeriesDetail = new SeriesDetail();

                    String episodeSequence =episodeSequenceList[sequence];
                    // The label at position n is paired with the n-th link in the block. If there
                    // are fewer links than labels, eq yields no element and attr returns "".
                    String episodeUrl = episodeUrlList.eq(sequence).attr("href");


                    mSeriesDetail.setEpisodeId(episodeUrl);
                    mSeriesDetail.setEpisodeName(seriesName);
                    mSeriesDetail.setEpisodeSequence(episodeSequence);
                    mSeriesDetail.setSeason(seasonList.eq(i).text());
                    mSeriesList.add(mSeriesDetail);
                    setUpAdapter(mSeriesList);
                }
                // Stored once per season after all of that season's episodes have been added.
                hashMapSeries.put(seasonList.eq(i).text(),mSeriesList);
                setUpUI(series);
            }
            // Spinner entries are the season labels in page order.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, seriesListNumber);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            seriesSpinner.setAdapter(adapter);


        } catch (
                Exception e)

        {
            // Any failure while parsing leaves whatever was already filled in place and only shows
            // a toast.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong...", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onErrorResponse(Throwable nativeErrorResponse, ServiceOperation serviceOperation) {
        // String.valueOf turns a null Throwable into "null", so the String overload always
        // receives a value.
        onErrorResponse(String.valueOf(nativeErrorResponse), serviceOperation);
    }

    @Override
    public void onErrorResponse(String str, ServiceOperation serviceOperation) {
        try {
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        // Failures show the no-search dialog with the generic error text instead of leaving an
        // empty screen.
        onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
    }

    @Override
    public void registerListeners() {

    }

    /**
     * Builds a new adapter over the given list each time it is called. The adapter also gets the
     * video_type and language extras and the poster URL.
     */
    @SuppressLint("WrongConstant")
    private void setUpAdapter(ArrayList<SeriesDetail> episodes) {
        RecyclerView episodeListView = findViewById(R.id.popular_movies);


        mEpisodeImageAdapter = new EpisodeImageAdapter(this, episodes, episodeListView, getIntent().getExtras().getString("video_type"), getIntent().getExtras().getString("language"),seriesImageUrl);

        episodeListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // This horizontal manager replaces the one set on the line above, so the episode list
        // scrolls sideways.
        episodeListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeListView.setAdapter(mEpisodeImageAdapter);

    }

    /**
     * Fills the title and the expandable description from the fields set during parsing, then
     * starts the poster load.
     */
    public void setUpUI(Series series) {
        setImage(series, false);
        TextView textView = findViewById(R.id.movie_name);
        textView.setText(seriesName);
        ExpandableTextView expandableTextView = findViewById(R.id.expand_text_view);
        expandableTextView.setText(seriesDescription);
    }

    /**
     * Both parameters are ignored. It loads seriesImageUrl as a bitmap, uses it as the background
     * of the bg view, and then starts zoom.
     */
    public void setImage(final Series series, boolean fromFile) {
        final ImageView poster = findViewById(R.id.movie_poster);

        Glide.with(this).load(seriesImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable background = new BitmapDrawable(getResources(), resource);
                findViewById(R.id.bg).setBackground(background);
                zoom();


            }
        });


    }

    /**
     * An open navigation drawer takes the first back press. Only when it is closed does back leave
     * the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The share button sends movieText as plain text through the system share chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, movieText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void zoom() {
        // Scales the background from 2x down to 1x around its centre over 12 000 ms, giving a slow
        // zoom-out.
        Animation scale = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(12*1000);
        findViewById(R.id.bg).startAnimation(scale);

    }

    public void showInterstitialAd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        // The ad unit from Config, filled by SplashActivity from remote config, takes priority.
        // The string resource is used only when Config holds null.
        mInterstitialAd.setAdUnitId(Config.getInstance().getAD_UNIT_FULL() != null ? Config.getInstance().getAD_UNIT_FULL().trim() : this.getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The ad is shown as soon as it finishes loading, whatever the user is doing on the screen
        // at that moment.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });

    }


}
