/*
 * Shows a two-column, paged grid of movies scraped from HTML listing pages, filtered by a year
 * spinner and a genre spinner. Filter changes, onStart and scrolling near the end of the grid all
 * go through callServer to getThisYear. getThisYear builds a URL from genre, selectedYear and
 * currentPage and starts a GenericServiceHandler, which reports back to onServiceResponse or
 * onErrorResponse. The response is parsed with Jsoup into Movie objects that are appended to the
 * adapter. The flags isLoading and isLastPage are shared with the PaginationScrollListener and
 * decide whether another page may be asked for.
 */
package com.fenrino.tubemoviesmate.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.fenrino.tubemoviesmate.listners.MovieService;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.PaginationScrollListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.listners.TopRatedMovies;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.pojo.Result;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Response;

public class AnimationFragment extends Fragment implements IServiceResponseHandler {
    private final String TAG = "Animation Fragment";
    private BaseActivity mBaseActivity;
    View view;
    RecyclerView rv;
    ProgressBar progressBar;
    GridLayoutManager gridLayoutManager;
    PaginationAdapter adapter;
    private MovieService movieService;
    /**
     * Holds only the movies parsed from the latest response. Every path that calls callServer
     * empties it first, so adapter.addAll appends just the new page.
     */
    private ArrayList<Movie> mAnimationMoviesList = new ArrayList<>();

    private boolean isLoading = false;
    private boolean isLastPage = false;
    private boolean isFirstPage = false;
    private int TOTAL_PAGES = 50;
    private static final int PAGE_START = 1;
    private int currentPage;

    private Spinner yearSpinner;
    private Spinner genreSpinner;
    private String selectedYear;
    private String genre = "Animation";
    private FirebaseAnalytics mFirebaseAnalytics;
    private MovieDialogFragment progressDialog;


    /**
     * The argument bundle is empty; the 2 is only an initial capacity for the Bundle.
     */
    public static final AnimationFragment newInstance() {
        AnimationFragment fragment = new AnimationFragment();
        Bundle args = new Bundle(2);

        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Wires the grid, both spinner listeners and the scroll pager but starts no request itself;
     * the first page is requested from onStart.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_playlist, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mBaseActivity);
        rv = view.findViewById(R.id.main_recycler);
        progressBar = view.findViewById(R.id.main_progress);
        // The bar is shown only while a next page loads, in loadNextPage, and both response paths
        // hide it again.
        progressBar.setVisibility(View.GONE);

        adapter = new PaginationAdapter(getActivity(), false);
         gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // An empty year is still sent, as a year parameter with no value.
        selectedYear = "";

        currentPage = PAGE_START;
        isFirstPage = true;

        yearSpinner = view.findViewById(R.id.year_spinner);
        genreSpinner = view.findViewById(R.id.language_spinner);

