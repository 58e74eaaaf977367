/*
 * Fetches several HTML listing pages, scrapes them with Jsoup into lists of Movie objects, and
 * shows each list in its own horizontal RecyclerView or in the auto-advancing featured ViewPager.
 * onCreateView inflates the layout and caches the host activity. onStart then looks up the views,
 * starts six requests, wires the "dots" views to MenuActivity tabs and logs an analytics event.
 * Every response comes back through onServiceResponse, which uses the ServiceOperation tag to
 * choose the parser, the list, the section to reveal and the adapter setter. A Handler and
 * mRunnable turn the featured pager; the loop starts in setFeaturedAdapter and is removed in
 * onStop.
 */
package com.fenrino.tubemoviesmate.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.adapter.FeaturedAdapter;
import com.fenrino.tubemoviesmate.adapter.FeaturedViewPagerAdapter;
import com.fenrino.tubemoviesmate.adapter.ImageAdapter;
import com.fenrino.tubemoviesmate.listners.DepthPageTransformer;
import com.fenrino.tubemoviesmate.listners.IServiceResponseHandler;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.listners.ServiceOperation;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;
import com.fenrino.tubemoviesmate.pojo.Movie;
import com.fenrino.tubemoviesmate.services.GenericServiceHandler;
import com.fenrino.tubemoviesmate.util.Config;
import com.fenrino.tubemoviesmate.util.ViewPagerCustomDuration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HomeFragment extends Fragment implements View.OnClickListener, IServiceResponseHandler {

    private final String TAG = "Home Fragment";
    /**
     * The inflated root. onServiceResponse uses it to make a section's layout visible once that
     * section has parsed at least one item.
     */
    private View view;


    /**
     * Set in onCreateView. It serves as the request context and shows the progress dialog, so
     * onStart's requests rely on onCreateView having run first.
     */
    private BaseActivity mBaseActivity;
    private FragmentManager fragmentManager;


    //action recyclerview
    private RecyclerView actionRecyclerView, dramaRecyclerView, comedyRecyclerView, horrorRecyclerView, oldiesRecyclerView;
    private RecyclerView popularRecyclerView, thisYearRecyclerView, lastYearRecyclerView, year2016RecyclerView, tvSeriesRecyclerView, animationRecyclerView;
    private FeaturedViewPagerAdapter featuredPagerAdapter;

    /**
     * Featured slides. Each list backs one section. onServiceResponse empties it with
     * removeAll(itself) before parsing, so a later onStart replaces the entries instead of
     * appending to them.
     */
    private ArrayList<Movie> mMoviesList = new ArrayList<Movie>();
    /**
     * Filled from the THIS_YEAR_VIDEO_DOWNLOAD response, which onStart requests with the category
     * "Hollywood".
     */
    private ArrayList<Movie> mHollywoodMoviesList = new ArrayList<Movie>();
    /**
     * Filled from the LAST_YEAR_VIDEO_DOWNLOAD response, which onStart requests with the category
     * "Bollywood".
     */
    private ArrayList<Movie> mBollywoodMoviesList = new ArrayList<Movie>();
    private ArrayList<Movie> mTvSeriesList = new ArrayList<Movie>();
    private ArrayList<Movie> mAnimationList = new ArrayList<Movie>();
    /**
     * Filled from the RECENT_UPLOAD_VIDEO_DOWNLOAD response.
     */
    private ArrayList<Movie> mRecentUploadList = new ArrayList<Movie>();
    private ViewPagerCustomDuration featuredViewPager;
    /**
     * Each adapter is rebuilt every time its response arrives. Only the this-year, last-year, TV
     * series, animation and recent-upload adapters are assigned in this class.
     */
    ImageAdapter mPopularImageAdapter;
    ImageAdapter mActionImageAdapter;
    ImageAdapter mDramaImageAdapter;
    ImageAdapter mComedyImageAdapter;
    ImageAdapter mHorrorImageAdapter;
    ImageAdapter mOldiesImageAdapter;
    ImageAdapter mThisYearAdapter;
    ImageAdapter mLastYearAdapter;
    ImageAdapter m2016YearAdapter;
    ImageAdapter mTvSeriesImageAdapter;
    ImageAdapter mAnimationImageAdapter;
    ImageAdapter mRecentUploadImageAdapter;

    FeaturedAdapter mFeaturedAdapter;
    /**
     * Returned by onScreenChange in getFeaturedVideo. Every response and every error dismisses it,
     * whichever request produced that response or error.
     */
    private MovieDialogFragment progressDialog;
    /**
     * Overwritten before each request in onStart, so setAnalytics sees only the last value,
     * "Animation".
     */
    private String genre;
    private RecyclerView recentUploadRecycleView;
    private Fragment fragment = null;
    /**
     * Creates the fragment with an empty Bundle as its arguments; the 2 is only an initial
     * capacity hint.
     */
    public static final HomeFragment newInstance() {
        HomeFragment myFragment = new HomeFragment();
        Bundle bundle = new Bundle(2);
        myFragment.setArguments(bundle);
        return myFragment;
    }
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast on the next lines requires the host to be a BaseActivity.
        // setRetainInstance(true) keeps this instance, and so its lists and fields, across
        // configuration changes, while the views are inflated anew.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().setTitle("Home");
        mBaseActivity = (BaseActivity) getActivity();
        this.view = view;
        setRetainInstance(true);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mBaseActivity);
        return view;
    }


    @Override
    public void onStop() {
        // Removing the callbacks here stops the pager timer from firing while the fragment is
        // stopped.
        super.onStop();
        // The featured pager turns again once onStart has filled it anew.
        handler.removeCallbacks(mRunnable);
    }

    /**
     * Logs a SELECT_CONTENT event and a user property, both carrying the current genre. It also
     * enables collection and sets the session minimum to 20000 ms and the session timeout to 500
     * ms.
     */
    private void setAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, genre);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserProperty("Home Fragment", genre);
    }

    @Override
    public void onStart() {
        super.onStart();

        // initElement must run before any response is handled, because the adapter setters write
        // into the RecyclerView fields it fills.
        initElement();

        // Only the featured request shows the progress dialog. The other requests start without
        // one, but any response still dismisses it.
        getFeaturedVideo();

        // For "Hollywood" the request URL becomes the base URL +
        // "allmovies.php?page=1&entries=64&Category=Hollywood&year=2018&sort=DESC&w=grid".
        genre = "Hollywood";
        getAllMovieVideo(ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD, genre);

        genre = "Bollywood";
        // This request and the recent-upload request below are built from the same category, so
        // both go to the same URL. Only their ServiceOperation tags differ, and the tags route
        // each response to a different parser.
        getAllMovieVideo(ServiceOperation.LAST_YEAR_VIDEO_DOWNLOAD, genre);

        genre = "Bollywood";
        getAllMovieVideo(ServiceOperation.RECENT_UPLOAD_VIDEO_DOWNLOAD, genre);

        // The value is already percent-encoded. getTvSeriesVideo writes this category into its URL
        // as a literal, so the argument does not change the URL.
        genre = "English%20Tv%20Series";
        getTvSeriesVideo(ServiceOperation.TV_SERIES_VIDEO_DOWNLOAD, genre);

        genre = "Animation";
        getAnimationVideo(ServiceOperation.ANIMATION_VIDEO_DOWNLOAD, genre);

        // Each dots view switches the host MenuActivity to a tab; onClick holds the mapping.
        getView().findViewById(R.id.recent_upload_dots).setOnClickListener(HomeFragment.this);
        getView().findViewById(R.id.this_year_dots).setOnClickListener(HomeFragment.this);
        getView().findViewById(R.id.tv_series_dots).setOnClickListener(HomeFragment.this);
        getView().findViewById(R.id.last_year_dots).setOnClickListener(HomeFragment.this);
        getView().findViewById(R.id.animation_dots).setOnClickListener(HomeFragment.this);


        // By this point genre holds "Animation", so that is the value the analytics calls record.
        setAnalytics();
    }

    /**
     * Uses getView(), so it returns views only after onCreateView has returned a view.
     * thisYearRecyclerView is assigned twice, and the later lookup of this_year_movies is the one
     * that stays.
     */
    public void initElement() {
        featuredViewPager = getView().findViewById(R.id.featured_movies_pager);

        popularRecyclerView = getView().findViewById(R.id.popular_movies);
        comedyRecyclerView = getView().findViewById(R.id.comedy_movies);
        dramaRecyclerView = getView().findViewById(R.id.drama_movies);
        thisYearRecyclerView = getView().findViewById(R.id.oldies_movies);

        horrorRecyclerView = getView().findViewById(R.id.horror_movies);
        actionRecyclerView = getView().findViewById(R.id.action_movies);

        tvSeriesRecyclerView = getView().findViewById(R.id.tv_series_recycle_view);
        thisYearRecyclerView = getView().findViewById(R.id.this_year_movies);
        lastYearRecyclerView = getView().findViewById(R.id.last_year_movies);
        year2016RecyclerView = getView().findViewById(R.id.year_2016_movies);
        animationRecyclerView = getView().findViewById(R.id.animation_movies);

        recentUploadRecycleView = getView().findViewById(R.id.recent_upload_movies);
    }

    public void getFeaturedVideo() {
        String URL = Config.getInstance().getBaseURL();
        HashMap<String, String> mRequestHeaders = new HashMap<String, String>();
        mRequestHeaders.put("Accept", "*/*");

        try {
            progressDialog.setCancelable(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        // onScreenChange returns a Fragment, which is cast to MovieDialogFragment. The dialog
        // shows the login_message string.
        progressDialog = (MovieDialogFragment) mBaseActivity.onScreenChange(-1, OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT, "PROGRESS_DIALOG_FRAGMENT", false, getString(R.string.login_message));
        // The handler reports back to this fragment with FEATURED_VIDEO_DOWNLOAD, and
        // onServiceResponse routes the response by that tag.
        GenericServiceHandler serviceHandler = new GenericServiceHandler(mBaseActivity,
                this, ServiceOperation.FEATURED_VIDEO_DOWNLOAD, URL, "", mRequestHeaders, GET, false, "", "");

        serviceHandler.execute();
    }

    /**
     * The downloadType passed in, not the category, decides which parser and section the response
     * will fill.
     */
    public void getAllMovieVideo(ServiceOperation downloadType, String category) {

        // Fixed query: the first page, 64 entries, year 2018, newest first. The category is pasted
        // in unencoded, so callers must pass it already URL-safe.
        String URL = Config.getInstance().getBaseURL() + "allmovies.php?page=1&entries=64&Category=" + category + "&year=2018&sort=DESC&w=grid";
        HashMap<String, String> mRequestHeaders = new HashMap<String, String>();
        mRequestHeaders.put("Accept", "*/*");

        GenericServiceHandler serviceHandler = new GenericServiceHandler(mBaseActivity,
                this, downloadType, URL, "", mRequestHeaders, GET, false, "", "");

        serviceHandler.execute();
    }

    public void getTvSeriesVideo(ServiceOperation downloadType, String category) {

        // Fixed query: the first page, 32 entries, newest first.
        String URL = Config.getInstance().getBaseURL() + "tv-series.php?page=1&entries=32&Category=English%20Tv%20Series&sort=DESC&w=grid";
        HashMap<String, String> mRequestHeaders = new HashMap<String, String>();
        mRequestHeaders.put("Accept", "*/*");

        GenericServiceHandler serviceHandler = new GenericServiceHandler(mBaseActivity,
                this, downloadType, URL, "", mRequestHeaders, GET, false, "", "");

        serviceHandler.execute();
    }

    public void getAnimationVideo(ServiceOperation downloadType, String category) {

        // There is no year filter here. With "Animation" the URL is the base URL +
        // "allmovies.php?page=1&entries=24&Category=Animation&sort=DESC&w=grid".
        String URL = Config.getInstance().getBaseURL() + "allmovies.php?page=1&entries=24&Category=" + category + "&sort=DESC&w=grid";
        HashMap<String, String> mRequestHeaders = new HashMap<String, String>();
        mRequestHeaders.put("Accept", "*/*");
        GenericServiceHandler serviceHandler = new GenericServiceHandler(mBaseActivity,
                this, downloadType, URL, "", mRequestHeaders, GET, false, "", "");

        serviceHandler.execute();
    }


    @Override
    public void onClick(View view) {
        // The casts below require the host to be a MenuActivity. The tabs map as recent upload 4,
        // this year 1, TV series 2, last year 3 and animation 5; any other view id does nothing.
        switch (view.getId()) {
            case R.id.recent_upload_dots:
                ((MenuActivity) getActivity()).setTab(4);
                break;
            case R.id.this_year_dots:
                ((MenuActivity) getActivity()).setTab(1);
                break;
            case R.id.tv_series_dots:
                ((MenuActivity) getActivity()).setTab(2);
                break;
            case R.id.last_year_dots:
                ((MenuActivity) getActivity()).setTab(3);
                break;
            case R.id.animation_dots:
                ((MenuActivity) getActivity()).setTab(5);
                break;
        }
    }

    /**
     * Milliseconds between automatic page changes of the featured pager.
     */
    private final int speedScroll = 8000;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();
    // Advances the featured pager every speedScroll ms, wrapping back to the first page
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Clearing any queued copy before reposting keeps at most one run pending.
                // Reposting before touching the pager keeps the cycle going even if the page
                // change below throws.
                handler.removeCallbacks(mRunnable);
            } catch (Exception e) {

            }
            handler.postDelayed(mRunnable, speedScroll);

            int currentPage = featuredViewPager.getCurrentItem();


            // Wrap example with 5 pages: on page 4, 4 >= 4, so currentPage becomes -1 and the
            // increment selects page 0. On page 2 the pager moves to page 3. With an empty adapter
            // the limit is -1, so the pager is set to item 0.
            if (currentPage >= featuredPagerAdapter.getCount() - 1) {
                currentPage = -1;
            }

            featuredViewPager.setCurrentItem(++currentPage);


        }
    };

    @Override
    public void onServiceResponse(ServiceResponse response, ServiceOperation downloadType) {

        // Runs for every response type, so the first response to arrive dismisses the dialog, even
        // if the featured page is still pending.
        try {
            progressDialog.setCancelable(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }

        // One try covers all parsers. If a parse throws midway, that list keeps the items added so
        // far, its section is not revealed and its adapter is not set, and the stack trace is
        // printed.
        try {
            if (downloadType == ServiceOperation.FEATURED_VIDEO_DOWNLOAD) {

                mMoviesList.removeAll(mMoviesList);

                // The response's string form is parsed as the HTML page.
                Document doc = Jsoup.parse(response.toString());
                Elements slider = doc.select("div[class=kl-icarousel__slide]");
                Elements sliderImages = doc.select("div[class=kl-icarousel__img]");
                // The slide, link, title, image and rating selections are treated as parallel
                // lists and indexed by the same i. eq(i) past the end yields an empty selection,
                // and attr gives "" for it. sliderImages.get(i) throws if there are fewer images
                // than slides.
                int elementSize = slider.size();

                for (int i = 0; i < elementSize; i++) {
                    Movie m = new Movie();

                    String slideHref = slider.get(i).attr("href");

                    String movieUrl = doc.select("a[class=slide kl-icarousel__link]")
                            .select("a").eq(i).attr("href");

                    // toString gives the matched span's outer HTML, and the regex strips the
                    // opening and closing span tags, leaving the inner markup. When no span exists
                    // at i, the result is "".
                    String movieName = doc.select("h5[class=kl-icarousel__title ff-alternative]")
                            .select("span").eq(i).toString()
                            .replaceAll("</?span[^>]*?>", "");

                    String style = sliderImages.get(i).attr("style");
                    // Takes the style text from the first "http" up to, but not including, the
                    // first ")". If either is missing, indexOf returns -1 and substring throws,
                    // which ends this parse in the catch below.
                    String imageUrl = style.substring(style.indexOf("http"), style.indexOf(")"));

                    String rating = doc.select("span[class=MovieRatings]").eq(i).text();


                    // Slides whose own href is "../" are skipped. mMoviesList can therefore be
                    // shorter than elementSize, and i follows the document rather than the list.
                    if (!slideHref.equalsIgnoreCase("../")) {

                        m.setMovieUrl(movieUrl);
                        m.setBigThumbnail(imageUrl);
                        m.setMovieName(movieName);
                        m.setMovieRating(rating);


                        mMoviesList.add(m);
                    }
                }
                Log.d("cccc home", "elementsize--310-> " + mMoviesList.size());


                // The layout is only ever made visible here, never hidden again, so a later empty
                // result leaves it showing.
                if (mMoviesList.size() > 0) {
                    view.findViewById(R.id.featured_layout).setVisibility(View.VISIBLE);
                }

                // Called even for an empty list, which still installs an adapter and starts the
                // page timer.
                setFeaturedAdapter(mMoviesList);
            } else if (downloadType == ServiceOperation.THIS_YEAR_VIDEO_DOWNLOAD) {

                mHollywoodMoviesList.removeAll(mHollywoodMoviesList);

                Document doc = Jsoup.parse(response.toString());

                // A [class=...] selector matches the whole attribute value, so a card whose class
                // list has extra or reordered classes is not counted.
                int elementSize = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();

                for (int i = 0; i < elementSize; i++) {
                    Movie m = new Movie();


                    // The link selection and the image selection are separate document-wide lists
                    // indexed by the same i, so they stay paired only when every card has exactly
                    // one of each.
                    Elements movieTitleTags = doc.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]")
                            .select("a").eq(i);
                    String movieURL = movieTitleTags.attr("href");

                    Elements movieImageTags = doc.select("img[class=img-responsive offer-banners-img]")
                            .select("img").eq(i);

                    // Ratings are indexed across all MovieRatings spans in the document, so they
                    // line up with the cards only if each card holds exactly one.
                    String rating = doc.select("span[class=MovieRatings]").eq(i).text();


                    m.setMovieRating(rating);
                    // These hrefs are joined to the base URL, as are the recent-upload ones. The
                    // TV series hrefs are stored as given; ImageAdapter adds the base for series.
                    m.setMovieUrl(Config.getInstance().getBaseURL() + movieURL);
                    m.setBigThumbnail(movieImageTags.attr("src"));
                    // The display name comes from the link's title attribute; it is "" when the
                    // link is missing.
                    m.setMovieName(movieTitleTags.attr("title"));


                    mHollywoodMoviesList.add(m);
                }
                Log.d("cccc home", "elementsize--336-> " + mHollywoodMoviesList.size());
                if (mHollywoodMoviesList.size() > 0) {
                    view.findViewById(R.id.this_year).setVisibility(View.VISIBLE);
                }
                setHollywoodAdapter(mHollywoodMoviesList);
            } else if (downloadType == ServiceOperation.TV_SERIES_VIDEO_DOWNLOAD) {

                mTvSeriesList.removeAll(mTvSeriesList);
                Document doc = Jsoup.parse(response.toString());

                // Cards are counted with the same grid class as the movie sections, but links and
                // images are taken with the series-specific classes.
                int elementSize = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();

                for (int i = 0; i < elementSize; i++) {
                    Movie m = new Movie();

                    Elements movieTitleTags = doc.select("a[class=slidingDetails imgboxes-wrapper]")
                            .select("a").eq(i);
                    String movieURL = movieTitleTags.attr("href");

                    Elements movieImageTags = doc.select("img[class=img-responsive imgbox_image cover-fit-img]")
                            .select("img").eq(i);

                    String rating = doc.select("span[class=MovieRatings]").eq(i).text();


                    m.setMovieRating(rating);
                    m.setMovieUrl(movieURL);
                    m.setBigThumbnail(movieImageTags.attr("src"));
                    // Unlike the movie sections, the series name comes from the image's title
                    // attribute, not the link's.
                    m.setMovieName(movieImageTags.attr("title"));


                    mTvSeriesList.add(m);
                }
                if (mTvSeriesList.size() > 0) {
                    view.findViewById(R.id.tv_series_ll).setVisibility(View.VISIBLE);
                }
                setTvSeriesAdapter(mTvSeriesList);
            } else if (downloadType == ServiceOperation.LAST_YEAR_VIDEO_DOWNLOAD) {

                mBollywoodMoviesList.removeAll(mBollywoodMoviesList);

                Document doc = Jsoup.parse(response.toString());

                // Same scraping pattern as the this-year branch. Only the list, the section id and
                // the adapter setter differ.
                int elementSize = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();

                for (int i = 0; i < elementSize; i++) {
                    Movie m = new Movie();


                    Elements movieTitleTags = doc.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]")
                            .select("a").eq(i);
                    String movieURL = movieTitleTags.attr("href");

                    Elements movieImageTags = doc.select("img[class=img-responsive offer-banners-img]")
                            .select("img").eq(i);

                    String rating = doc.select("span[class=MovieRatings]").eq(i).text();


                    m.setMovieRating(rating);
                    m.setMovieUrl(Config.getInstance().getBaseURL() + movieURL);
                    m.setBigThumbnail(movieImageTags.attr("src"));
                    m.setMovieName(movieTitleTags.attr("title"));


                    mBollywoodMoviesList.add(m);
                }
                Log.d("cccc home", "elementsize--362-> " + mBollywoodMoviesList.size());
                if (mBollywoodMoviesList.size() > 0) {
                    view.findViewById(R.id.last_year).setVisibility(View.VISIBLE);
                }
                setBollywoodAdapter(mBollywoodMoviesList);
            } else if (downloadType == ServiceOperation.RECENT_UPLOAD_VIDEO_DOWNLOAD) {

                mRecentUploadList.removeAll(mRecentUploadList);

                Document doc = Jsoup.parse(response.toString());

                // Recent uploads are listed as li.lp-post cards rather than grid cells.
                Elements cards = doc.select("li[class=lp-post]");
                int elementSize = cards.size();

                for (int i = 0; i < elementSize; i++) {
                    Movie m = new Movie();


                    // The selections are made across all cards together and then indexed by i, so
                    // the pairing holds only if each card has exactly one matching link and one
                    // img.
                    Elements movieTitleTags = cards.select("a[class=hoverBorder pull-left]")
                            .select("a").eq(i);
                    String movieURL = movieTitleTags.attr("href");

                    String movieImage = cards.select("img").eq(i).attr("src");
                    // The card image's alt text serves as the movie name.
                    String alt = cards.select("img").eq(i).attr("alt");

                    // The rating is taken from the whole document, not from within the cards.
                    String rating = doc.select("span[class=MovieRatings]").eq(i).text();


                    m.setMovieRating(rating);
                    m.setMovieUrl(Config.getInstance().getBaseURL() + movieURL);
                    m.setBigThumbnail(movieImage);
                    m.setMovieName(alt);


                    mRecentUploadList.add(m);
                }
                Log.d("cccc home", "elementsize--336-> " + mRecentUploadList.size());
                if (mRecentUploadList.size() > 0) {
                    view.findViewById(R.id.recent_upload).setVisibility(View.VISIBLE);
                }
                setRecentUploadAdapter(mRecentUploadList);
            } else if (downloadType == ServiceOperation.ANIMATION_VIDEO_DOWNLOAD) {

                mAnimationList.removeAll(mAnimationList);

                Document doc = Jsoup.parse(response.toString());

                // Same structure as the this-year branch, applied to the animation listing.
                int elementSize = doc.select("div[class=col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12]").size();

                for (int i = 0; i < elementSize; i++) {
                    Movie m = new Movie();


                    Elements movieTitleTags = doc.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]")
                            .select("a").eq(i);
                    String movieURL = movieTitleTags.attr("href");

                    Elements movieImageTags = doc.select("img[class=img-responsive offer-banners-img]")
                            .select("img").eq(i);

                    String rating = doc.select("span[class=MovieRatings]").eq(i).text();


                    m.setMovieRating(rating);
                    m.setMovieUrl(Config.getInstance().getBaseURL() + movieURL);
                    m.setBigThumbnail(movieImageTags.attr("src"));
                    m.setMovieName(movieTitleTags.attr("title"));


                    mAnimationList.add(m);
                }
                Log.d("cccc Home ", "Animation elementsize--336-> " + mAnimationList.size());
                if (mAnimationList.size() > 0) {
                    view.findViewById(R.id.animation_ll).setVisibility(View.VISIBLE);
                }
                setAnimationAdapter(mAnimationList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFeaturedAdapter(ArrayList<Movie> list) {
        // The true argument draws pages in reverse order, which DepthPageTransformer's overlapping
        // effect uses.
        featuredViewPager.setPageTransformer(true, new DepthPageTransformer());
        featuredPagerAdapter = new FeaturedViewPagerAdapter(getActivity(), list, "popular");
        featuredViewPager.setAdapter(featuredPagerAdapter);
        featuredViewPager.setScrollDurationFactor(3);
        // The first automatic advance comes speedScroll ms after the pager is filled.
        handler.postDelayed(mRunnable, speedScroll);
    }

    /**
     * The first layout manager is replaced at once by the horizontal one, which is the one in
     * effect. setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its
     * own size.
     */
    public void setHollywoodAdapter(ArrayList<Movie> list) {
        mThisYearAdapter = new ImageAdapter(getActivity(), list, thisYearRecyclerView, "oldies", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        thisYearRecyclerView.setLayoutManager(linearLayoutManager);
        thisYearRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        thisYearRecyclerView.setAdapter(mThisYearAdapter);
        thisYearRecyclerView.setHasFixedSize(true);
    }

    public void setRecentUploadAdapter(ArrayList<Movie> list) {
        // Built the same way as the this-year row, with the same "oldies" tag passed to
        // ImageAdapter.
        mRecentUploadImageAdapter = new ImageAdapter(getActivity(), list, recentUploadRecycleView, "oldies", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        recentUploadRecycleView.setLayoutManager(linearLayoutManager);
        recentUploadRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recentUploadRecycleView.setAdapter(mRecentUploadImageAdapter);
        recentUploadRecycleView.setHasFixedSize(true);
    }

    private void setBollywoodAdapter(ArrayList<Movie> list) {
        // The last argument is false for every row except the TV series row.
        mLastYearAdapter = new ImageAdapter(getActivity(), list, lastYearRecyclerView, "popular", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        lastYearRecyclerView.setLayoutManager(linearLayoutManager);
        lastYearRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        lastYearRecyclerView.setAdapter(mLastYearAdapter);
        lastYearRecyclerView.setHasFixedSize(true);
    }

    private void setTvSeriesAdapter(ArrayList<Movie> list) {
        // The only ImageAdapter given true as its last argument; this row stores series hrefs
        // without the base URL.
        mTvSeriesImageAdapter = new ImageAdapter(getActivity(), list, tvSeriesRecyclerView, "popular", true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        tvSeriesRecyclerView.setLayoutManager(linearLayoutManager);
        tvSeriesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tvSeriesRecyclerView.setAdapter(mTvSeriesImageAdapter);
        tvSeriesRecyclerView.setHasFixedSize(true);
    }

    private void setAnimationAdapter(ArrayList<Movie> list) {
        // Same horizontal setup as the other rows, with the "popular" tag.
        mAnimationImageAdapter = new ImageAdapter(getActivity(), list, animationRecyclerView, "popular", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity);
        animationRecyclerView.setLayoutManager(linearLayoutManager);
        animationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        animationRecyclerView.setAdapter(mAnimationImageAdapter);
        animationRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onErrorResponse(String errorMessageTitle, ServiceOperation downloadType) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onErrorResponse(Throwable error, ServiceOperation downloadType) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
