/*
 * Checks the Home tab against pages fetched from the local site with jsoup. The first test
 * compares the featured pager and the five rows with the site's titles and checks that the loading
 * dialog is hidden and still. It also checks that the pager turns while the screen is in front and
 * stands still in the background. The second test taps the featured slide and the first tile of
 * each row, and checks that the detail screen is started with a site URL whose page heading is
 * that name. It then taps each row's dots and checks the tab they select.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.activity.SeriesDetailActivity;
import com.fenrino.tubemoviesmate.adapter.ImageAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class HomeTest extends SiteTest {

    /**
     * jsoup's attribute selector matches the whole class text, so only links with exactly these
     * classes give names.
     */
    private static final String CARD_LINK = "a[class=btn-element btn btn-fullcolor btn-xs myyear]";

    @Test
    public void homeFillsItsRowsTurnsTheFeaturedPagerAndOpensEachRowsItems() throws Exception {
        ActivityController<MenuActivity> controller = AppHost.launchMenuController();
        MenuActivity menu = controller.get();
        AppHost.waitForHome(menu);
        AppHost.run(500);

        // Finds the dialog showing the login message; if none is shown, progress stays null and
        // the test fails at the next assertion.
        Dialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.mesg);
            if (message != null && message.getText().toString().equals(menu.getString(R.string.login_message))) {
                progress = dialog;
            }
        }
        assertFalse(progress.isShowing());

        // An empty URL resolves to the site's base page.
        List<String> featured = AppHost.sitePage("").select("h5[class=kl-icarousel__title ff-alternative] span").eachText();
        ViewPager pager = menu.findViewById(R.id.featured_movies_pager);
        int page = pager.getCurrentItem();
        // Page p of the pager must show title 1 + p % 5 of the site's list: page 7 gives 7 % 5 =
        // 2, plus 1, so title 3.
        assertEquals(featured.get(1 + page % 5), shownSlide(pager));
        assertRow(menu, R.id.this_year_movies, AppHost.sitePage("allmovies.php?page=1&entries=64&Category=Hollywood&year=2018").select(CARD_LINK).eachAttr("title"));
        assertRow(menu, R.id.last_year_movies, AppHost.sitePage("allmovies.php?page=1&entries=64&Category=Bollywood&year=2018").select(CARD_LINK).eachAttr("title"));
        assertRow(menu, R.id.recent_upload_movies, AppHost.sitePage("allmovies.php?page=1&entries=64&Category=Bollywood&year=2018").select("li.lp-post img").eachAttr("alt"));
        assertRow(menu, R.id.tv_series_recycle_view, AppHost.sitePage("tv-series.php?page=1&entries=32&Category=English%20Tv%20Series").select("img[title]").eachAttr("title"));
        assertRow(menu, R.id.animation_movies, AppHost.sitePage("allmovies.php?page=1&entries=24&Category=Animation").select(CARD_LINK).eachAttr("title"));

        // The clock moved by this check and the next run must turn the pager by exactly one page.
        AppHost.assertNotPulsing(progress.findViewById(R.id.mesg));
        AppHost.run(2000);
        assertEquals(page + 1, pager.getCurrentItem());

        // In the background the pager stands still; back in front it turns again.
        controller.pause().stop();
        // Sixteen seconds of clock in the background must leave the page unchanged.
        AppHost.advance(16000);
        assertEquals(page + 1, pager.getCurrentItem());
        controller.restart().resume();
        AppHost.waitForHome(menu);
        // Read after waitForHome, since the pager may already have turned while Home came back.
        int shown = pager.getCurrentItem();
        AppHost.waitUntil("the pager to turn again", () -> pager.getCurrentItem() != shown);
    }

    /** The name on the featured page that fills the pager now. */
    private static String shownSlide(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View slide = pager.getChildAt(i);
            // A slide that fills the pager has its left edge at the pager's scroll offset; during
            // a scroll no slide matches and null is returned.
            if (slide.getLeft() == pager.getScrollX()) {
                return ((TextView) slide.findViewById(R.id.movie_name)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void eachRowsTileOpensItsPageAndItsDotsShowItsTab() throws Exception {
        MenuActivity menu = AppHost.launchMenu();
        AppHost.waitForHome(menu);
        AppHost.run(500);

        ViewPager pager = menu.findViewById(R.id.featured_movies_pager);
        // Child 0 is the first slide the pager created, which need not be the current page.
        View slide = pager.getChildAt(0);
        slide.findViewById(R.id.image_tile).performClick();
        assertOpens(menu, MovieDetailActivity.class, "movie_id", ((TextView) slide.findViewById(R.id.movie_name)).getText().toString());
        int[] rows = {R.id.this_year_movies, R.id.last_year_movies, R.id.recent_upload_movies, R.id.animation_movies};
        for (int row : rows) {
            View tile = ((RecyclerView) menu.findViewById(row)).getChildAt(0);
            tile.performClick();
            assertOpens(menu, MovieDetailActivity.class, "movie_id", ((TextView) tile.findViewById(R.id.movie_name)).getText().toString());
        }
        View series = ((RecyclerView) menu.findViewById(R.id.tv_series_recycle_view)).getChildAt(0);
        series.performClick();
        assertOpens(menu, SeriesDetailActivity.class, "series_id", ((TextView) series.findViewById(R.id.movie_name)).getText().toString());

        ViewPager tabs = menu.findViewById(R.id.view_pager);
        // Each dots view is paired with the tab index it should select, in MenuActivity's tab
        // order.
        int[][] dots = {{R.id.recent_upload_dots, 4}, {R.id.this_year_dots, 1}, {R.id.tv_series_dots, 2},
                {R.id.last_year_dots, 3}, {R.id.animation_dots, 5}};
        for (int[] dot : dots) {
            View dotView = menu.findViewById(dot[0]);
            // Going back to Home without animation first makes each click prove its own tab
            // change.
            tabs.setCurrentItem(0, false);
            AppHost.run(100);
            dotView.performClick();
            assertEquals(dot[1], tabs.getCurrentItem());
        }
    }

    private static void assertOpens(MenuActivity menu, Class<?> screen, String extra, String name) throws Exception {
        // Taking the intent removes it, so each check reads the screen started by its own click.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(extra).startsWith(System.getProperty("base_url")));
        // Fetching the URL the screen was given must yield a page whose heading is the tapped
        // name.
        assertEquals(name, AppHost.sitePage(intent.getStringExtra(extra)).select("h2.subheader-maintitle").text());
    }

    private static void assertRow(MenuActivity menu, int rowId, List<String> expected) {
        // Guards against an empty selection, which would match an empty row.
        assertTrue(expected.size() > 0);
        RecyclerView row = menu.findViewById(rowId);
        assertEquals(expected, AppHost.names(((ImageAdapter) row.getAdapter()).getMoviesList()));
    }
}
