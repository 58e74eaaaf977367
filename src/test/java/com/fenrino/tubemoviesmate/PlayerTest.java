/*
 * Exercises the stream player screen started from a movie page. It covers playback with seeking,
 * an ad failure, and resuming from the stored position. It also covers the fallback to a WebView
 * when the stream is missing, stalled or empty, and the result codes the player returns to the
 * movie page. Each test goes through play, which stores the movie page in the detail field. Later
 * steps feed the player's result back to that page with receiveResult and read the dialog it
 * shows. Delays are driven with AppHost.advance and AppHost.run in milliseconds.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.fenrino.tubemoviesmate.activity.ExoPlayerActivityNew;
import com.fenrino.tubemoviesmate.activity.MenuActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

public class PlayerTest extends SiteTest {

    /**
     * The start of the message the movie page shows after result 1.
     */
    private static final String UNABLE = "We are unable to play this movie.";
    /**
     * Text contained in the movie page's message after result 3.
     */
    private static final String PRESSED_BACK = "you have pressed back button";

    /**
     * The movie page that started the current test's player. The play method sets it, and
     * receiveResult and dialogMessage use it.
     */
    private MovieDetailActivity detail;

    /** Plays, seeks 10 s by buttons and swipes, keeps playing past a failed ad, resumes where it was left. */
    @Test
    public void servedStreamPlaysSeeksAndResumesWhereItWasLeft() throws Exception {
        Intent intent = play("movie.php?id=3");
        ActivityController<ExoPlayerActivityNew> controller = Robolectric.buildActivity(ExoPlayerActivityNew.class, intent).setup();
        ExoPlayerActivityNew player = controller.get();
        waitUntilReady(player);
        // The player's title is the detail page's name behind this prefix.
        assertEquals("Watching : " + MovieDetailTest.text(detail, R.id.movie_name), ((android.widget.TextView) player.findViewById(R.id.movie_name)).getText().toString());

        AppHost.run(2000);
        // The ExoPlayer instance is read from the activity's private field named player, so
        // renaming that field breaks these tests.
        SimpleExoPlayer exo = ReflectionHelpers.getField(player, "player");
        long position = exo.getCurrentPosition();
        assertTrue(position >= 2000);
        player.findViewById(R.id.exo_fwd).performClick();
        // Forward adds exactly 10000 ms and backward takes it off again, for example 2100 to 12100
        // and back to 2100.
        assertEquals(position + 10000, exo.getCurrentPosition());
        player.findViewById(R.id.exo_bwd).performClick();
        assertEquals(position, exo.getCurrentPosition());
        View screen = player.findViewById(R.id.player_view);
        // A rightward drag from x 50 to 250 seeks forward by 10 s like the button, and the reverse
        // drag seeks back.
        swipe(screen, 50, 250);
        assertEquals(position + 10000, exo.getCurrentPosition());
        swipe(screen, 250, 50);
        assertEquals(position, exo.getCurrentPosition());

        // Counts failed-ad log lines before and after ten minutes, expecting exactly one more
        // failure.
        int ads = failedAds();
        AppHost.advance(10 * 60 * 1000);
        AppHost.run(100);
        assertEquals(ads + 1, failedAds());
        // Playback moved on by at least the ten minutes, so the failed ad did not stop it.
        assertTrue(exo.getCurrentPosition() >= position + 10 * 60 * 1000);

        player.onBackPressed();
        // Back after playback has progressed gives result 2, where back before any progress gives
        // 3.
        assertEquals(2, shadowOf(player).getResultCode());
        controller.pause().stop().destroy();
        // After the lifecycle runs down, the preferences hold the position as a Long, keyed by the
        // stream URL.
        long saved = new MTPreferenceUtil(player).<Long>getValue(intent.getStringExtra("movie_url"), MTPreferenceUtil.LONG_RETURN_TYPE);
        assertTrue(saved >= position + 10 * 60 * 1000);
        // Result 2 leaves the movie page without any type-2 dialog.
        shadowOf(detail).receiveResult(intent, 2, null);
        assertTrue(AppHost.dialogs(detail, 2).isEmpty());
        AppHost.assertNotPulsing(player.findViewById(R.id.swipe_mesg));

        // A new player for the same intent must start within one second after the saved position.
        // For example, a saved 602100 allows 602100 up to 603099.
        ExoPlayerActivityNew again = Robolectric.buildActivity(ExoPlayerActivityNew.class, intent).setup().get();
        waitUntilReady(again);
        long resumed = ReflectionHelpers.<SimpleExoPlayer>getField(again, "player").getCurrentPosition();
        assertTrue(resumed >= saved && resumed < saved + 1000);
    }

    /** The WebView gets one try; the second failure ends with result 1, and the movie page says so. */
    @Test
    public void missingStreamFallsBackToTheWebViewOnceThenEndsWithResult1() throws Exception {
        Intent intent = play("movie.php?id=67");
        ExoPlayerActivityNew player = Robolectric.buildActivity(ExoPlayerActivityNew.class, intent).setup().get();
        WebView webView = player.findViewById(R.id.webview);
        AppHost.waitUntil("the WebView", () -> webView.getVisibility() == View.VISIBLE);
        // The WebView loads the same movie_url that the player was given.
        assertEquals(intent.getStringExtra("movie_url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(!player.isFinishing());

        // Fifty seconds on, the WebView has not played either, and the player finishes.
        AppHost.advance(50 * 1000);
        assertTrue(player.isFinishing());
        assertEquals(1, shadowOf(player).getResultCode());
        // Fed back to the movie page, result 1 shows the broken-link view and a message starting
        // with UNABLE.
        shadowOf(detail).receiveResult(intent, 1, null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.broken_link).getVisibility());
        assertTrue(dialogMessage().startsWith(UNABLE));
    }

    /** A stalled stream falls back after 50 s, even past a pause, and a late answer stays away. */
    @Test
    public void stalledStreamFallsBackAfterAPauseAndALateAnswerDoesNotReturn() throws Exception {
        // A loopback server socket with a backlog of 1 that accepts nothing until later. The
        // player's connection waits in the backlog with no answer, so the stream stalls.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Only the stream URL points at the silent socket; the movie page still comes from the
            // site.
            Intent intent = play("movie.php?id=3").putExtra("movie_url", "http://127.0.0.1:" + stalled.getLocalPort() + "/media/slow.mp4");
            ActivityController<ExoPlayerActivityNew> controller = Robolectric.buildActivity(ExoPlayerActivityNew.class, intent).setup();
            ExoPlayerActivityNew player = controller.get();
            WebView webView = player.findViewById(R.id.webview);
            // Pausing must also pause the WebView, and the 50 s fallback must still fire after
            // resume.
            controller.pause();
            assertTrue(shadowOf(webView).wasOnPauseCalled());
            controller.resume();
            AppHost.advance(50 * 1000);
            assertEquals(View.VISIBLE, webView.getVisibility());

            // The answer is sent only after the fallback. A 200 with an empty body must not bring
            // the player view back.
            try (Socket connection = stalled.accept()) {
                connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
            }
            AppHost.run(500);
            assertEquals(View.GONE, player.findViewById(R.id.player_view).getVisibility());
            assertEquals(View.VISIBLE, webView.getVisibility());
        }
    }

    /** A movie page without a stream link hands the player an empty URL: it falls back, not crashes. */
    @Test
    public void emptyStreamUrlFallsBackToTheWebView() {
        // The test passes when the wait reaches the WebView without an exception.
        Intent intent = play("movie.php?id=3").putExtra("movie_url", "");
        ExoPlayerActivityNew player = Robolectric.buildActivity(ExoPlayerActivityNew.class, intent).setup().get();
        AppHost.waitUntil("the WebView", () -> player.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backBeforeAnyProgressGivesResult3AndThePressedBackMessage() throws Exception {
        Intent intent = play("movie.php?id=3");
        ExoPlayerActivityNew player = Robolectric.buildActivity(ExoPlayerActivityNew.class, intent).setup().get();
        // Back right after setup, before any playback, gives result 3.
        player.onBackPressed();
        assertEquals(3, shadowOf(player).getResultCode());
        shadowOf(detail).receiveResult(intent, 3, null);
        assertTrue(dialogMessage().contains(PRESSED_BACK));
    }

    /** Opens the movie page as a tile does, presses Play and returns the player's intent. */
    private Intent play(String moviePage) {
        MenuActivity menu = AppHost.launchMenu();
        // Also sets the detail field, which later steps of the calling test rely on.
        detail = MovieDetailTest.open(menu, site.getBaseUrl() + moviePage);
        detail.findViewById(R.id.play).performClick();
        return AppHost.nextStarted(detail);
    }

    /**
     * Ready means both conditions hold at once: the message view is gone and the player view is
     * visible.
     */
    private static void waitUntilReady(ExoPlayerActivityNew player) {
        AppHost.waitUntil("the stream to be ready", () -> player.findViewById(R.id.mesg).getVisibility() == View.GONE
                && player.findViewById(R.id.player_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the text of the one type-2 dialog on the movie page. More or fewer than one dialog
     * fails the test.
     */
    private String dialogMessage() {
        AppHost.run(100);
        List<com.fenrino.tubemoviesmate.fragment.MovieDialogFragment> dialogs = AppHost.dialogs(detail, 2);
        assertEquals(1, dialogs.size());
        return ((android.widget.TextView) dialogs.get(0).getView().findViewById(R.id.mesg)).getText().toString();
    }

    /**
     * Counts only messages starting with "no ad for" under the InterstitialAd tag, so other ad
     * logs do not change the count.
     */
    private static int failedAds() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            count += item.msg.startsWith("no ad for") ? 1 : 0;
        }
        return count;
    }

    /** A quick horizontal drag across the view. */
    private static void swipe(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // Sends four move events at equal steps 20 ms apart, then the up event 100 ms after the
        // down, with y fixed at 200. For example, 50 to 250 moves through x 100, 150, 200 and 250.
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }
}
