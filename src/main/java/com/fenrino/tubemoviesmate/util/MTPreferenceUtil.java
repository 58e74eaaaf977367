package com.fenrino.tubemoviesmate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A compilation of methods for performing read/write operations on SharedPreferences.
 */
public class MTPreferenceUtil {
    /**
     * Constants representing return types getValue method should return.
     */
    public static final int LONG_RETURN_TYPE = 3;
    /**
     * Return type codes run 1 to 5. INTEGER (1) and FLOAT (2) are declared further down, and
     * getValue returns null for any other code.
     */
    public static final int BOOLEAN_RETURN_TYPE = 4;
    public static final int STRING_RETURN_TYPE = 5;
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String IS_CLEAR_HISTORY = "IS_CLEAR_HISTORY";
    public static final String GET_SELECTED_LANGUAGE = "GET_SELECTED_LANGUAGE";
    public static final String IS_SETTING = "IS_SETTING";
    public static final String USAGE_COUNT = "USAGE_COUNT";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String IS_NEW_MOVIE_NOTIFICATION = "IS_NEW_MOVIE_NOTIFICATION";
    public static final String IS_ENGLISH = "ENGLISH";
    public static final String IS_HINDI = "HINDI";
    public static final String IS_TAMIL = "TAMIL";
    public static final String IS_TELUGU = "TELUGU";
    public static final String IS_LIST_X_RATED = "IS_LIST_X_RATED";
    public static final String IS_X_RATED = "IS_X_RATED";
    public static final String IS_DOCUMENTARY = "DOCUMENTARY";
    public static final String IS_SERIES = "TV-SERIES (ENGLISH)";
    public static final String LOGGED_IN_EMAIL = "LOGGED_IN_EMAIL";
    public static final String IS_USER_LOGGEDIN = "IS_USER_LOGGEDIN";
    public static final String CONTINUE_WATCHING = "CONTINUE_WATCHING_";
    public static final String FAV_MOVIES = "FAV_MOVIES";
    public static final String RATED = "RATED";
    /**
     * Constant representing return type integer.
     */
    public static final int INTEGER_RETURN_TYPE = 1;
    /**
     * Constant representing return type float.
     */
    public static final int FLOAT_RETURN_TYPE = 2;
    /**
     * Instance of SharedPreferences.
     */
    private SharedPreferences mSharedPreference;
    /**
     * Instance of context.
     */
    private Context mContext;
    /**
     * Name of the preference file. Changing it makes every previously stored value unreachable.
     */
    private String MT_SHARED_PREFERENCE_NAME = "MT_SHARED_PREFERENCE_NAME";

    /**
     * Parameterized constructor.
     *
     * @param pContext Context instance.
     */
    public MTPreferenceUtil(Context pContext) {
        mContext = pContext;
        mSharedPreference = mContext.getSharedPreferences(MT_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This method stores the value in Sharedpreference.
     *
     * @param key   - Which is used for key.
     * @param value - Which is used for value.
     * @throws Exception - Throws appropriate Exception.
     */
    public <T> void setValue(String key, T value) throws Exception {
        if (!(value instanceof Integer) && !(value instanceof Float)
                && !(value instanceof Boolean) && !(value instanceof String) && !(value instanceof Long)) {
            throw new MTSharedPreferenceException(
                    "Object of type " + value.getClass().getName()
                            + " not allowed in shared preference");
        }

        SharedPreferences.Editor editor = mSharedPreference.edit();
        /* Adding value in sharedpreference. */


        editor.putString(key, value.toString());

        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * This method returns the value for given key.
     *
     * @param key        - Which is used for key for getting value.
     * @param returnType of the value.
     * @return Value       associated with a key.
     * @throws Exception - Throws appropriate Exception.
     */
    public <T> T getValue(String key, int returnType) throws Exception {
        Object value = null;
        /* getting value for given key. */
        String str = mSharedPreference.getString(key, null);

        /* returns null if no value is assigned for this key. */

        if (str == null)
            return null;

        NumberFormatUtil numberFormatUtil = NumberFormatUtil.getInstance();

        switch (returnType) {

            case INTEGER_RETURN_TYPE:
                value = new Integer(numberFormatUtil.getInt(str)
                        .intValue());
                break;

            case FLOAT_RETURN_TYPE:
                value = new Float(numberFormatUtil.getFloat(str).floatValue());
                break;

            case LONG_RETURN_TYPE:
                value = new Long(
                        numberFormatUtil.getLong(str).longValue());
                break;
            case BOOLEAN_RETURN_TYPE:
                // Gives true only for "true" in any letter case; every other stored text gives
                // false.
                value = new Boolean(str);
                break;
            case STRING_RETURN_TYPE:
                value = str;
        }

        return (T) value;
    }

    /**
     * Returns Context instance.
     *
     * @return Context instance.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Removes every key in this file, including the cached "config" text read by ConfigHolder.
     */
    public void clear() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.clear();
        editor.commit();
    }
}
