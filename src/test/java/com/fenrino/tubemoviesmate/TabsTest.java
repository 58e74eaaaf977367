/*
 * Drives the menu's tabs against the per-test site started by SiteTest. Each expected title list
 * is built by fetching the same site page through AppHost.sitePage and reading it with jsoup, then
 * the test waits through AppHost.waitUntil until the adapter's names match. movieTab covers
 * paging, the year and genre spinners, a refused connection and a late page from an older filter.
 * listingTab covers a single first page and a tile click. The last test stops the site and counts
 * the error dialogs the tabs raise.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.activity.SeriesDetailActivity;
import com.fenrino.tubemoviesmate.adapter.PaginationAdapter;
import com.fenrino.tubemoviesmate.util.Config;

import org.jsoup.nodes.Document;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Extending SiteTest gives each test its own freshly started site, stopped again after the test.
 */
public class TabsTest extends SiteTest {

    @Test
    public void hollywoodPagesFiltersAndOpensAMovie() throws Exception {
        // Hollywood is tab 1 and must have two full pages, then an empty third.
        movieTab(1, R.id.searched_movies, "Category=Hollywood&year=2018&Genre=", 2);
    }

    @Test
    public void bollywoodPagesFiltersAndOpensAMovie() throws Exception {
        movieTab(3, R.id.searched_movies, "Category=Bollywood&year=2018&Genre=", 1);
    }

    @Test
    public void animationPagesFiltersAndOpensAMovie() throws Exception {
        // Animation uses main_recycler, and its filter fixes the genre and leaves the year empty.
        movieTab(5, R.id.main_recycler, "Category=Animation&year=&Genre=Animation", 1);
    }

