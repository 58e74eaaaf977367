/*
 * Builds the main screen from a ViewPager of six tab pages, a toolbar SearchView and a back
 * handler. The FragmentPagerAdapter creates each page fragment from its position, and TAB_TITLES
 * supplies both the page count and the tab labels. setTab lets other code jump to a page by index.
 * A submitted search starts SearchResultsActivity with the query in the "search_query" extra.
 * onCreate must run BaseActivity's onCreate first, then set the layout and toolbar, before
 * initElement looks up the pager; onBackPressed relies on the preference helper that BaseActivity
 * creates.
 */
package com.fenrino.tubemoviesmate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.fragment.AnimationFragment;
import com.fenrino.tubemoviesmate.fragment.BollywoodFragment;
import com.fenrino.tubemoviesmate.fragment.HollywoodFragment;
import com.fenrino.tubemoviesmate.fragment.HomeFragment;
import com.fenrino.tubemoviesmate.fragment.RecentUploadFragment;
import com.fenrino.tubemoviesmate.fragment.TvSeriesFragment;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;

/**
 * Main screen: tabs over the six pages, a toolbar search, and the rate question on back.
 */
public class MenuActivity extends BaseActivity {

    /**
     * The order here must match getItem's switch, and the length sets getCount, so a title added
     * without a matching case shows Home at that position.
     */
    private static final String[] TAB_TITLES = {"Home", "Hollywood", "TV Series", "Bollywood", "Recent Upload", "Animation"};
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates mMTPreferenceUtil, which onBackPressed reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Must follow setContentView, since initElement finds view_pager in that layout.
        initElement();
        registerListeners();
    }

    @Override
    public void initElement() {
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter calls this only for positions it has no fragment for yet; position 0
                // and any unlisted position fall to Home.
                switch (position) {
                    case 1:
                        return HollywoodFragment.newInstance();
                    case 2:
                        return TvSeriesFragment.newInstance();
                    case 3:
                        return BollywoodFragment.newInstance();
                    case 4:
                        return RecentUploadFragment.newInstance();
                    case 5:
                        return AnimationFragment.newInstance();
                    default:
                        return HomeFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
    }

    @Override
    public void registerListeners() {
    }

    /**
     * Shows tab page index: 0 Home, 1 Hollywood, 2 TV series, 3 Bollywood, 4 Recent upload,
     * 5 Animation.
     */
    public void setTab(int index) {
        // Scrolls with the pager's animation; the index follows the order of TAB_TITLES.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Size of the whole display in pixels, not of this window's views.
     */
    public int getWidthSize() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightSize() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_search_action_menu, menu);
        // Kept final so that the submit listener can collapse the search field.
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Closing the search field first leaves the toolbar in its normal state when the
                // user comes back from the results.
                searchItem.collapseActionView();
                Intent intent = new Intent(MenuActivity.this, SearchResultsActivity.class);
                intent.putExtra("search_query", query);
                startActivity(intent);
                // True marks the submit as handled, so SearchView does not run its own search
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Asks the rate question until the user has rated; its buttons close the app. Once RATED is
     * stored, back leaves at once.
     */
    @Override
    public void onBackPressed() {
        // Stays null if the read throws, and null counts as not rated.
        Boolean rated = null;
        try {
            rated = mMTPreferenceUtil.getValue(MTPreferenceUtil.RATED, MTPreferenceUtil.BOOLEAN_RETURN_TYPE);
        } catch (Exception ignore) {
        }
        if (rated != null && rated) {
            super.onBackPressed();
        } else {
            // BaseActivity ignores the -1 container and shows a MovieDialogFragment of type
            // RATE_CONFIRMATION, tagged RATE_CONFIRMATION, with the rate message as its text.
            onScreenChange(-1, OnScreenChangeListener.RATE_CONFIRMATION, "RATE_CONFIRMATION", false, getString(R.string.rate_message));
        }
    }
}
