/*
 * Process-wide singleton holding the base server address, ad identifiers, ad duration and package
 * name, all stored as strings. getInstance creates the single object on its first call and returns
 * that same object afterwards.
 */
package com.fenrino.tubemoviesmate.util;

public class Config {

    private String baseURL;
    private String AD_UNIT_BANNER;
    private String AD_UNIT_FULL;
    private String AD_DURATION;
    private String AD_APP_ID;
    private String packageName;

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public void setAD_UNIT_FULL(String ad_unit_full) {
        this.AD_UNIT_FULL = ad_unit_full;
    }

    public void setAD_UNIT_BANNER(String ad_unit_banner) {
        this.AD_UNIT_BANNER = ad_unit_banner;
    }

    public void setAD_DURATION(String AD_DURATION) {
        this.AD_DURATION = AD_DURATION;
    }

    public String getAD_UNIT_BANNER() {
        return AD_UNIT_BANNER;
    }

    public String getAD_UNIT_FULL() {
        return AD_UNIT_FULL;
    }

    /**
     * Parses the stored text as an integer. If it is null or not a number, for example "abc", the
     * parse throws and 10 is returned instead.
     */
    public int getAD_DURATION() {
        try {
            return new Integer(AD_DURATION);
        } catch (Exception e) {
            return 10;
        }
    }

    public String getAD_APP_ID() {
        return AD_APP_ID;
    }

    public void setAD_APP_ID(String ad_app_id) {
        this.AD_APP_ID = ad_app_id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Private so that ordinary code outside the class can only obtain the object through
     * getInstance.
     */
    private Config() {
    }


    private static Config instance;

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }

        return instance;
    }


}
