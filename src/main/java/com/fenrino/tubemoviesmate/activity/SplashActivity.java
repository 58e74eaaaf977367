/*
 * Shows the splash screen for five seconds, then opens MenuActivity and finishes itself. Meanwhile
 * it reads the base URL and ad identifiers from Firebase Remote Config into the Config singleton,
 * which later screens read. The values are copied once straight away, using the defaults or the
 * last activated values, and again when the remote fetch completes.
 */
package com.fenrino.tubemoviesmate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.util.Config;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {
    private static final String BASE_URL = "base_url";

    private static final String ADMOB_APP_ID = "admob_appid";
    private static final String ADMOB_BANNER = "admob_banner";
    private static final String ADMOB_INTERSTITIAL = "admob_interstitial";
    /**
     * The delay in milliseconds before the menu opens. It does not wait for the config fetch.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults must be set before the first read so that getAdMobSetting has values even
        // before any fetch has succeeded.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchFcmRemoteConfig();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
      /* Create an Intent that will start the Menu-Activity. */
                Intent mainIntent = new Intent(SplashActivity.this, MenuActivity.class);

                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }


    private void fetchFcmRemoteConfig() {
        // Copies values into Config right away, so that Config is filled even if the fetch never
        // completes.
        getAdMobSetting();

        // With developer mode disabled above, the value stays 3600. Values fetched within the last
        // hour are served from the cache.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("cccc", "mFirebaseRemoteConfig-92-> " + mFirebaseRemoteConfig.activateFetched());
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        // Runs on failure too, copying whichever values are active at that point.
                        getAdMobSetting();
                    }
                });
    }

    /**
     * Copies the remote config values into the Config singleton. Any exception is ignored, so
     * Config keeps whatever it held before.
     */
    private void getAdMobSetting() {

        try {
            Config config = Config.getInstance();
            config.setBaseURL(mFirebaseRemoteConfig.getString(BASE_URL));
            config.setAD_APP_ID(mFirebaseRemoteConfig.getString(ADMOB_APP_ID));
            config.setPackageName(getPackageName());
            config.setAD_UNIT_BANNER(mFirebaseRemoteConfig.getString(ADMOB_BANNER));
            config.setAD_UNIT_FULL(mFirebaseRemoteConfig.getString(ADMOB_INTERSTITIAL));
        } catch (Exception ignore) {
        }
    }
}
