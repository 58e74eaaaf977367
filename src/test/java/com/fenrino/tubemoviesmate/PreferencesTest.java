/*
 * Round-trips a value of each supported type through MTPreferenceUtil on a bare Robolectric
 * activity. It checks that an unsupported type throws MTSharedPreferenceException. It also checks
 * that JSON stored under the key config is what ConfigHolder reads back, and that clear removes
 * stored values. Unlike the other screen tests, it needs no site, so it runs with
 * RobolectricTestRunner directly.
 */
package com.fenrino.tubemoviesmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.fenrino.tubemoviesmate.util.Config;
import com.fenrino.tubemoviesmate.util.ConfigHolder;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;
import com.fenrino.tubemoviesmate.util.MTSharedPreferenceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** Values are stored as text and come back in the type asked for; other types are refused. */
    @Test
    public void valuesComeBackInTheirTypeAndOtherTypesAreRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTPreferenceUtil preferences = new MTPreferenceUtil(activity);
        preferences.setValue("count", 7);
        preferences.setValue("scale", 1.5f);
        preferences.setValue("position", 600000L);
        preferences.setValue(MTPreferenceUtil.RATED, true);
        preferences.setValue("name", "abc");
        assertEquals(Integer.valueOf(7), preferences.getValue("count", MTPreferenceUtil.INTEGER_RETURN_TYPE));
        assertEquals(Float.valueOf(1.5f), preferences.getValue("scale", MTPreferenceUtil.FLOAT_RETURN_TYPE));
        assertEquals(Long.valueOf(600000L), preferences.getValue("position", MTPreferenceUtil.LONG_RETURN_TYPE));
        assertEquals(Boolean.TRUE, preferences.getValue(MTPreferenceUtil.RATED, MTPreferenceUtil.BOOLEAN_RETURN_TYPE));
        // A non-boolean text read as a boolean gives false, not an error or null.
        assertEquals(Boolean.FALSE, preferences.getValue("name", MTPreferenceUtil.BOOLEAN_RETURN_TYPE));
        assertEquals("abc", preferences.getValue("name", MTPreferenceUtil.STRING_RETURN_TYPE));
        // An absent key gives null rather than a default.
        assertNull(preferences.getValue("missing", MTPreferenceUtil.STRING_RETURN_TYPE));
        try {
            // Storing an ArrayList must throw; reaching fail means the list was accepted.
            preferences.setValue("list", new java.util.ArrayList<String>());
            fail("a list was stored");
        } catch (MTSharedPreferenceException expected) {
        }

        // AD_DURATION is stored as the string "15", and Config reads it back as the int 15.
        preferences.setValue("config", "{\"baseURL\":\"http://127.0.0.1:9/\",\"AD_DURATION\":\"15\"}");
        Config config = ConfigHolder.getConfig(activity);
        assertEquals("http://127.0.0.1:9/", config.getBaseURL());
        assertEquals(15, config.getAD_DURATION());
        // After clear, a key that was stored before reads as null again.
        preferences.clear();
        assertNull(preferences.getValue("count", MTPreferenceUtil.INTEGER_RETURN_TYPE));
    }
}
