/*
 * Runs the splash screen with base_url set as a system property and steps the main looper by hand.
 * It checks that Config takes that URL and that nothing starts before the five-second mark. At
 * five seconds the splash starts the menu and finishes. The test then builds the menu from the
 * splash's own intent and checks the pager's six titles in order, and that setTab moves it.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.SplashActivity;
import com.fenrino.tubemoviesmate.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void splashFillsConfigAndOpensMenuWithSixTabsAfterFiveSeconds() {
        // The URL is only read back from Config below; the splash is expected to copy it before
        // 4900 ms have passed.
        System.setProperty("base_url", "http://127.0.0.1:1/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4900 ms is 100 ms short of five seconds, so no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("http://127.0.0.1:1/", Config.getInstance().getBaseURL());

        // The extra 100 ms reaches exactly 5000 ms, when the menu intent must appear and the
        // splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the menu from menuIntent rather than a fresh intent passes along whatever
        // extras the splash put in it.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        ViewPager pager = menu.findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        String[] titles = {"Home", "Hollywood", "TV Series", "Bollywood", "Recent Upload", "Animation"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Position 4 is the fifth title, Recent Upload.
        menu.setTab(4);
        assertEquals(4, pager.getCurrentItem());
    }
}
