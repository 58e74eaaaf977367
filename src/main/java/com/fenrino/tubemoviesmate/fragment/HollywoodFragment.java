/*
 * Shows Hollywood movies in a two-column grid, fetched one page at a time from a server whose HTML
 * response is scraped with Jsoup. Changing either spinner, and every onStart, resets to page 1,
 * clears the list and adapter, shows a progress dialog and requests that page. Scrolling near the
 * end of the grid advances currentPage and requests the next page. Every request goes through
 * getMovieListInfo, which cancels any request still running; results arrive in onServiceResponse
 * or onErrorResponse. isLoading, isLastPage and currentPage are shared between the scroll listener
 * and these handlers.
 */
package com.fenrino.tubemoviesmate.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.adapter.PaginationAdapter;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.PaginationScrollListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Fragment listing Hollywood movies, filterable by year and genre, with paginated loading.
 */
public class HollywoodFragment extends Fragment implements IServiceResponseHandler {


    /**
     * Used as the log tag and also as the user-property name in setAnalytics.
     */
    private final String TAG = "Hollywood Fragment";
    /**
     * Holds only the movies parsed from the latest response; the adapter keeps the accumulated
     * listing.
     */
    public ArrayList<Movie> mHollywoodMoviesList = new ArrayList<>();
    private View mView;
    private RecyclerView mRecyclerView;
    private BaseActivity mBaseActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private MovieDialogFragment progressDialog;
    private Spinner genreSpinner, yearSpinner;
    private PaginationAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Both go straight into the query string; an empty string leaves that parameter empty in the
     * URL.
     */
    private String genre, selectedYear;
    ProgressBar progressBar;

    /**
     * Set to 1 when the filter changes, raised by the scroll listener, and lowered again when a
     * next-page request fails.
     */
    private int currentPage = 1;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean isFirstPage = false;

    /**
     * The attached Bundle is empty; no arguments are put into it.
     */
    public static final HollywoodFragment newInstance() {
        HollywoodFragment fragmentFirst = new HollywoodFragment();
        Bundle args = new Bundle(2);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_movies, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        // Keeps this instance and its fields across configuration changes while the view is
        // rebuilt.
        setRetainInstance(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mBaseActivity);

        mRecyclerView = mView.findViewById(R.id.searched_movies);
        progressBar = mView.findViewById(R.id.main_progress);
        progressBar.setVisibility(View.GONE);

        adapter = new PaginationAdapter(getActivity(), false);

        // The same manager is passed to the scroll listener, which uses it to detect the end of
        // the list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        isFirstPage = true;

        yearSpinner = mView.findViewById(R.id.year_spinner);
        genreSpinner = mView.findViewById(R.id.language_spinner);

        yearSpinner.setSelection(0, false);
        genreSpinner.setSelection(0, false);


        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means no year filter and sets selectedYear to an empty string. Both
                // branches restart the listing at page 1 with the current genre. For example,
                // picking position 3 sets selectedYear to that item's text.
                if (parent.getSelectedItemPosition() != 0) {
                    currentPage = 1;
                    mHollywoodMoviesList.removeAll(mHollywoodMoviesList);
                    adapter.clear();
                    selectedYear = parent.getItemAtPosition(position).toString();
                    // The dialog is kept so that the response handlers can dismiss it.
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);
                } else {
                    currentPage = 1;
                    mHollywoodMoviesList.removeAll(mHollywoodMoviesList);
                    adapter.clear();
                    selectedYear = "";
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same reset as the year spinner: position 0 clears the genre, and any other
                // position uses the item's text.
                if (parent.getSelectedItemPosition() != 0) {
                    currentPage = 1;
                    mHollywoodMoviesList.removeAll(mHollywoodMoviesList);
                    adapter.clear();
                    genre = parent.getItemAtPosition(position).toString();
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);
                } else {
                    currentPage = 1;
                    mHollywoodMoviesList.removeAll(mHollywoodMoviesList);
                    adapter.clear();
                    genre = "";
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // isLoading is set before the page is advanced, and the response and error handlers clear
        // it again.
        mRecyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // If page 2 fails, onErrorResponse puts currentPage back to 1, so the next scroll
                // asks for page 2 again.
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        setAnalytics();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Runs on every start, including a return to this screen. The list and adapter are
        // emptied, both spinners go to position 0, and page 1 is loaded with an empty genre and
        // the year 2018.
        mHollywoodMoviesList.removeAll(mHollywoodMoviesList);
        if(adapter!=null)
            adapter.clear();
        yearSpinner.setSelection(0);
        genreSpinner.setSelection(0);
        genre = "";
        selectedYear = "2018";
        currentPage = 1;
        loadFirstPage();
    }

