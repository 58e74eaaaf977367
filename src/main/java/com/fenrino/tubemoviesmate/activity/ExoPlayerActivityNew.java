/*
 * Plays the movie URL passed in the launching intent with ExoPlayer, and once falls back to
 * loading that URL as a page in a WebView if the player reports an error or is not ready within
 * URL_TIME_OUT seconds. onCreate builds the player, posts an interstitial ad run after 1 ms, and
 * posts the fallback run. The first READY state seeks to a position stored in preferences under
 * the raw URL and cancels the fallback. Ads reschedule themselves ten minutes apart, and the
 * position is saved when an ad loads and on destroy. The caller gets result 1 after a second
 * failure, 2 on back with a position above zero, and 3 otherwise.
 */
package com.fenrino.tubemoviesmate.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.util.Config;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;
import com.fenrino.tubemoviesmate.util.OnSwipeTouchListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Random;

/**
 * Registered as its own player listener in initializePlayer; only onPlayerStateChanged and
 * onPlayerError act, and the other listener methods are empty.
 */
public class ExoPlayerActivityNew extends BaseActivity implements View.OnClickListener, Player.EventListener {


    private final String TAG = "Player Screen";
    private PlayerView simpleExoPlayerView;
    private SimpleExoPlayer player;
    /**
     * Set true in onCreate before initializePlayer passes it to setPlayWhenReady; releasePlayer
     * copies the player's current value back into it.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    /**
     * userAgent feeds the HTTP data source factories in buildMediaSource; movieUrl stays "" when
     * the extra is missing, because replaceAll on null throws and the catch swallows it.
     */
    private String userAgent = "exoplayer-codelab", movieUrl = "";
    /**
     * 0 until the first player error or timeout, then 1; this makes the WebView fallback happen
     * once, makes the next error finish the screen, and stops onResume re-arming the timeout.
     */
    private int movieCounter = 0;
    private ImageView ivFwd, ivBwd;
    private WebView webView;
    boolean isPause = false;
    private Handler mHandler = new Handler();
    AVLoadingIndicatorView avLoadingIndicatorView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Milliseconds: the stored position read on the first READY, or the live position read by
     * save.
     */
    long currentIndex;
    Animation mAnimation;
    private InterstitialAd mInterstitialAd;
    /**
     * True from onAdLoaded until the ad closes or fails; while true, onRestart neither resumes
     * playback nor re-posts the ad run, which leaves both to onAdClosed.
     */
    boolean isAdShowing = false;
    /**
     * Seconds; multiplied by 1000 where posted, so 50 gives a 50000 ms wait.
     */
    int URL_TIME_OUT = 50;
    /**
     * First posted 1 ms after onCreate, then 10 * 60 * 1000 = 600000 ms after each ad close, ad
     * load failure or onRestart.
     */
    Runnable mShowAds = new Runnable() {
        @Override
        public void run() {
            Log.d("Ads Called", "Ads called...");
            showInterstitialAd();
        }
    };

