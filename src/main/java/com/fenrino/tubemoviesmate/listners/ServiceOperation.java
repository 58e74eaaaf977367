package com.fenrino.tubemoviesmate.listners;

/**
 * ServiceOperation enum used as a parameter to methods inherited from  IServiceResponseHandler interface
 * to  identify the type of web-service operation requested on UI thread.
 * By setting ServiceOperation parameter caller can ensure particular Web-Service  response is processed on UI thread.
 * To define a new Web-service operation, add a new enum to the below specified list.
 */
public enum ServiceOperation {
	APP_CONFIG,
	NORMAL_USER_LOGIN,
	NORMAL_USER_REGISTER,
	FACEBOOK_LOGIN_ACTIVITY,
	FEATURED_VIDEO_DOWNLOAD,
	CONTINUE_VIDEO_DOWNLOAD,
	/**
	 * TvSeriesFragment tags its series page requests with this value, not
	 * TV_SERIES_VIDEO_DOWNLOAD, so a handler switching on operations sees series pages here.
	 */
	THIS_YEAR_VIDEO_DOWNLOAD,
	RECENT_UPLOAD_VIDEO_DOWNLOAD,
	LAST_YEAR_VIDEO_DOWNLOAD,
	YEAR_2016_VIDEO_DOWNLOAD,
	ANIMATION_VIDEO_DOWNLOAD,
	TV_SERIES_VIDEO_DOWNLOAD,
	MOST_POPULAR_VIDEO_DOWNLOAD,
	COMEDY_VIDEO_DOWNLOAD,
	DRAMA_VIDEO_DOWNLOAD,
	REALITY_TV_SHOW_DOWNLOAD,
	OLDIES_VIDEO_DOWNLOAD,
	HORROR_VIDEO_DOWNLOAD,
	ACTION_VIDEO_DOWNLOAD,
	DUBBED_VIDEO_DOWNLOAD,
	KIDS_VIDEO_DOWNLOAD,
	MOVIE_DETAIL_DOWNLOAD,
	RELATED_MOVIE_DOWNLOAD,
	CONTINUE_VIDEO_DOWNLOAD_ENGLISH,
	CONTINUE_VIDEO_DOWNLOAD_HINDI,
	CONTINUE_VIDEO_DOWNLOAD_TAMIL,
	CONTINUE_VIDEO_DOWNLOAD_TELUGU,
	CONTINUE_VIDEO_DOWNLOAD_KANNADA,
	SEARCH_VIDEO_BY_NAME

}
