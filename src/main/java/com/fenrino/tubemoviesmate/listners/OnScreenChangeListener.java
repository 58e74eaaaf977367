/*
 * Contract for switching screens: onScreenChange takes a container id, one of the index constants,
 * a name, a back-stack flag and a data object, and returns the shown Fragment.
 */
package com.fenrino.tubemoviesmate.listners;

import android.app.Fragment;

/**
 * OnScreenChangeListener interface (Abstract class) implemented by
 * BaseActivity to manage fragment and dialog fragment transactions over the
 * application.
 */
public interface OnScreenChangeListener {
	/**
	 * TvSeriesFragment passes PROGRESS_DIALOG_FRAGMENT with container -1 and keeps the result as
	 * its progress dialog, and NO_SEARCH_DIALOG_FRAGMENT with an error string.
	 */
	public static final int PROGRESS_DIALOG_FRAGMENT = 1;
	public static final int CONFIRMATION_DIALOG_FRAGMENT = 2;
	public static final int FORGOT_PASSWORD_DIALOG_FRAGMENT = 3;
	public static final int FORGOT_PASSWORD_CONFIRMATION_DIALOG_FRAGMENT = 4;
	public static final int USER_ALLREADY_EXIST = 5;
	public static final int CONFIRMATION_DIALOG_FRAGMENT_FINISH = 6;
	public static final int LOGOUT_CONFIRMATION = 7;
	public static final int RATE_CONFIRMATION = 8;
	public static final int NO_SEARCH_DIALOG_FRAGMENT = 9;

	public Fragment onScreenChange(int containerId, int fragmentIndex,
                                   String fragmentName, boolean isBackStackRequired, Object data);
}
