/*
 * Checks the search results screen against the site's own search page. Each query's results must
 * match that page's titles in order, ignoring case, with every query word highlighted in each
 * title. A query containing & or one with no match must give an empty list, and a result tile must
 * open its movie page. A stopped site must give an error dialog whose OK finishes the screen. Both
 * tests reach the screen by searching from the menu's toolbar and building the activity from the
 * intent the menu starts.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.activity.SearchResultsActivity;
import com.fenrino.tubemoviesmate.adapter.SearchListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends SiteTest {

    /** One word, a query with &, two words on the same screen, no match; a result opens its movie. */
    @Test
    public void searchListsTheMatchesWithTheirWordsMarked() throws Exception {
        SearchResultsActivity search = open("shadow");
        RecyclerView results = search.findViewById(R.id.searched_movies);
        assertResults(results, "shadow");

        AppHost.search(search, "iron & tide");
        // This query must leave the list empty.
        AppHost.waitUntil("no results for the whole query", () -> results.getAdapter().getItemCount() == 0);

        AppHost.search(search, "shadow WITNESS");
        assertResults(results, "shadow WITNESS");
        // Two words in one query narrow the list to a single title.
        assertEquals(1, results.getAdapter().getItemCount());

        AppHost.search(search, "nothing like this");
        AppHost.waitUntil("no results", () -> results.getAdapter().getItemCount() == 0);

        // Searching again after an empty result must fill the list again.
        AppHost.search(search, "shadow");
        assertResults(results, "shadow");
        String name = ((TextView) results.getChildAt(0).findViewById(R.id.movie_name)).getText().toString();
        results.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Both titles are upper-cased, because the list shows titles in capitals.
        assertEquals(name.toUpperCase(), AppHost.sitePage(detail.getStringExtra("movie_id")).select("h2.subheader-maintitle").text().toUpperCase());
    }

    @Test
    public void siteDownShowsTheErrorDialogWhoseOkClosesTheScreen() {
        site.stop();
        SearchResultsActivity search = open("shadow");
        // The wait names the type-9 dialog the error dialog; its OK finishes the screen.
        AppHost.waitUntil("the error dialog", () -> !AppHost.dialogs(search, 9).isEmpty());
        AppHost.dialogs(search, 9).get(0).getView().findViewById(R.id.ok).performClick();
        assertTrue(search.isFinishing());
    }

    /** Searches from the menu's toolbar and opens the screen the menu asks for. */
    private static SearchResultsActivity open(String query) {
        MenuActivity menu = AppHost.launchMenu();
        AppHost.run(100);
        AppHost.search(menu, query);
        return Robolectric.buildActivity(SearchResultsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** The site's matches, each title in capitals with every query word marked. */
    private static void assertResults(RecyclerView results, String query) throws Exception {
        List<String> expected = new ArrayList<>();
        // The expected titles come from the site's search page for the same query, with the query
        // inserted into the URL as it is.
        for (String title : AppHost.sitePage("msearch.php?q=&searchquery=" + query + "&q=M")
                .select("a[class=btn-element btn btn-fullcolor btn-xs myyear]").eachAttr("title")) {
            expected.add(title.toUpperCase());
        }
        // Guards against a query that matches nothing, which would make the comparison pass
        // trivially.
        assertTrue(expected.size() > 0);
        AppHost.waitUntil("the results for " + query, () -> titles(results).equals(expected));
        AppHost.run(100);
        for (int i = 0; i < results.getChildCount(); i++) {
            Spanned title = (Spanned) ((TextView) results.getChildAt(i).findViewById(R.id.movie_name)).getText();
            // For each word, its first occurrence in the capitalised title must carry exactly one
            // BackgroundColorSpan covering exactly that word. For example, WITNESS at index 4
            // needs a span from 4 to 11.
            for (String word : query.toUpperCase().split(" ")) {
                int start = title.toString().indexOf(word);
                BackgroundColorSpan[] marks = title.getSpans(start, start + word.length(), BackgroundColorSpan.class);
                assertEquals(1, marks.length);
                assertEquals(start, title.getSpanStart(marks[0]));
                assertEquals(start + word.length(), title.getSpanEnd(marks[0]));
            }
        }
    }

    /**
     * Reads the titles from the adapter, not from the views, so items off screen also count. A
     * null adapter gives an empty list, and waitUntil can then try again.
     */
    private static List<String> titles(RecyclerView results) {
        SearchListAdapter adapter = (SearchListAdapter) results.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getMovieName().toUpperCase());
        }
        return titles;
    }
}
