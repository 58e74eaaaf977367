/*
 * Shows a paged two-column grid of TV series scraped from HTML listing pages. onStart empties the
 * shared list and the adapter, then loadFirstPage opens a progress dialog and requests page 1; the
 * scroll listener asks for later pages through loadNextPage, which empties the list first. Each
 * request goes through GenericServiceHandler with this fragment as handler: onServiceResponse
 * parses the page with Jsoup and appends its entries to the adapter, and onErrorResponse rolls
 * back a failed next page. currentPage, isLoading and isLastPage are shared by the listener, the
 * request builder and both handlers.
 */
package com.fenrino.tubemoviesmate.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class TvSeriesFragment extends Fragment implements IServiceResponseHandler {

    private final String TAG = "TvSeries Fragment";
    /**
     * Static, so all instances share one list; it is emptied before each request, so after a
     * response it holds only that page's entries.
     */
    public static ArrayList<Movie> mTvSeriesList = new ArrayList<>();
    private MovieDialogFragment progressDialog;
    private LinearLayout mSpinnerLayout;
    private View mView;
    private BaseActivity mBaseActivity;
    private Spinner yearSpinner, genreSpinner;
    private String selectedYear, genre;
    private FirebaseAnalytics mFirebaseAnalytics;

    private RecyclerView mRecyclerView;
    private PaginationAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    ProgressBar progressBar;
    private  boolean isFirstPage = false;
    public static final TvSeriesFragment newInstance() {
        TvSeriesFragment fragment = new TvSeriesFragment();
        Bundle bundle = new Bundle(2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_playlist,container,false);
        mBaseActivity = (BaseActivity)getActivity();
        // Keeps this instance across configuration changes; onStart still reloads from page 1.
        setRetainInstance(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mBaseActivity);

        mSpinnerLayout = mView.findViewById(R.id.spinner_layout);
        mSpinnerLayout.setVisibility(View.GONE);

        mRecyclerView = mView.findViewById(R.id.main_recycler);
        progressBar = mView.findViewById(R.id.main_progress);
        // The bottom progress bar is made visible only in loadNextPage; the first page uses the
        // dialog instead.
        progressBar.setVisibility(View.GONE);


        adapter = new PaginationAdapter(getActivity(),true);
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // 2 matches the grid's span count; includeEdge gives the outer edges the full 10 dp as
        // well.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        genre = "English Tv Series";

        selectedYear = "2018";

        currentPage =1;
        isFirstPage = true;
        // isLoading stays true from the scroll-triggered request until a page or an error comes
        // back.
        mRecyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            // Moves to the next page before requesting it; onErrorResponse undoes the increment if
            // that request fails.
            @Override
            protected void loadMoreItems() {
                isLoading = true;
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

        return mView;
    }

    @Override
    public void onStart(){
        // Runs on every start, so returning to this screen reloads from page 1 into an empty
        // adapter.
        super.onStart();

        //reset the list
        mTvSeriesList.removeAll(mTvSeriesList);
        //reset the adapter
        if(adapter != null){
            adapter.clear();
        }
        // Page 1 makes getMovieListInfo clear isLastPage and isLoading, so paging works again
        // after an earlier end.
        currentPage = 1;
        loadFirstPage();
        setAnalytics();
    }

    /**
     * Logs a SELECT_CONTENT event named after the genre and stores the genre as a user property,
     * on each onStart.
     */
    private void setAnalytics(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, genre);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserProperty("TvSeries Fragment",genre);
    }

    private void getMovieListInfo(String category, String selectedYear, int currentPage){
        // Page and category fill the query with 64 entries per page, e.g. page 3 gives
        // tv-series.php?page=3&entries=64&Category=English Tv Series&sort=DESC&w=grid before
        // encoding.
        String url = Config.getInstance().getBaseURL()+"tv-series.php?page="+currentPage+"&entries=64&Category="+category+"&sort=DESC&w=grid";
        // Only spaces are encoded: English Tv Series becomes English%20Tv%20Series, other
        // characters pass through unchanged.
        String completeURL = url.replaceAll(" ", "%20");
        Log.d("BASE URL--154-> " , completeURL);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        // A first page starts the listing again, so paging may go past an earlier end.
        if (currentPage == 1) {
            isLastPage = false;
            isLoading = false;
        }
        // GET is the constant 2 inherited from IServiceResponseHandler; the result returns to this
        // fragment via onServiceResponse or an onErrorResponse method.
        new GenericServiceHandler(mBaseActivity, this, ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD,completeURL, "",headers, GET, false,"","").execute();
    }

    private String getThisYearUrl(String year) {
        return Config.getInstance().getBaseURL() + "/getThisYear/" + year;
    }

    private void callServer(String categoryGenre, String selectedYear, int currentPage){
        getMovieListInfo(categoryGenre, selectedYear, currentPage);
    }

    @Override
    public void onServiceResponse(ServiceResponse serviceResponse, ServiceOperation serviceOperation) {
        // Hides both loading indicators; the catch swallows any failure here so parsing still
        // runs.
        try {
            progressBar.setVisibility(View.GONE);
            progressDialog.setCancelable(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignore) { }

        // Parse the HTML page and pick the poster, link and rating of each entry
        Document doc = Jsoup.parse(serviceResponse.toString());
        // Each matching div is one listing entry, and their count sets how many movies are built.
        Elements posters = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]");
        int psize = posters.size();

        for(int c = 0; c<psize; c++){
            Movie movie = new Movie();
            // Anchors, images and ratings are each selected across the whole document and taken by
            // index c, so entry c pairs the c-th of each; where a list is shorter, eq(c) is empty
            // and the field becomes an empty string.
            String movieURL = doc.select("a[class=slidingDetails imgboxes-wrapper]").
                    select("a").eq(c).attr("href");
            Elements imagePoster = doc.select("img[class=img-responsive imgbox_image cover-fit-img]").
                    select("img").eq(c);
            String movieRating = doc.select("span[class=MovieRatings]").eq(c).text();
            movie.setMovieRating(movieRating);
            movie.setMovieUrl(movieURL);
            String thumbnail = imagePoster.attr("src");
            movie.setBigThumbnail(thumbnail);
            String movieTitle = imagePoster.attr("title");
            movie.setMovieName(movieTitle);

            mTvSeriesList.add(movie);
        }



        Log.d("cccc ", "size--261-> " + mTvSeriesList.size());
        // Since the list was emptied before this request, size 0 means the page had no entries;
        // that marks the end and stops loadNextPage from sending more requests.
        if(mTvSeriesList.size() ==0){
            isLastPage = true;
        }else {
            setAdapter();
        }
    }
    private void setAdapter(){
        // Clears the flag set by loadMoreItems, then appends this page's entries to the adapter.
        isLoading = false;
        adapter.addAll(mTvSeriesList);
    }

    @Override
    public void onErrorResponse(String errorResponse, ServiceOperation serviceOperation) {
        // A failed next page is asked for again by the next scroll.
        if (isLoading) {
            isLoading = false;
            currentPage -= 1;
        }
        try {
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignore) { }
        // Every error opens the no-results dialog with the generic something_went_wrong text; the
        // errorResponse argument is not displayed.
        mBaseActivity.onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));
    }

    @Override
    public void onErrorResponse(Throwable t, ServiceOperation serviceOperation) {
        // Forwards to the string handler, so a thrown failure rolls back paging and shows the same
        // dialog.
        onErrorResponse("your internet or our server is down :(", serviceOperation);
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        // Keeps the dialog returned by the activity so the response handlers can dismiss it.
        progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
        callServer(genre, selectedYear, currentPage);
    }
    private void loadNextPage() {
        try{
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ignore){

        }
        Log.d(TAG, "loadNextPage: " + currentPage);

        //reset the list
        mTvSeriesList.removeAll(mTvSeriesList);
        // Once an empty page has set isLastPage, no request is sent.
        if(!isLastPage)
        callServer(genre, selectedYear, currentPage);
    }

    /**
     * Pads each cell so the gap between columns matches the outer margins.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // With 2 spans, positions 0, 2, 4 fall in column 0 and 1, 3, 5 in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 2 spans and spacing 10: column 0 gets left 10, right 5; column 1 left 5,
                // right 10, so the middle gap is also 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top padding, while every row gets bottom padding, so
                // rows sit spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 10 gives column 0 left 0, right 5 and column 1 left 5,
                // right 0; rows after the first get top padding.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies dp by display density, e.g. 10 dp at density 2.0 is 20 px,
        // then rounded to an int.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
