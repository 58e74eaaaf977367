/*
 * Loads a Config from the string saved under "config" in preferences, converts it through
 * ServiceResponse, and keeps the result in a static field for later calls.
 */
package com.fenrino.tubemoviesmate.util;

import android.app.Activity;

import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.listners.ServiceResponse;

public class ConfigHolder {

    public static BaseActivity mBaseActivity;
    private static Config config;

    public static Config getConfig(Activity activity) {
        // After a successful load, the activity argument is ignored. If loading throws, the error
        // is discarded and the cached value is returned unchanged.
        if (config == null)
            try {
                String string = new MTPreferenceUtil(activity).getValue("config", MTPreferenceUtil.STRING_RETURN_TYPE);

                ServiceResponse serviceResponse = new ServiceResponse();
                serviceResponse.setServiceResponse(string);

                config = (Config) serviceResponse.getServiceResponse(Config.class);
            } catch (Exception e) {

            }
        return config;
    }


}
