/*
 * Lists recent Bollywood movies for one year in a two-column grid by fetching an HTML page from
 * the configured server and scraping it. onStart resets the list, the adapter and the query to
 * year 2018 and page 1, then loadFirstPage shows a progress dialog and requests the page through
 * GenericServiceHandler with this fragment as the handler. onServiceResponse hides the progress
 * UI, parses the movies into the page buffer and appends them to the adapter, or marks the last
 * page when none are found. Both error callbacks end in a dialog whose OK finishes the activity.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.adapter.PaginationAdapter;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class RecentUploadFragment extends Fragment implements IServiceResponseHandler {

    private BaseActivity mBaseActivity;
    private View mView;
    /**
     * Per-page buffer, cleared before each fetch and again before parsing, so it holds only the
     * latest response's movies when handed to the adapter.
     */
    private ArrayList<Movie> mRecentUploadMoviesList = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private PaginationAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Page number sent in the query; onStart sets it to 1 before the first request.
     */
    private int currentPage = 0;
    private Spinner yearSpinner,genreSpinner;
    private static final String TAG = "RecentUploadFragment";
    /**
     * isLastPage turns true when a response parses to no movies, after which loadNextPage sends no
     * request; isLoading is reset to false each time a page is added.
     */
    private boolean isLoading=false,isLastPage=false,isFirstPage=false;
    /**
     * Set by loadFirstPage from onScreenChange; the response and error callbacks dismiss it.
     */
    private MovieDialogFragment progressDialog;

    private String genre,selectedYear;

    private LinearLayout mSpinner;
    ProgressBar progressBar;


    public static final RecentUploadFragment newInstance() {
        RecentUploadFragment fragment = new RecentUploadFragment();
        Bundle arg = new Bundle(2);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mView = inflater.inflate(R.layout.fragment_movies,container,false);
        mBaseActivity = (BaseActivity) getActivity();
        // The fragment instance survives configuration changes, yet onCreateView still builds a
        // new adapter and layout manager whenever it runs.
        setRetainInstance(true);

        mRecyclerView = mView.findViewById(R.id.searched_movies);
        mSpinner = mView.findViewById(R.id.spinner_layout);
        // The filter row and the footer progress bar both start hidden.
        mSpinner.setVisibility(View.GONE);
        progressBar = mView.findViewById(R.id.main_progress);
        progressBar.setVisibility(View.GONE);

        adapter = new PaginationAdapter(getActivity(), false);
        gridLayoutManager = new GridLayoutManager(getActivity(),2);



        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);





        isFirstPage = true;

        yearSpinner = mView.findViewById(R.id.year_spinner);
        genreSpinner = mView.findViewById(R.id.language_spinner);
        return mView;
    }

    @Override public void onStart() {
        super.onStart();

        // Every start refetches page 1 from scratch, emptying both the buffer and the adapter, so
        // returning to this fragment does not duplicate entries.
        mRecentUploadMoviesList.removeAll(mRecentUploadMoviesList);
        if(adapter!=null)
        adapter.clear();
        genre = "";
        selectedYear = "2018";
        currentPage = 1;
        Log.d("Movie fragment--149-> ", "onStart call ");
        loadFirstPage();

    }

    private void getMovieListInfo(String genre,String year,int page) {

        // With genre empty, year 2018 and page 1, the query after the base URL is
        // page=1&entries=65&Category=Bollywood&year=2018&Genre=&sort=DESC&w=grid.
        String fetchMovieServiceUrl = Config.getInstance().getBaseURL()+"allmovies.php?page="+page+"&entries=65&Category=Bollywood&year="+year+"&Genre="+genre+"&sort=DESC&w=grid";
        // Only spaces are encoded, and genre and year go in otherwise unescaped.
        fetchMovieServiceUrl = fetchMovieServiceUrl.replaceAll(" ","%20");
        Log.d("BASE URL--154-> ", fetchMovieServiceUrl);
        HashMap<String, String> headersList = new HashMap<>();
        headersList.put("Accept", "*/*");
        // Results come back to this fragment, passed as handler, through onServiceResponse or one
        // of the onErrorResponse methods, tagged THIS_YEAR_VIDEO_DOWNLOAD.
        new GenericServiceHandler(mBaseActivity, this,
                ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD, fetchMovieServiceUrl, "",
                headersList, GET, false, "", "").execute();
    }

    private String getThisYearUrl(String path){
        return Config.getInstance().getBaseURL()+"/getThisYear/"+path;
    }

    private void callServer(String genre,String year,int page){

        getMovieListInfo(genre,year,page);
    }

    @Override public void onServiceResponse(ServiceResponse serviceResponse,
        ServiceOperation operation) {

        // Hiding the progress UI is wrapped so that an exception there does not stop the parsing
        // below; it does skip the remaining steps inside the block.
        try{
            progressBar.setVisibility(View.GONE);
        progressDialog.setCancelable(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }}catch (Exception e){

        }


        // Each li.lp-post counts as one movie. Rating is taken by index from the whole document,
        // and link, image and name from the list items, so the i-th match of each is assumed
        // to belong to the i-th item. A missing match yields an empty string.
        Document doc = Jsoup.parse(serviceResponse.toString());
        Elements items = doc.select("li[class=lp-post]");
        int itemCount = items.size();

        // Emptied again so that only this response's movies reach the adapter in setAdapter.
        mRecentUploadMoviesList.removeAll(mRecentUploadMoviesList);
        for (int i = 0; i < itemCount; i++) {


            Movie movie = new Movie();

            // Each eq(i) indexes across all items together, so for i = 2 it takes the third
            // matching anchor or image in the whole list, not one found inside item 2.
            String movieurl = items.select("a[class=hoverBorder pull-left]").select("a").eq(i).attr("href");
            String moviethumbnailurl = items.select("img").eq(i).attr("src");
            String moviename = items.select("img").eq(i).attr("alt");
            String movieRating = doc.select("span[class=MovieRatings]").eq(i).text();

            movie.setMovieRating(movieRating);
            movie.setMovieUrl(movieurl);
            movie.setBigThumbnail(moviethumbnailurl);
            movie.setMovieName(moviename);

            mRecentUploadMoviesList.add(movie);



        }
        Log.d(TAG, "size--265-> " + mRecentUploadMoviesList.size());
        // An empty parse is taken as the end of the data: nothing is added and later loadNextPage
        // calls send no request.
        if (mRecentUploadMoviesList.size() == 0) {
            isLastPage = true;
        } else {

            setAdapter();

        }

    }

    private void setAdapter() {
        isLoading = false;

        adapter.addAll(mRecentUploadMoviesList);
    }

    /**
     * The string s is not shown; both error paths dismiss the progress dialog and show
     * NO_SEARCH_DIALOG_FRAGMENT with the fixed something_went_wrong text, whose OK finishes the
     * activity.
     */
    @Override public void onErrorResponse(String s, ServiceOperation operation) {

        try{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }}catch (Exception e){

        }

        mBaseActivity.onScreenChange(-1, OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT, "NO_SEARCH_DIALOG_FRAGMENT", false, getString(R.string.something_went_wrong));

    }

    /**
     * Throwable errors are routed through the string variant, where the passed text is ignored, so
     * both error kinds look the same to the user.
     */
    @Override public void onErrorResponse(Throwable throwable, ServiceOperation operation) {

        onErrorResponse("your internet or our server is down :(",operation);
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        // The returned fragment is cast, so onScreenChange must return a MovieDialogFragment for
        // PROGRESS_DIALOG_FRAGMENT; its OK-less progress layout comes from that type.
        progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));

        callServer(genre,selectedYear,currentPage);
    }

    private void loadNextPage() {

        try {

            // Later pages use the footer bar instead of the modal dialog, so the grid stays usable
            // while a page loads.
            progressBar.setVisibility(View.VISIBLE);
    }catch (Exception e){

    }

        Log.d(TAG, "loadNextPage: " + currentPage);

        mRecentUploadMoviesList.removeAll(mRecentUploadMoviesList);

        // Once isLastPage is set, no request is sent and no response callback will follow.
        if(!isLastPage)
        callServer(genre,selectedYear,currentPage);
    }



}
