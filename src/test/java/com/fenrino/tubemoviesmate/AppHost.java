package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.SplashActivity;
import com.fenrino.tubemoviesmate.fragment.MovieDialogFragment;
import com.fenrino.tubemoviesmate.pojo.Movie;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import moviesite.MovieSite;

/**
 * The host's part: starts the stand-in site, points Remote Config's base_url at it, and runs the
 * app from its splash, moving the clock on as a device would.
 */
final class AppHost {

    private AppHost() {
    }

    /**
     * Frames are drawn only when the clock moves: the app's endless pulse animations would
     * otherwise keep Robolectric's looper busy for ever.
     */
    static MovieSite startSite() throws IOException {
        ShadowChoreographer.setPaused(true);
        MovieSite site = new MovieSite(0);
        site.start();
        System.setProperty("base_url", site.getBaseUrl());
        return site;
    }

    /** Launches the splash, lets its 5 s pass, and starts the menu it asks for. */
    static MenuActivity launchMenu() {
        return launchMenuController().get();
    }

    static ActivityController<MenuActivity> launchMenuController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(5000);
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MenuActivity.class, menuIntent).setup();
    }

    /** The tab page fragment that MenuActivity's pager shows at this position. */
    static Fragment tab(MenuActivity menu, int position) {
        return menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** The dialogs of this type that are showing. */
    static List<MovieDialogFragment> dialogs(Activity activity, int type) {
        List<MovieDialogFragment> found = new ArrayList<>();
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof MovieDialogFragment && fragment.isAdded()
                    && fragment.getArguments().getInt("dialogType") == type) {
                found.add((MovieDialogFragment) fragment);
            }
        }
        return found;
    }

    /** Fetches a page of the site as the app does, a relative URL against the base URL. */
    static Document sitePage(String url) throws IOException {
        return Jsoup.connect(new URL(new URL(System.getProperty("base_url")), url).toString()).get();
    }

    static List<String> names(List<Movie> movies) {
        List<String> names = new ArrayList<>();
        for (Movie movie : movies) {
            names.add(movie.getMovieName());
        }
        return names;
    }

    /** Waits until the featured pager and the five rows of Home are shown. */
    static void waitForHome(MenuActivity menu) {
        int[] sections = {R.id.featured_layout, R.id.this_year, R.id.last_year, R.id.recent_upload, R.id.tv_series_ll, R.id.animation_ll};
        waitUntil("the Home sections", () -> {
            for (int section : sections) {
                if (!shown(menu, section)) {
                    return false;
                }
            }
            return true;
        });
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Waits for the next screen the activity starts. */
    static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil("a screen to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Submits the query in the activity's toolbar search. */
    static void search(Activity activity, String query) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    /** Lets a running pulse end, then checks that the view stays at full height for 3 s. */
    static void assertNotPulsing(View view) {
        run(3000);
        for (int i = 0; i < 150; i++) {
            advance(20);
            assertEquals("the pulse still runs", 1f, view.getScaleY(), 0.001f);
        }
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app run, 20 ms of its clock at a time, until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Lets the app run for this much of its clock, giving its worker threads time too. */
    static void run(long millis) {
        for (long ran = 0; ran < millis; ran += 20) {
            step();
        }
    }

    private static void step() {
        advance(20);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
