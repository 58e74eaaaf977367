/*
 * Checks the movie detail screen against the served site. Each shown field is compared with the
 * same element that jsoup selects from the page AppHost.sitePage fetches. The related-movie tiles
 * and both play buttons are followed to the intents they start. The toolbar's home button must
 * close the screen stack, and a stopped site must end in the error dialog. The open and text
 * helpers are package-private so PlayerTest can reuse them to reach a loaded movie page.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.activity.ExoPlayerActivityNew;
import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.activity.SearchResultsActivity;
import com.fenrino.tubemoviesmate.adapter.ImageAdapter;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MovieDetailTest extends SiteTest {

    @Test
    public void moviePageShowsTheMovieAndPlaysIt() throws Exception {
        MenuActivity menu = AppHost.launchMenu();
        String url = site.getBaseUrl() + "movie.php?id=3";
        MovieDetailActivity detail = MovieDetailTest.open(menu, url);
        Document page = AppHost.sitePage(url);

        assertEquals(page.select("h2.subheader-maintitle").text(), text(detail, R.id.movie_name));
        assertEquals(page.select("div.poster_images span.MovieRatings").text(), text(detail, R.id.rating_tv));
        // The release_year view shows the quality behind this fixed prefix, not a year.
        assertEquals("MovingQuality:- " + page.select("div.poster_images span.MovieQuality").text(), text(detail, R.id.release_year));
        assertEquals(page.select("div.portfolio-item-desc-inner p").text(), text(detail, R.id.expandable_text));
        // The backdrop arrives separately from the text, so it gets its own wait.
        AppHost.waitUntil("the poster backdrop", () -> detail.findViewById(R.id.bg).getBackground() != null);

        RecyclerView related = detail.findViewById(R.id.popular_movies);
        // Waits until the adapter's movie names equal the titles of the page's related-movie
        // links, in the same order, so a partly filled list does not pass.
        AppHost.waitUntil("the related movies", () -> related.getAdapter() != null && AppHost.names(((ImageAdapter) related.getAdapter())
                .getMoviesList()).equals(page.select("a[class=btn-element btn btn-fullcolor btn-xs myyear]").eachAttr("title")));
        AppHost.run(200);
        View tile = related.getChildAt(0);
        tile.performClick();
        Intent other = shadowOf(detail).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), other.getComponent().getClassName());
        // The new detail intent carries the tile's page URL as movie_id. Fetching that page must
        // give the title shown on the tile.
        assertEquals(text(tile, R.id.movie_name), AppHost.sitePage(other.getStringExtra("movie_id")).select("h2.subheader-maintitle").text());

        // The stream URL is the href of the page's full-width button, and both play buttons must
        // send exactly that URL.
        String stream = page.select("a[class=btn-element btn btn-fullcolor btn-block btn-fullwidth]").attr("href");
        // Both Play buttons must start the player with the same movie_url and name extras.
        for (int button : new int[]{R.id.play, R.id.play_top}) {
            detail.findViewById(button).performClick();
            Intent player = AppHost.nextStarted(detail);
            assertEquals(ExoPlayerActivityNew.class.getName(), player.getComponent().getClassName());
            assertEquals(stream, player.getStringExtra("movie_url"));
            assertEquals(text(detail, R.id.movie_name), player.getStringExtra("name"));
        }
    }

    @Test
    public void homeButtonClosesTheSearchAndDetailScreensAndLeavesTheMenu() {
        MenuActivity menu = AppHost.launchMenu();
        AppHost.run(100);
        AppHost.search(menu, "shadow");
        // The results screen is built from the menu's started intent, so a real search activity
        // exists for the home button to close.
        SearchResultsActivity search = Robolectric.buildActivity(SearchResultsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        MovieDetailActivity detail = open(menu, site.getBaseUrl() + "movie.php?id=5");

        // The home button is found as the toolbar's ImageButton child, by type rather than by id.
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Home finishes both the detail and the search screens but leaves the menu running.
        assertTrue(detail.isFinishing());
        assertTrue(search.isFinishing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void siteDownShowsTheErrorDialogInsteadOfTheProgress() {
        MenuActivity menu = AppHost.launchMenu();
        // The site is stopped before the detail screen is built, so the screen's first page load
        // fails.
        site.stop();
        Intent intent = new Intent(menu, MovieDetailActivity.class).putExtra("movie_id", site.getBaseUrl() + "movie.php?id=3");
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // Waits for a dialog of type 9 and then checks that none of type 1 remains. The test name
        // calls these the error dialog and the progress dialog.
        AppHost.waitUntil("the error dialog", () -> !AppHost.dialogs(detail, 9).isEmpty());
        assertTrue(AppHost.dialogs(detail, 1).isEmpty());
    }

    /** Opens a movie page as a tile does and waits until it shows the movie's name. */
    static MovieDetailActivity open(MenuActivity menu, String url) {
        Intent intent = new Intent(menu, MovieDetailActivity.class).putExtra("movie_id", url);
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // The name view stays empty until the page has loaded, so it serves as the ready signal.
        AppHost.waitUntil("the movie page", () -> !text(detail, R.id.movie_name).isEmpty());
        return detail;
    }

    /**
     * Reads a text view on the detail screen; PlayerTest also uses this.
     */
    static String text(MovieDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup, done inside a list tile's view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