    /**
     * The first page fills the grid; scrolling to the end appends the next pages until an empty
     * one stops paging; a year, then a genre, reload page 1 with the filter; a tile opens its movie.
     */
    private void movieTab(int position, int gridId, String firstFilter, int fullPages) throws Exception {
        MenuActivity menu = AppHost.launchMenu();
        menu.setTab(position);
        // Lets the selected tab be created before AppHost.tab reads its fragment and view.
        AppHost.run(100);
        Fragment tab = AppHost.tab(menu, position);
        RecyclerView grid = tab.getView().findViewById(gridId);
        PaginationAdapter adapter = (PaginationAdapter) grid.getAdapter();

        List<String> expected = new ArrayList<>();
        // With fullPages 2: page 1's titles are expected first, then page 2's are appended after
        // the first scroll, and the second scroll asks for page 3, which the check after the loop
        // finds empty.
        for (int page = 1; page <= fullPages; page++) {
            expected.addAll(siteTitles("page=" + page + "&" + firstFilter));
            AppHost.waitUntil("page " + page, () -> adapter.getItemCount() == expected.size());
            assertEquals(expected, AppHost.names(adapter.getMovies()));
            // Scrolling to the last item is what makes the adapter ask for the next page; the 1500
            // ms let that request finish.
            grid.scrollToPosition(adapter.getItemCount() - 1);
            AppHost.run(1500);
        }
        assertTrue(siteTitles("page=" + (fullPages + 1) + "&" + firstFilter).isEmpty());
        assertEquals(expected, AppHost.names(adapter.getMovies()));

        Spinner year = tab.getView().findViewById(R.id.year_spinner);
        Spinner genre = tab.getView().findViewById(R.id.language_spinner);
        year.setSelection(1);
        // Swaps only the year value, e.g. year=2018 becomes year= plus the spinner's item 1; the
        // pattern also matches an empty year, as in the Animation filter.
        String yearFilter = firstFilter.replaceFirst("year=[0-9]*", "year=" + year.getSelectedItem());
        List<String> byYear = siteTitles("page=1&" + yearFilter);
        AppHost.waitUntil("the year filter", () -> AppHost.names(adapter.getMovies()).equals(byYear));
        AppHost.run(1500);
        List<String> byYearPages = new ArrayList<>(byYear);
        byYearPages.addAll(siteTitles("page=2&" + yearFilter));
        // The paging and late-page checks below run only when the year filter has a non-empty
        // second page.
        if (byYearPages.size() > byYear.size()) {
            // The new filter pages again; its next page meets a dropped connection first: the
            // footer goes, and the next scroll asks for that page again.
            String base = Config.getInstance().getBaseURL();
            // Port 0 picks a free port, and closing the socket at the end of the try leaves
            // nothing listening there, so the next request is refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                Config.getInstance().setBaseURL("http://127.0.0.1:" + closed.getLocalPort() + "/");
            }
            grid.scrollToPosition(adapter.getItemCount() - 1);
            AppHost.waitUntil("the error dialog", () -> !AppHost.dialogs(menu, 9).isEmpty());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.main_progress).getVisibility());
            Config.getInstance().setBaseURL(base);
            // Scrolling back to the top and down again makes a fresh end-of-list scroll, which
            // asks for the failed page once more against the restored URL.
            grid.scrollToPosition(0);
            AppHost.run(100);
            grid.scrollToPosition(adapter.getItemCount() - 1);
            AppHost.waitUntil("the next page", () -> AppHost.names(adapter.getMovies()).equals(byYearPages));
            AppHost.run(1500);

            // A filter picked while the next page of another is on its way shows its own page alone.
            year.setSelection(0);
            // The same filter with an empty year, which is what selection 0 is expected to load.
            List<String> allYears = siteTitles("page=1&" + firstFilter.replaceFirst("year=[0-9]*", "year="));
            AppHost.waitUntil("all years", () -> AppHost.names(adapter.getMovies()).equals(allYears));
            AppHost.run(500);
            // This scroll asks for page 2 of all years; switching the year before it lands must
            // leave exactly byYear, and the 3000 ms give the late page time to arrive.
            grid.scrollToPosition(adapter.getItemCount() - 1);
            year.setSelection(1);
            AppHost.run(3000);
            assertEquals(byYear, AppHost.names(adapter.getMovies()));
        }
        // The genre goes on top of the year filter, so both apply; assertFalse makes sure the wait
        // below cannot pass on the year list alone.
        genre.setSelection(6);
        List<String> byGenre = siteTitles("page=1&" + yearFilter.replaceFirst("Genre=[A-Za-z]*", "Genre=" + genre.getSelectedItem()));
        assertFalse(byGenre.equals(byYear));
        AppHost.waitUntil("the genre filter", () -> AppHost.names(adapter.getMovies()).equals(byGenre));

        AppHost.run(500);
        // Clicks the first tile; the page named by its movie_id extra must carry that movie's name
        // in its h2 heading.
        grid.getChildAt(0).findViewById(R.id.card_view_show_card).performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter.getMovies().get(0).getMovieName(),
                AppHost.sitePage(detail.getStringExtra("movie_id")).select("h2.subheader-maintitle").text());
    }

    @Test
    public void tvSeriesListsTheSeriesAndOpensOne() throws Exception {
        // TV Series reads a different site page and takes its titles from the cover images' title
        // attribute.
        listingTab(2, R.id.main_recycler, AppHost.sitePage("tv-series.php?page=1&entries=64&Category=English%20Tv%20Series")
                .select("img[class=img-responsive imgbox_image cover-fit-img]").eachAttr("title"),
                R.id.image_view_show_card, SeriesDetailActivity.class, "series_id");
    }

    @Test
    public void recentUploadListsTheFirstPageAndOpensAMovie() throws Exception {
        // Recent Upload is checked against the first page only.
        listingTab(4, R.id.searched_movies, AppHost.sitePage("allmovies.php?page=1&entries=65&Category=Bollywood&year=2018&Genre=")
                .select("li.lp-post img").eachAttr("alt"), R.id.card_view_show_card, MovieDetailActivity.class, "movie_id");
    }

    /** The grid fills with the site's first page; the second tile opens its page. */
    private static void listingTab(int position, int gridId, List<String> expected, int tileView, Class<?> screen,
                                   String extra) throws Exception {
        MenuActivity menu = AppHost.launchMenu();
        menu.setTab(position);
        AppHost.run(100);
        RecyclerView grid = AppHost.tab(menu, position).getView().findViewById(gridId);
        PaginationAdapter adapter = (PaginationAdapter) grid.getAdapter();
        AppHost.waitUntil("the first page", () -> AppHost.names(adapter.getMovies()).equals(expected));

        AppHost.run(500);
        // The second child is clicked, so the grid needs at least two tiles and expected.get(1) is
        // the name the opened page must show.
        grid.getChildAt(1).findViewById(tileView).performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(1), AppHost.sitePage(detail.getStringExtra(extra)).select("h2.subheader-maintitle").text());
    }

    /**
     * Hollywood, Recent upload, TV series, Bollywood and Animation each show the error dialog;
     * Home only closes its progress dialog. The dialog's OK closes the menu.
     */
    @Test
    public void withTheSiteDownTheListingTabsShowTheErrorDialog() {
        // With the site stopped before launch, every request the menu makes fails.
        site.stop();
        MenuActivity menu = AppHost.launchMenu();
        AppHost.run(1000);
        // The counts fit a pager that keeps one page on each side. Launch creates Home and
        // Hollywood (1 dialog), tab 5 adds Recent Upload and Animation (3), and tab 3 adds TV
        // Series and Bollywood (5), with Recent Upload already counted.
        assertEquals(1, AppHost.dialogs(menu, 9).size());
        assertTrue(AppHost.dialogs(menu, 1).isEmpty());
        menu.setTab(5);
        AppHost.run(1000);
        assertEquals(3, AppHost.dialogs(menu, 9).size());
        menu.setTab(3);
        AppHost.run(1000);
        assertEquals(5, AppHost.dialogs(menu, 9).size());
        assertTrue(AppHost.dialogs(menu, 1).isEmpty());

        AppHost.dialogs(menu, 9).get(0).getView().findViewById(R.id.ok).performClick();
        assertTrue(menu.isFinishing());
    }

    /**
     * Fetches the allmovies listing with 64 entries, sort=DESC and grid view, and reads the title
     * attribute of each year button; query must carry page and filter, e.g.
     * page=2&Category=Hollywood&year=2018&Genre=.
     */
    private static List<String> siteTitles(String query) throws Exception {
        Document page = AppHost.sitePage("allmovies.php?entries=64&" + query + "&sort=DESC&w=grid");
        return page.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]").eachAttr("title");
    }
}
