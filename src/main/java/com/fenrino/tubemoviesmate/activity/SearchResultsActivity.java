/*
 * Runs a text search against the site and lists the results. initElement reads the search_query
 * extra, and callSearchService builds the msearch.php URL, shows a progress dialog and starts a
 * SEARCH_VIDEO_BY_NAME download. onServiceResponse dismisses the dialog, scrapes each result card
 * from the returned HTML into a Movie and hands the list to a new SearchListAdapter. A query
 * submitted from the toolbar SearchView repeats the same call and is logged to Firebase Analytics.
 * Both error paths end in a single no-search dialog.
 */
package com.fenrino.tubemoviesmate.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.adapter.SearchListAdapter;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class SearchResultsActivity extends BaseActivity implements IServiceResponseHandler {
    private RecyclerView mRecyclerView;
    private String searchQuery;
    /**
     * Holds the progress dialog and, after an error, the no-search dialog, so the next dismiss
     * closes whichever one is current.
     */
    private MovieDialogFragment progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private final String TAG = "Search Movie Screen";
    /**
     * Reused across searches: it is emptied in place and refilled on each response, then passed to
     * a new adapter.
     */
    private ArrayList<Movie> mSearchMoviesList = new ArrayList<Movie>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_subcat);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home_white_24dp);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_activity_layout,
                (ViewGroup) findViewById(R.id.main));
        ((LinearLayout)findViewById(R.id.parent)).addView(view);
        ActivityHolder.getInstance().getActivities().add(SearchResultsActivity.this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearActivity();
            }
        });
        // initElement both finds the result list and starts the first search, so it has to run
        // after the search layout is added above.
        initElement();
        showInterstitialAd();
    }

    public void showInterstitialAd(){
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        // Uses Config's ad unit, trimmed, when it is non-null, and otherwise the string resource.
        // The ad is shown as soon as it loads, and nothing appears if loading fails.
        mInterstitialAd.setAdUnitId(Config.getInstance().getAD_UNIT_FULL()!= null ? Config.getInstance().getAD_UNIT_FULL().trim() : getString(R.string.interstitial_ads));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }
    @Override
    public void registerListeners() {

    }

    @Override
    public void initElement() {
        mRecyclerView = findViewById(R.id.searched_movies);
        // The starting intent must carry extras. A missing search_query gives null, which
        // Uri.encode passes through, so both the URL and the label read "null".
        searchQuery = getIntent().getExtras().getString("search_query");
        callSearchService(searchQuery);
    }

    private void callSearchService(String query) {
        String searchUrl = getMovieByNameVideoUrl(query);
        Log.d("BASE URL", searchUrl);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TextView textView = findViewById(R.id.search_text);
        textView.setText("Searched movie title : " + query);
        // A new progress dialog is shown for every search, including ones submitted from the
        // SearchView.
        progressDialog = (MovieDialogFragment) onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
        // The result comes back tagged SEARCH_VIDEO_BY_NAME through onServiceResponse or one of
        // the onErrorResponse overloads.
        GenericServiceHandler handler = new GenericServiceHandler(this, SearchResultsActivity.this, ServiceOperation.SEARCH_VIDEO_BY_NAME, searchUrl, "", headers,
                GET, false, "", "");
        handler.execute();
    }


    /**
     * Example: base "B/" and query "Up" give "B/msearch.php?q=&searchquery=Up&q=M". The query is
     * percent-encoded, so "A & B" goes as "A%20%26%20B".
     */
    public String getMovieByNameVideoUrl(String movieName) {
        StringBuilder sb = new StringBuilder();
        sb.append(Config.getInstance().getBaseURL());
        sb.append("msearch.php?q=&searchquery=");
        sb.append(Uri.encode(movieName));
        sb.append("&q=M");
        return sb.toString();
    }

    @Override
    public void onErrorResponse(String message, ServiceOperation so) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The message argument is not displayed; the dialog always shows
        // R.string.something_went_wrong. The returned fragment is stored in progressDialog, so the
        // next response dismisses it.
        progressDialog = (MovieDialogFragment) onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
    }

    @Override
    public void onErrorResponse(Throwable error, ServiceOperation so) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The text passed here is not what the user sees, because the String overload dismisses
        // the dialog again and then shows its own resource string.
        onErrorResponse("This may be because of you internet connectivity or our server is down. :( ", so);
    }

    /**
     * A new SearchListAdapter is built for each result set, and it also receives the current
     * searchQuery.
     */
    public void setAdapter(RecyclerView recyclerView, ArrayList<Movie> data) {
        SearchListAdapter adapter = new SearchListAdapter(this, recyclerView, data, searchQuery);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back first closes an open navigation drawer; it leaves the screen only when the drawer
        // is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.only_search_action_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("Search", "SearchOnQueryTextSubmit: " + query);
                // searchQuery is updated before the call, so the new adapter and the analytics
                // event both use the submitted text.
                searchQuery = query;
                // Iconifying the SearchView and collapsing its menu item close the search field
                // before the new results load.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                MenuItemCompat.collapseActionView(searchItem);
                searchView.setIconified(true);
                callSearchService(query);
                setAnalytics();
                // Returning false leaves SearchView free to run its own default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }

    private void setAnalytics() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, searchQuery);
        // Logs a SELECT_CONTENT event whose ITEM_NAME is the query.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        //setting analytics support
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // A session counts only after 20000 ms (20 s) of engagement and ends after 500 ms of
        // inactivity.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);

        /*** Setting the user properties ***/
        mFirebaseAnalytics.setUserProperty(TAG, searchQuery);
    }

    @Override
    public void onServiceResponse(ServiceResponse response, ServiceOperation so) {
        try {
            // The dismissal sits in its own try, so a failure here, such as a null dialog, never
            // stops the parse below.
            progressDialog.setCancelable(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
        }
        // Parse failures are swallowed silently. The dialog has already been dismissed, so the
        // screen then shows no new results.
        try {
            if (so == ServiceOperation.SEARCH_VIDEO_BY_NAME) {
                mSearchMoviesList.removeAll(mSearchMoviesList);
                org.jsoup.nodes.Document doc = Jsoup.parse(response.toString());
                // One Movie is built per result card. Link, title and image are taken by index i
                // from their own selections, so they must line up with the cards, and eq(i) past
                // the end yields "" values.
                int numberResults = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();
                Log.d("cccc Search", "elementsize--235-> "+numberResults);

                for (int i = 0; i < numberResults; i++) {
                    Movie mv = new Movie();
                    Elements el1 = doc.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]").select("a").eq(i);
                    String href = el1.attr("href");
                    Log.d("cccc Search", "elementsize--242-> "+href);
                    Log.d("cccc Search", "elementsize--243-> "+el1.attr("title"));
                    Elements el2 = doc.select("img[class=img-responsive offer-banners-img]").select("img").eq(i);
                    Log.d("cccc Search", "imagelink--245-> "+el2.attr("src"));
                    // href is appended to the base URL, the same way the detail screen builds its
                    // related links.
                    mv.setMovieUrl(Config.getInstance().getBaseURL()+href);
                    mv.setBigThumbnail(el2.attr("src"));
                    mv.setMovieName(el1.attr("title"));
                    mSearchMoviesList.add(mv);
                }
                Log.d("cccc Search", "elementsize--310-> "+mSearchMoviesList.size());
                // The adapter is set even when no card matched, which shows an empty list.
                setAdapter(mRecyclerView, mSearchMoviesList);
            }

        } catch (Exception e) {
        }

    }


    public void setHollywoodAdapter(ArrayList<Movie> searchedMovies) {
    }
}