    // Falls back to the WebView player if the stream is not ready in time
    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            Log.d("Ads Called", "Ads called...");
            // onPlayerError never reads its argument, so a timeout takes the same path as a real
            // error: the first switches to the WebView, a later one finishes the screen.
            onPlayerError(null);
        }
    };

    /**
     * movieUrl with spaces encoded again; used for the media source, the WebView page and the
     * analytics values.
     */
    private String urlString;

    @Override
    public void initElement() {
        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so a launch without extras throws here, outside
        // the try.
        String url = extras.getString("movie_url");
        try {
            movieUrl = url.replaceAll(" ", "%20");
        } catch (Exception e) {
        }
        mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_animation);
        mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_animation);
    }

    @Override
    public void registerListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags are set before super.onCreate and setContentView so the content is attached to a
        // full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_new);
        initElement();
        shouldAutoPlay = true;
        // One meter serves both sides: it is cast to TransferListener for the data source factory
        // and given to AdaptiveTrackSelection in initializePlayer.
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // The seek buttons must be found before initializePlayer, which attaches their click
        // listeners.
        ivFwd = findViewById(R.id.exo_fwd);
        ivBwd = findViewById(R.id.exo_bwd);
        webView = findViewById(R.id.webview);
        initializePlayer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mHandler.postDelayed(mShowAds, 1);
        callAnimation();
        handleTouch();
        // With URL_TIME_OUT at 50 the fallback fires after 50000 ms unless a READY state cancels
        // it first.
        mHandler.postDelayed(timeOut, URL_TIME_OUT * 1000);
        startTooltipAnimation(findViewById(R.id.mesg));
        startTooltipAnimation(findViewById(R.id.swipe_mesg));
        ((TextView) findViewById(R.id.movie_name)).setText("Watching : " + getIntent().getExtras().getString("name"));
    }

    private void handleTouch() {
        simpleExoPlayerView.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Seeks 10 s ahead, e.g. 25000 ms becomes 35000 ms; a position of 0, as before
                // playback starts, skips the seek.
                long position = player.getCurrentPosition();
                if (position > 0) {
                    player.seekTo(position + 10000);
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // Seeks 10 s back, e.g. 25000 ms becomes 15000 ms; the result is not bounded below
                // here.
                long position = player.getCurrentPosition();
                if (position > 0) {
                    player.seekTo(position - 10000);
                }

            }

            // Vertical swipes and taps only bring back the controller, which hides again on each
            // READY.
            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                simpleExoPlayerView.showController();
            }

            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                simpleExoPlayerView.showController();
            }

            @Override
            public void onClick() {
                super.onClick();
                simpleExoPlayerView.showController();
            }
        });
    }


    private void callAnimation() {
        avLoadingIndicatorView = findViewById(R.id.progress_animator);
        // A random name from getIndicatorName picks the loading animation style.
        avLoadingIndicatorView.setIndicator(getIndicatorName());
        avLoadingIndicatorView.show();
    }

    private void initializePlayer() {
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.requestFocus();


        // Adaptive selection switches video tracks using the bandwidth meter's estimates.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        simpleExoPlayerView.setPlayer(player);

        // Set before prepare so playback starts by itself as soon as the source is ready.
        player.setPlayWhenReady(shouldAutoPlay);
        try {
            urlString = movieUrl.replaceAll(" ", "%20");
        } catch (Exception e) {
        }

        MediaSource mediaSource = buildMediaSource(Uri.parse(urlString));
        // Prepared with resetPosition true, so playback starts at the default position; the stored
        // position is applied later, on the first READY.
        player.prepare(mediaSource, true, false);
        ivFwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long position = player.getCurrentPosition();
                if (position > 0) {
                    player.seekTo(position + 10000);
                }
            }
        });
        ivBwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long position = player.getCurrentPosition();
                if (position > 0) {
                    player.seekTo(position - 10000);
                }

            }
        });
        // From here READY and error callbacks reach onPlayerStateChanged and onPlayerError.
        player.addListener(this);
    }


    private MediaSource buildMediaSource(Uri uri) {
        // Only the last path segment is checked. A segment containing m3u8 gets an HLS source;
        // anything else, or a URL with no path, gets a progressive extractor source, so the mp3/mp4
        // branch and the final branch behave the same.
        if (uri.getLastPathSegment() == null || uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            Log.d("cccc ", "mp4 ");
            // Example: a last segment of movie.mp4 lands here; one containing both mp4 and m3u8
            // also lands here, because this test runs first.
            return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent)).createMediaSource(uri);


        } else if (uri.getLastPathSegment().contains("m3u8")) {
            Log.d("cccc ", "m3u8 ");
            return new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent)).createMediaSource(uri);
        } else {
            Log.d("cccc ", "else  ");
            return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(userAgent)).createMediaSource(uri);
        }


    }

    /**
     * Nulls player so the null checks in onPause, onRestart and onAdClosed skip it afterwards.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with webView.onPause so a fallback page resumes along with the screen.
        webView.onResume();
        // A stream that is still not ready after a pause gets its fallback run again.
        if (movieCounter == 0 && findViewById(R.id.swipe).getVisibility() == View.INVISIBLE) {
            mHandler.removeCallbacks(timeOut);
            mHandler.postDelayed(timeOut, URL_TIME_OUT * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            try {
                // Pauses rather than releases, so the prepared stream is kept for onRestart.
                player.setPlayWhenReady(false);
            } catch (Exception e) {
            }
        }
        webView.onPause();
        // Pending ad and fallback runs are dropped while paused; onRestart re-posts the ad run
        // and onResume the fallback run.
        mHandler.removeCallbacks(mShowAds);
        mHandler.removeCallbacks(timeOut);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped while an ad is on screen so the movie does not play under it; onAdClosed then
        // resumes and reschedules.
        if (!isAdShowing) {
            if (player != null) {
                try {
                    player.setPlayWhenReady(true);
                } catch (Exception e) {
                }
            }
            mHandler.postDelayed(mShowAds, 10 * 60 * 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPositionDiscontinuity(int i) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object o, int i) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackSelections, TrackSelectionArray arrayTrack) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_READY is handled; buffering and ended states fall through the switch.
        Log.e("state", "" + playbackState);
        switch (playbackState) {
            case Player.STATE_READY: {
                // First time ready: resume from the saved position
                if (findViewById(R.id.swipe).getVisibility() == View.INVISIBLE) {

                    try {
                        Bundle extras = getIntent().getExtras();
                        String url = extras.getString("movie_url");
                        currentIndex = mMTPreferenceUtil.getValue(url, MTPreferenceUtil.LONG_RETURN_TYPE);
                    } catch (Exception e) {
                    }
                    // If reading the preference throws, currentIndex keeps its earlier value, 0 on
                    // a fresh screen.
                    player.seekTo(currentIndex);
                    findViewById(R.id.swipe).setVisibility(View.VISIBLE);
                    // After 3000 ms swipeHide sets the hint to GONE, so the INVISIBLE test above
                    // never passes again and the seek runs once.
                    mHandler.postDelayed(swipeHide, 3000);
                }
                simpleExoPlayerView.hideController();
                // Every READY cancels the pending fallback, stops the spinner and hides the status
                // message.
                mHandler.removeCallbacks(timeOut);
                avLoadingIndicatorView.hide();
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                findViewById(R.id.mesg).setVisibility(View.GONE);
                // Runs on each READY callback, so rebuffering or seeking logs the event again.
                setAnalytics();
                break;
            }

        }
    }

    private Runnable swipeHide = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.swipe).setVisibility(View.GONE);
        }
    };

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d("dddd Error Called", "" + movieCounter);
        if (movieCounter == 0) {
            // Flagged before the switch so a later error or timeout takes the else branch.
            movieCounter = 1;
            // The stream is dropped, so a late READY or error does not come back over the WebView.
            player.stop();
            ((TextView) findViewById(R.id.mesg)).setText("Please wait! We are trying on other server.");
            playingWithWebView();
        } else {
            // Result 1 tells the caller both the player and the WebView attempt failed.
            setResult(1);
            finish();
        }
    }


    private void playingWithWebView() {
        try {

            // The player view is hidden and the WebView shown in its place; the player is not
            // released.
            simpleExoPlayerView.setVisibility(View.GONE);
            simpleExoPlayerView.hideController();
            avLoadingIndicatorView.hide();
            findViewById(R.id.mesg).setVisibility(View.GONE);

            webView.setVisibility(View.VISIBLE);
            // This plain client is replaced by the one set below, which adds the autoplay script.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Needed for the script injected in onPageFinished to start a video without a tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebChromeClient(new WebChromeClient());

            // Scale 1 with overview mode and wide viewport fits the whole page to the screen
            // width.
            webView.setInitialScale(1);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    Log.d("dddd Url Fetched", url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Start the first video element on the page
                    view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");

                }
            });
            // The stream URL itself is loaded as the page, letting the WebView's own media
            // handling try it.
            webView.loadUrl(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showInterstitialAd() {
        // A new ad object is built on each run; the unit id comes from Config, trimmed, or from
        // the string resource when Config has none.
        mInterstitialAd = new InterstitialAd(this);
        String ad_unit = Config.getInstance().getAD_UNIT_FULL() != null ? Config.getInstance().getAD_UNIT_FULL().trim() : getString(R.string.interstitial_ads);
        mInterstitialAd.setAdUnitId(ad_unit);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd on the same thread, so it is in place before load
        // callbacks are delivered.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isAdShowing = true;
                // The position is saved before the ad covers the player, so it is kept if the
                // screen is left during the ad.
                save();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                isAdShowing = false;
                if (isPause) {
                    isPause = false;
                }
                if (player != null) {
                    try {
                        player.setPlayWhenReady(true);
                    } catch (Exception e) {
                    }
                }
                // Rescheduling only while the screen is alive keeps the handler from reposting
                // after onDestroy has cleared it.
                if (!isDestroyed()) {
                    mHandler.removeCallbacks(mShowAds);
                    mHandler.postDelayed(mShowAds, 10 * 60 * 1000);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("cccc", "fail to load-Add " + i);
                isAdShowing = false;
                // A failed load retries after the same 600000 ms interval as a closed ad.
                if (!isDestroyed()) {
                    mHandler.removeCallbacks(mShowAds);
                    mHandler.postDelayed(mShowAds, 10 * 60 * 1000);
                }
            }
        });
    }


    /**
     * Uses the raw movie_url extra as the key, matching the key read on the first READY, not the
     * %20-encoded string.
     */
    private void save() {
        try {
            Bundle extras = getIntent().getExtras();
            String url = extras.getString("movie_url");
            currentIndex = player.getCurrentPosition();
            // A position of 0 or less is not written, so a session that never played keeps the
            // earlier stored position.
            if (currentIndex <= 0)
                return;
            new MTPreferenceUtil(this).setValue(url, currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // save reads the player position, so it has to run before release; player is used here
        // without a null check.
        save();
        mHandler.removeCallbacks(mShowAds);
        // Both runs are cleared so neither fires after the screen is gone.
        mHandler.removeCallbacks(timeOut);
        player.setPlayWhenReady(false);
        player.release();
    }

    public int getRandom() {
        Random r = new Random();
        // nextInt(27) returns 0 to 26 inclusive, used as an index into the indicator name array.
        return r.nextInt(27);
    }

    public String getIndicatorName() {
        String indicatorNames[] = {"BallPulseIndicator",
                "BallGridPulseIndicator",
                "BallClipRotateIndicator",
                "BallClipRotatePulseIndicator",
                "SquareSpinIndicator",
                "BallClipRotateMultipleIndicator",
                "BallPulseRiseIndicator",
                "BallRotateIndicator",
                "CubeTransitionIndicator",
                "BallZigZagIndicator",
                "BallZigZagDeflectIndicator",
                "BallTrianglePathIndicator",
                "BallScaleIndicator",
                "LineScaleIndicator",
                "LineScalePartyIndicator",
                "BallScaleMultipleIndicator",
                "BallPulseSyncIndicator",
                "BallBeatIndicator",
                "LineScalePulseOutIndicator",
                "LineScalePulseOutRapidIndicator",
                "BallScaleRippleIndicator",
                "BallScaleRippleMultipleIndicator",
                "BallSpinFadeLoaderIndicator",
                "LineSpinFadeLoaderIndicator",
                "TriangleSkewSpinIndicator",
                "PacmanIndicator",
                "BallGridBeatIndicator",
                "SemiCircleSpinIndicator"};
        // Default kept when the indexed lookup throws.
        String indicatorName = "BallScaleIndicator";
        try {
            indicatorName = indicatorNames[getRandom()];
        } catch (Exception e) {
        }
        return indicatorName;
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onBackPressed() {
        // Result 2 means playback had started, and 3 means it had not or the player is gone.
        if (player != null && player.getCurrentPosition() > 0)
            setResult(2);
        else
            setResult(3);
        finish();
    }

    private void startTooltipAnimation(View v) {
        // Each cycle squashes the view to 0.8 of its height in 200 ms, then bounces back to full
        // height over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "scaleY", 0.8f);
        objectAnimator.setDuration(200);


        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(v, "scaleY", 1f);
        objectAnimator1.setDuration(500);
        objectAnimator1.setInterpolator(new BounceInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(1000);
        animatorSet.playSequentially(objectAnimator, objectAnimator1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The first cycle waits 1000 ms and each later one waits 2000 ms; the listener
                // restarts the set after every cycle until the screen is destroyed.
                if (!isDestroyed()) {
                    animatorSet.setStartDelay(2000);
                    animatorSet.start();
                }
            }
        });
        // A hardware layer lets the repeating scale run without redrawing the view's content each
        // frame.
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animatorSet.start();

    }

    /**
     * Logs a select_content event with the stream URL as the item name and also sets it as a user
     * property keyed by TAG.
     */
    private void setAnalytics() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, urlString);
        mFirebaseAnalytics.logEvent("select_content", params);


        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Session settings: at least 20000 ms to count a session, and a 500 ms inactivity timeout.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);


        mFirebaseAnalytics.setUserProperty(TAG, urlString);
    }

}
