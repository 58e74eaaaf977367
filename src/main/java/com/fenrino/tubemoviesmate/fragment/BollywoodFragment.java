/*
 * Shows Bollywood movies from the server in a two-column grid, filtered by a year spinner and a
 * genre spinner, and loads more pages as the user scrolls. Each request goes through callServer to
 * getMovieListInfo, which builds a listing URL and starts a GenericServiceHandler. The HTML reply
 * comes back to onServiceResponse, which scrapes movie cards with Jsoup into mBollywoodMoviesList
 * and appends them to the adapter. currentPage, isLoading and isLastPage are shared by the scroll
 * listener, the spinner handlers and the response callbacks. onStart resets the filters and loads
 * page one, a filter change restarts at page one, and scrolling asks for the next page.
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

public class BollywoodFragment extends Fragment implements IServiceResponseHandler {

    private BaseActivity mBaseActivity;
    private View mView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private PaginationAdapter adapter;
    private MovieDialogFragment progressDialog;
    /**
     * Buffer for the movies of a single response. It is emptied before each request and its whole
     * content is appended to the adapter, so the adapter, not this list, accumulates the pages.
     */
    private ArrayList<Movie> mBollywoodMoviesList = new ArrayList<>();
    private String genre,selectedYear;
    private static String TAG = "Bollywood Fragment";

    /**
     * Page number sent to the server. It starts at 1, is set back to 1 on any filter change or in
     * onStart, and goes up by one for each scroll-triggered load.
     */
    private int currentPage = 1;
    /**
     * True while a scroll-triggered page is being fetched. setAdapter and onErrorResponse clear
     * it, and the scroll listener reads it so it does not ask twice.
     */
    private boolean isLoading = false;
    /**
     * Set when a page yields no movies. Only a page-1 request in getMovieListInfo clears it again.
     */
    private boolean isLastPage = false;
    private boolean isFirstPage = false;
    private Spinner yearSpinner,genreSpinner;

    public static final BollywoodFragment newInstance() {
        BollywoodFragment mBollywoodFragment = new BollywoodFragment();
        Bundle bundle = new Bundle(2);
        mBollywoodFragment.setArguments(bundle);
        return mBollywoodFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_movies, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        // Keeps this fragment instance, with its paging fields, across configuration changes,
        // while the views are still rebuilt here.
        setRetainInstance(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mBaseActivity);
        mRecyclerView = mView.findViewById(R.id.searched_movies);
        progressBar = mView.findViewById(R.id.main_progress);
        progressBar.setVisibility(View.GONE);

        adapter = new PaginationAdapter(getActivity(),false);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        isFirstPage = true;

        yearSpinner = mView.findViewById(R.id.year_spinner);
        genreSpinner=mView.findViewById(R.id.language_spinner);

        // Both spinners start on entry 0, which the listeners below treat as no filter.
        yearSpinner.setSelection(0,false);
        genreSpinner.setSelection(0,false);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Entry 0 clears the year filter to an empty string, and any other entry sends its
                // own text. Either way the listing restarts at page 1, with the buffer and adapter
                // emptied and a progress dialog shown before the request.
                if (adapterView.getSelectedItemPosition() != 0) {
                    currentPage = 1;
                    mBollywoodMoviesList.removeAll(mBollywoodMoviesList);
                    adapter.clear();
                    selectedYear = adapterView.getItemAtPosition(i).toString();
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre,selectedYear, currentPage);
                } else {
                    currentPage = 1;
                    mBollywoodMoviesList.removeAll(mBollywoodMoviesList);
                    adapter.clear();
                    selectedYear = "";
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre,selectedYear, currentPage);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Mirrors the year handler for the genre: entry 0 sends an empty genre, any other
                // entry sends its text, and the request keeps the current year.
                if (adapterView.getSelectedItemPosition() != 0) {
                    currentPage = 1;
                    mBollywoodMoviesList.removeAll(mBollywoodMoviesList);
                    adapter.clear();
                    genre = adapterView.getItemAtPosition(i).toString();
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre,selectedYear, currentPage);
                } else {
                    currentPage = 1;
                    mBollywoodMoviesList.removeAll(mBollywoodMoviesList);
                    adapter.clear();
                    genre = "";
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre,selectedYear, currentPage);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener reads isLastPage and isLoading through these overrides. loadMoreItems marks
        // a load in progress and bumps the page before fetching, so a failed fetch has to undo
        // both in onErrorResponse.
        mRecyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage = currentPage + 1;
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


        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        yearSpinner.setSelection(0);
        genreSpinner.setSelection(0);

        mBollywoodMoviesList.removeAll(mBollywoodMoviesList);

        if (adapter != null) {
            adapter.clear();
        }

        // onStart requests year 2018 with no genre filter, while picking spinner entry 0 later
        // sends an empty year instead.
        genre = "";
        selectedYear = "2018";
        currentPage = 1;
        Log.d(TAG, "onStart call 175 ");
        loadFirstPage();
        setAnalytics();
    }
    /**
     * Logs a select_content event and a user property keyed by TAG, both carrying the current
     * genre, which is empty when called from onStart. It also sets a 20000 ms minimum session and
     * a 500 ms session timeout.
     */
    private void setAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, genre);
        mFirebaseAnalytics.logEvent("select_content", bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserProperty(TAG, genre);
    }

    /**
     * Builds the listing URL from the filters and the page. For example, page 2, year 2018 and an
     * empty genre give
     * allmovies.php?page=2&entries=64&Category=Bollywood&year=2018&Genre=&sort=DESC&w=grid after
     * the base URL. Only spaces are escaped, as %20, and every other character is sent as is.
     */
    private void getMovieListInfo(String genre,String selectedYear,int page) {
        String thisYearUrl = (Config.getInstance().getBaseURL() +
                "allmovies.php?page="+page +
                "&entries=64" +
                "&Category=Bollywood" +
                "&year="+selectedYear +
                "&Genre="+genre +
                "&sort=DESC" +
                "&w=grid")
                .replaceAll(" ", "%20");

        HashMap<String, String> requestHeader = new HashMap<>();
        requestHeader.put("Accept", "*/*");
        // A first page starts the listing again, so paging may go past an earlier end.
        if (page == 1) {
            isLastPage = false;
            isLoading = false;
        }
        // A newer request cancels the one in flight, so only the latest filter's page arrives.
        if (serviceCall != null) {
            serviceCall.cancel(false);
        }
        // The fragment is passed as the handler, so the reply arrives in onServiceResponse or in
        // one of the onErrorResponse methods. The call is kept in serviceCall so the next request
        // can cancel it.
        serviceCall = new GenericServiceHandler(mBaseActivity, this, ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD, thisYearUrl, "", requestHeader, GET, false, "", "");
        serviceCall.execute();
    }

    private String getThisYearUrl(String year) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Config.getInstance().getBaseURL());
        urlBuilder.append("/getThisYear/");
        urlBuilder.append(year);
        return urlBuilder.toString();
    }

    private void callServer(String genre,String selectedYear,int page) {
        getMovieListInfo(genre,selectedYear, page);
    }

    ProgressBar progressBar;
    private GenericServiceHandler serviceCall;


    @Override
    public void onServiceResponse(ServiceResponse serviceResponse, ServiceOperation serviceOperation) {
        // Hiding the bar and the dialog is wrapped so that any exception there is ignored and
        // parsing still runs.
        try {
            progressBar.setVisibility(View.GONE);
            progressDialog.setCancelable(true);
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {

        }
        // The reply's text is parsed as HTML, and the number of card divs sets how many movies are
        // read. Each [class=...] selector matches the whole class attribute exactly, so a card
        // with its classes in another order or with an extra class is not counted.
        Document doc = Jsoup.parse(serviceResponse.toString());
        int size = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();
        for (int i = 0; i < size; i++) {

            Movie movie = new Movie();
            // The link, thumbnail and rating are taken from document-wide lists by the same index
            // i, so they only pair up while each card has one of each. A missing element gives an
            // empty Elements, whose attr and text return empty strings.
            Elements links = doc   .select("a[class=btn-element btn btn-fullcolor btn-xs myyear]")
                    .select("a")
                    .eq(i);
            String movieUrl = links.attr("href");
            Elements movieThumb = doc
                    .select("img[class=img-responsive offer-banners-img]")
                    .select("img")
                    .eq(i);
            String  movieRating = doc
                    .select("span[class=MovieRatings]")
                    .eq(i).text();

            movie.setMovieRating(movieRating);
            movie.setMovieUrl(movieUrl);
            movie.setBigThumbnail(movieThumb.attr("src"));
            // The link's title supplies the name, its href the movie URL, and the image src the
            // thumbnail.
            movie.setMovieName(links.attr("title"));

            mBollywoodMoviesList.add(movie);
        }
        Log.d(TAG, "size--291-> "+mBollywoodMoviesList.size());

        // An empty page marks the end of the listing, and the scroll listener stops asking for
        // more until a first page is requested again.
        if ( mBollywoodMoviesList.size() == 0 ){
            isLastPage = true;
        }else {
            setAdapter();
        }
    }
    /**
     * Clears the loading flag first so the scroll listener may ask for the next page, then appends
     * this response's movies to what the adapter already shows.
     */
    private void setAdapter() {
        isLoading = false;

        adapter.addAll(this.mBollywoodMoviesList);
    }

    @Override
    public void onErrorResponse(String err, ServiceOperation serviceOperation) {
        // A failed next page is asked for again by the next scroll.
        if (isLoading) {
            isLoading = false;
            // For example, a failed page 3 sets currentPage back to 2, so the next scroll asks for
            // page 3 again. A failed filter or first-page request leaves isLoading false and the
            // page unchanged.
            currentPage -= 1;
        }
        try {
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }
        // The same error dialog is shown for every failure, whatever the message.
        mBaseActivity.onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
    }

    /**
     * Network exceptions take the same path as error messages, so paging state and progress views
     * are reset the same way.
     */
    @Override
    public void onErrorResponse(Throwable throwable, ServiceOperation serviceOperation) {
        onErrorResponse("your internet or our server is down :(", serviceOperation);
    }

    /**
     * Shows the blocking progress dialog and fetches currentPage, which onStart has just set to 1.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
        callServer(genre,selectedYear, currentPage);
    }

    /**
     * Uses the progress bar at the bottom instead of the dialog, and empties the buffer so the
     * response holds only the new page. When isLastPage is set, no request is sent.
     */
    private void loadNextPage() {
        try {
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        Log.d(TAG, "loadNextPage: " + currentPage);

        mBollywoodMoviesList.removeAll(mBollywoodMoviesList);
        if (!isLastPage)
            callServer(genre,selectedYear, currentPage);
    }
}