    /*send analytics*/
    private void setAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, genre);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: 20 seconds minimum session, 0.5 seconds timeout.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserProperty(TAG, genre);
    }

    /*Get Movie list*/
    private void getMovieListInfo(String genre, String year, final int page) {
        // Requests 64 entries per page, newest first. For example, page 2 with year "2018" and an
        // empty genre gives
        // "...allmovies.php?page=2&entries=64&Category=Hollywood&year=2018&Genre=&sort=DESC&w=grid".
        String url = Config.getInstance().getBaseURL() + "allmovies.php" + "?page=" + page + "&entries=64" + "&Category=Hollywood" + "&year=" + year + "&Genre=" + genre + "&sort=DESC" + "&w=grid";
        // Only spaces are encoded. A genre such as "Science Fiction" becomes "Science%20Fiction",
        // and other characters pass through unchanged.
        url = url.replaceAll(" ", "%20");
        Log.d("BASE URL--154-> ", url);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept", "*/*");
        // A first page starts the listing again, so paging may go past an earlier end.
        if (page == 1) {
            isLastPage = false;
            isLoading = false;
        }
        // A newer request cancels the one in flight, so only the latest filter's page arrives.
        if (serviceCall != null) {
            serviceCall.cancel(false);
        }
        serviceCall = new GenericServiceHandler(mBaseActivity, this, ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD, url, "", headerMap, GET, false, "", "");
        serviceCall.execute();
    }

    private GenericServiceHandler serviceCall;

    /*helper method*/
    private void callServer(String genre, String year, int currentPage) {
        getMovieListInfo(genre, year, currentPage);
    }

    /* Service response handler */
    @Override
    public void onServiceResponse(ServiceResponse serviceResponse, ServiceOperation requestType) {

        // Any exception while hiding the progress views is swallowed, so parsing still runs.
        try {
            progressBar.setVisibility(View.GONE);
            progressDialog.setCancelable(true);
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ignore) {

        }
        // The response is parsed as an HTML document.
        Document doc = Jsoup.parse(serviceResponse.toString());

        // Each card div counts as one movie. The [class=...] selector needs the whole class
        // attribute to equal this string, so a card with an extra class is not counted.
        int movieCount = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();
        for (int x = 0; x < movieCount; x++) {
            Movie movie = new Movie();
            // Link, thumbnail and rating are taken by index from three separate selections. They
            // line up only when every card holds exactly one of each. With 64 cards, x runs from 0
            // to 63.
            Elements link = doc.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]").select("a").eq(x);
            String urlOfLink = link.attr("href");
            Elements thumbnail = doc.select("img[class=img-responsive offer-banners-img]").select("img").eq(x);
            Elements rating = doc.select("span[class=MovieRatings]").eq(x);
            movie.setMovieRating(rating.text());
            movie.setMovieUrl(urlOfLink);
            movie.setBigThumbnail(thumbnail.attr("src"));
            movie.setMovieName(link.attr("title"));
            mHollywoodMoviesList.add(movie);
        }
        // A page with no movies marks the end of the listing, and loadNextPage stops requesting.
        if (mHollywoodMoviesList.size() == 0) {
            isLastPage = true;
        } else {
            setAdapter();
        }
    }

    private void setAdapter() {
        // isLoading is cleared here when a page returned movies, and also when a first page is
        // requested or a request fails.
        isLoading = false;
        // Appends only this page's movies, because the buffer was emptied before the request.
        adapter.addAll(mHollywoodMoviesList);
    }

    /* Service error response handler */
    @Override
    public void onErrorResponse(String errorMessage, ServiceOperation requestType) {
        // A failed next page is asked for again by the next scroll.
        if (isLoading) {
            isLoading = false;
            currentPage -= 1;
        }
        try {
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ignore) {

        }
        mBaseActivity.onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
    }

    @Override
    public void onErrorResponse(Throwable error, ServiceOperation requestType) {
        // Failures carrying a Throwable are passed to the string handler with a fixed text.
        onErrorResponse("your internet or our server is down :(", requestType);
    }

    /**
     * Called from onStart after the state has been reset, so it always requests page 1.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
        callServer(genre, selectedYear, currentPage);
    }

    private void loadNextPage() {
        try {
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {

        }

        Log.d(TAG, "loadNextPage: " + currentPage);
        // Emptied so that the next response adds only the new page to the adapter.
        mHollywoodMoviesList.removeAll(mHollywoodMoviesList);


        // Once an empty page has set isLastPage, scrolling raises currentPage but sends no
        // request.
        if (!isLastPage) {
            callServer(genre, selectedYear, currentPage);
        }
    }

}