        // Position 0 is the entry both listeners treat as no filter.
        yearSpinner.setSelection(0, false);
        genreSpinner.setSelection(0, false);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                Log.d(TAG, "112 selected item at position- " + parent.getSelectedItemPosition());
                // Any non-zero position uses the item's text as the year, and position 0 clears
                // it. Either way the grid restarts at page 1. For example, if the item at position
                // 3 reads 2015, the next URL carries page=1 and year=2015.
                if (parent.getSelectedItemPosition() != 0) {
                    Log.d(TAG, "selected item at position- " + parent.getSelectedItemPosition());
                    currentPage = PAGE_START;
                    mAnimationMoviesList.removeAll(mAnimationMoviesList);
                    adapter.clear();
                    selectedYear = parent.getItemAtPosition(position).toString();
                    // The dialog is kept in a field so that onServiceResponse and onErrorResponse
                    // can dismiss it when the request ends.
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT,
                                "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);

                } else {
                    currentPage = PAGE_START;
                    mAnimationMoviesList.removeAll(mAnimationMoviesList);
                    adapter.clear();
                    selectedYear = "";
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT,
                            "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d(TAG, "126 onNothingSelected- " + adapterView.getSelectedItemPosition());

            }
        });

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                // Position 0 clears genre to an empty string, replacing the initial "Animation".
                if (parent.getSelectedItemPosition() != 0) {
                    Log.d(TAG, "selected item at position- " + parent.getSelectedItemPosition());
                    currentPage = PAGE_START;
                    mAnimationMoviesList.removeAll(mAnimationMoviesList);
                    adapter.clear();
                    // Only genre changes here, and the current selectedYear is kept, so the two
                    // filters combine in one request.
                    genre = parent.getItemAtPosition(position).toString();
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT,
                            "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
                    callServer(genre, selectedYear, currentPage);

                } else {
                    currentPage = PAGE_START;
                    mAnimationMoviesList.removeAll(mAnimationMoviesList);
                    adapter.clear();
                    genre = "";
                    progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT,
                            "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));

                    callServer(genre, selectedYear, currentPage);

                }


            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });


        // Pagination
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading stays true until a page or an error comes back, so scrolling cannot
                // start a second request meanwhile.
                isLoading = true;
                // The page number is raised before the delay, so loadNextPage asks for the new
                // number. The Handler runs it about 1000 ms later on the looper of the thread that
                // created it.
                currentPage += 1;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public boolean isLastPage() {
                // This flag becomes true when a response yields no movies, and onStart or a
                // first-page request resets it.
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the list and grid, puts both spinners back to position 0 and returns to page 1.
        // It then requests with the genre and selectedYear values the fields hold at that moment.
        mAnimationMoviesList.removeAll(mAnimationMoviesList);
        if (adapter != null) {
            adapter.clear();
        }
        yearSpinner.setSelection(0);
        genreSpinner.setSelection(0);
        currentPage = PAGE_START;

        Log.d("Movie fragment--149-> ", "onStart call ");
        loadFirstPage();
        setAnalytics();
    }

    /**
     * Logs a select-content event and a user property, both carrying the current genre. The
     * session settings are in milliseconds: a 20 s minimum and a 0.5 s timeout.
     */
    private void setAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, genre);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserProperty("Animation Fragment", genre);
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        callServer(genre, selectedYear, currentPage);
    }

    /**
     * Returns the results list carried in the Retrofit response body.
     */
    private List<Result> fetchResults(Response<TopRatedMovies> response) {
        TopRatedMovies topRatedMovies = response.body();
        return topRatedMovies.getResults();
    }

    /**
     * The list is emptied so the coming response adds only its own page to the adapter.
     */
    private void loadNextPage() {
        progressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "loadNextPage: " + currentPage);
        mAnimationMoviesList.removeAll(mAnimationMoviesList);
        if (!isLastPage) {
            callServer(genre, selectedYear, currentPage);
        }// end if
    }

    /**
     * This is the single entry point for every request, so all callers share the URL building and
     * the cancelling in getThisYear.
     */
    private void callServer(String genre, String selectedYear, int currentPage) {
        getThisYear(genre, selectedYear, currentPage);
    }

    /**
     * Keeps the most recently built request URL.
     */
    String url;
    /**
     * Refers to the latest request; each call to getThisYear replaces it.
     */
    private GenericServiceHandler thisYearVideoDownloadService;

    private void getThisYear(String genre, String selectedYear, int currentPage) {
        // Values are appended without URL-encoding. For example, page 2 with an empty genre and
        // year gives
        // allmovies.php?page=2&entries=64&Category=Animation&Genre=&year=&sort=DESC&w=grid.
        url = Config
                .getInstance()
                .getBaseURL() + "allmovies.php?page=" + currentPage + "&entries=64&Category=Animation&Genre=" + genre + "&year=" + selectedYear + "&sort=DESC&w=grid";
        Log.d(TAG, url);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        // A first page starts the listing again, so paging may go past an earlier end.
        if (currentPage == 1) {
            isLastPage = false;
            isLoading = false;
        }
        // A newer request cancels the one in flight, so only the latest filter's page arrives.
        if (thisYearVideoDownloadService != null) {
            thisYearVideoDownloadService.cancel(false);
        }
        // This fragment is passed as the handler, so the result comes back through
        // onServiceResponse or onErrorResponse.
        thisYearVideoDownloadService = new GenericServiceHandler(
                mBaseActivity,
                this,
                ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD,
                url,
                "",
                headers,
                GET,
                false,
                "",
                "");
        thisYearVideoDownloadService.execute();
    }


    @Override
    public void onServiceResponse(final ServiceResponse serviceResponse, final ServiceOperation serviceOperation) {

        // Any exception while hiding the bar or dialog is swallowed, so parsing still goes on.
        try {
            progressBar.setVisibility(View.GONE);
            progressDialog.setCancelable(true);
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }

        // The response's string form is parsed as an HTML document.
        Document doc = Jsoup.parse(serviceResponse.toString());
        // The number of matched cards only sets how many Movie objects are built. Each field is
        // read from a separate document-wide selection at the same index i, so the pairing depends
        // on each selection matching once per card, in the same order.
        Elements elements = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]");

        int size = elements
                .size();

        for (int i = 0; i < size; i++) {

            Movie movie = new Movie();

            Elements movieLink = doc
                    .select("a[class=btn-element btn btn-fullcolor btn-xs myyear]")
                    .select("a")
                    .eq(i);
            // If a selection has no element at index i, Jsoup's attr and text return an empty
            // string, so that field of the Movie is left empty.
            String movieUrl = movieLink.attr("href");

            String releaseYear = movieLink.select("span").text();

            Elements movieThumbNailUrl = doc
                    .select("img[class=img-responsive offer-banners-img]")
                    .select("img")
                    .eq(i);

            Elements movieRating = doc
                    .select("span[class=MovieRatings]")
                    .eq(i);

            Elements movieQuality = doc
                    .select("span[class=MovieQuality]")
                    .eq(i);

            movie.setMovieUrl(movieUrl);

            movie.setBigThumbnail(movieThumbNailUrl.attr("src"));
            movie
                    .setMovieName(movieLink.attr("title"));
            movie.setMovieRating(movieRating.text());

            movie.setMovieReleaseDate(releaseYear);

            movie.setMovieQuality(movieQuality.text());

            mAnimationMoviesList.add(movie);
        }

        // A response with no cards marks the end of the listing; for example, a page 5 with no
        // cards sets isLastPage. Otherwise the movies are appended, and setAdapter releases
        // isLoading.
        if (mAnimationMoviesList.size() == 0) {
            isLastPage = true;
        } else {
            setAdapter();
        }
    }

    /**
     * The new movies are appended rather than replacing the grid, so pages pile up until a filter
     * change or onStart clears the adapter.
     */
    private void setAdapter() {
        isLoading = false;
        adapter.addAll(mAnimationMoviesList);
    }

    /**
     * For example, if a scroll raised currentPage to 3 and that request fails, the page goes back
     * to 2. The next scroll then asks for 3 again. In every case the bar and dialog are hidden and
     * the generic error dialog is shown.
     */
    @Override
    public void onErrorResponse(final String errorMessage, final ServiceOperation serviceOperation) {
        // A failed next page is asked for again by the next scroll.
        if (isLoading) {
            isLoading = false;
            currentPage -= 1;
        }
        try {
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }
        mBaseActivity.onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
    }

    /**
     * Throwable failures take the same path as string errors, with a fixed message.
     */
    @Override
    public void onErrorResponse(final Throwable t, final ServiceOperation serviceOperation) {
        onErrorResponse("your internet or our server is down :(", serviceOperation);
    }
}
