package com.fenrino.tubemoviesmate.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrino.tubemoviesmate.fragment.MovieDialogFragment;
import com.fenrino.tubemoviesmate.listners.ActivityHolder;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;

/**
 * Base of the app's screens: holds the preference helper, shows the dialogs that screens and
 * fragments ask for, and closes the screens kept in ActivityHolder.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnScreenChangeListener {

    public MTPreferenceUtil mMTPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMTPreferenceUtil = new MTPreferenceUtil(this);
    }

    public abstract void initElement();

    public abstract void registerListeners();

    /**
     * Every caller passes -1 as containerId: the screen change is always a dialog of the given
     * type, showing data as its message.
     */
    @Override
    public Fragment onScreenChange(int containerId, int fragmentIndex, String fragmentName,
                                   boolean isBackStackRequired, Object data) {
        MovieDialogFragment dialogFragment = MovieDialogFragment.newInstance(fragmentIndex, (String) data);
        dialogFragment.show(getFragmentManager(), fragmentName);
        return dialogFragment;
    }

    public float convertDpToPixel(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Finishes the detail and search screens kept in ActivityHolder, which leaves the menu showing.
     */
    public void clearActivity() {
        for (Activity activity : ActivityHolder.getInstance().getActivities()) {
            activity.finish();
        }
        ActivityHolder.getInstance().getActivities().clear();
    }
}
