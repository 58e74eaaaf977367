/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * Only the user agent helper.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux; Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2.8.4";
    }
}
