/*
 * Checks the series screen against the served series page. It compares the title and overview
 * text, one spinner label per season block, and one list item per episode link, labelled from 1.
 * An episode tap must start the player with that episode's video source. With the site stopped, a
 * tap must give a type-2 dialog and no type-1 dialog.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.activity.ExoPlayerActivityNew;
import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.SeriesDetailActivity;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SeriesDetailTest extends SiteTest {

    @Test
    public void seriesPageListsSeasonsAndEpisodesAndAnEpisodePlays() throws Exception {
        MenuActivity menu = AppHost.launchMenu();
        String url = site.getBaseUrl() + "series.php?id=103";
        // The screen takes the series page URL and a poster URL as extras.
        Intent intent = new Intent(menu, SeriesDetailActivity.class).putExtra("series_id", url)
                .putExtra("series_image_url", site.getBaseUrl() + "poster/series-103.png");
        SeriesDetailActivity series = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        Document page = AppHost.sitePage(url);
        AppHost.waitUntil("the series page", () -> text(series.findViewById(R.id.movie_name)).equals(page.select("h2.subheader-maintitle").text()));
        assertEquals(page.select("div.overview p").text(), text(series.findViewById(R.id.expandable_text)));

        Spinner seasons = series.findViewById(R.id.series_spinner);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < seasons.getAdapter().getCount(); i++) {
            labels.add(seasons.getAdapter().getItem(i).toString());
        }
        // The spinner labels must equal the texts of the page's season blocks, in order.
        assertEquals(page.select("div[class=col-md-3 col-sm-12]").eachText(), labels);

        RecyclerView episodes = series.findViewById(R.id.popular_movies);
        List<String> anchors = page.select("div[class=col-md-9 col-sm-12] a").eachAttr("href");
        // The list has one item per anchor in the episode column.
        assertEquals(anchors.size(), episodes.getAdapter().getItemCount());
        AppHost.run(200);
        // Episode labels count from 1.
        assertEquals("Episode : 1", text(episodes.getChildAt(0).findViewById(R.id.episode_count)));
        assertEquals("Episode : 2", text(episodes.getChildAt(1).findViewById(R.id.episode_count)));

        episodes.getChildAt(1).performClick();
        Intent player = AppHost.nextStarted(series);
        assertEquals(ExoPlayerActivityNew.class.getName(), player.getComponent().getClassName());
        // The movie_url is the video source on the second episode's own page, fetched by its href.
        // The name extra is the series title.
        assertEquals(AppHost.sitePage(anchors.get(1)).select("video.video-js source").attr("src"), player.getStringExtra("movie_url"));
        assertEquals(page.select("h2.subheader-maintitle").text(), player.getStringExtra("name"));

        // With the site down, tapping an episode must show a type-2 dialog and leave no type-1
        // dialog.
        site.stop();
        episodes.getChildAt(0).performClick();
        AppHost.waitUntil("the error message", () -> !AppHost.dialogs(series, 2).isEmpty());
        assertTrue(AppHost.dialogs(series, 1).isEmpty());
    }

    /**
     * Casts directly, so the view must be a TextView.
     */
    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
