/*
 * Runs as a Robolectric test with native graphics on a 360 by 1600 dp screen, tall enough for the
 * Home rows to be drawn. It starts the site through AppHost, launches the menu, waits for Home and
 * gives it another 3 s of clock. It then draws the window into a PNG and prints the title, the
 * featured slides and the names in each visible row, stopping the site last.
 */
package com.fenrino.tubemoviesmate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.adapter.ImageAdapter;
import com.fenrino.tubemoviesmate.pojo.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import moviesite.MovieSite;

/**
 * README's start command: runs the app from its splash against the stand-in site, saves the Home
 * screen as target/home.png and prints its sections with the items they show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class AppLauncher {

    /**
     * Each pair holds a section's container, which is checked for visibility, and the RecyclerView
     * whose adapter holds that section's movies.
     */
    private static final int[][] SECTIONS = {
            {R.id.this_year, R.id.this_year_movies}, {R.id.last_year, R.id.last_year_movies},
            {R.id.recent_upload, R.id.recent_upload_movies}, {R.id.tv_series_ll, R.id.tv_series_recycle_view},
            {R.id.animation_ll, R.id.animation_movies}};

    @Test
    public void start() throws Exception {
        MovieSite site = AppHost.startSite();
        System.out.println("Stand-in site at " + site.getBaseUrl());
        MenuActivity menu = AppHost.launchMenu();
        AppHost.waitForHome(menu);
        AppHost.run(3000);

        View screen = menu.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");

        System.out.println("Title: " + menu.getTitle());
        ViewPager featured = menu.findViewById(R.id.featured_movies_pager);
        System.out.print("Featured:");
        // Only the slides the pager has created as children are listed, not every featured page.
        for (int i = 0; i < featured.getChildCount(); i++) {
            System.out.print(" [" + ((TextView) featured.getChildAt(i).findViewById(R.id.movie_name)).getText() + "]");
        }
        System.out.println();
        for (int[] section : SECTIONS) {
            View sectionView = menu.findViewById(section[0]);
            if (!sectionView.isShown()) {
                continue;
            }
            // The heading is the first child of the section's first child, so this depends on the
            // layout's nesting.
            TextView title = (TextView) ((ViewGroup) ((ViewGroup) sectionView).getChildAt(0)).getChildAt(0);
            RecyclerView row = menu.findViewById(section[1]);
            StringBuilder names = new StringBuilder();
            // Names come from the adapter's list, so items scrolled off the row are printed too.
            for (Movie movie : ((ImageAdapter) row.getAdapter()).getMoviesList()) {
                names.append(names.length() == 0 ? "" : ", ").append(movie.getMovieName());
            }
            System.out.println(title.getText() + ": " + names);
        }
        site.stop();
    }
}
