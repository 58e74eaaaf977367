/*
 * Shows a centered, untitled dialog whose message and controls depend on an integer type and a
 * text passed in through newInstance arguments. onCreateView inflates the layout, reads both
 * arguments back and starts a looping bounce on the message view. onResume then sets the text,
 * sizes the window and picks which of the progress indicator, OK button and cancel button appear,
 * and what clicking them does. Some types finish the host activity on click, and the rate type
 * also stores a rated flag and opens this app's store page. Showing goes through an overridden
 * show that commits the add with state loss allowed.
 */
package com.fenrino.tubemoviesmate.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.listners.OnScreenChangeListener;
import com.fenrino.tubemoviesmate.util.MTPreferenceUtil;

public class MovieDialogFragment extends DialogFragment {

    /**
     * Root view inflated in onCreateView; onResume finds every child through it, so onCreateView
     * must have run before onResume touches any control.
     */
    private View mView;
    /**
     * One of the OnScreenChangeListener dialog constants; a value that matches none of the
     * onResume branches leaves the window size and the controls as inflated.
     */
    private int mDialogType;
    private String mesg;
    /**
     * Host activity cast in onCreateView, so the host must extend BaseActivity; it supplies the
     * dp-to-pixel conversion and the context for the toast in show.
     */
    private BaseActivity mBaseActivity;
    private static int rebidMessageDialog;
    private static int titleDialog;
    private static int buttonDialog;


    /**
     * Dialog width and height in dp, both converted to pixels by every branch of onResume; 300 dp
     * on a density of 2.0 gives a 600 by 600 pixel window.
     */
    float width = 300.0f, height = 300.0f;


    /**
     * Packs the type and the message into a two-entry argument Bundle, which the framework keeps
     * with the fragment and which onCreateView reads back under the keys dialogType and mesg.
     */
    public static MovieDialogFragment newInstance(int dialogType, String message) {
        MovieDialogFragment movieDialogFragment = new MovieDialogFragment();

        Bundle args = new Bundle(2);
        args.putInt("dialogType", dialogType);
        args.putString("mesg", message);
        movieDialogFragment.setArguments(args);
        return movieDialogFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The no-title feature has to be requested before the dialog window gets its content, so
        // it comes before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // against any container.
        mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_layout,null);

        // Arguments are read here rather than in onResume, so the type is fixed for the life of
        // this view and the click listeners see the same value.
        mDialogType = getArguments().getInt("dialogType");
        mesg = getArguments().getString("mesg");

        // The bounce starts on the message view right away, while its text is only set later in
        // onResume.
        startTooltipAnimation(mView.findViewById(R.id.mesg));
        mBaseActivity = (BaseActivity) getActivity();

        return mView;
    }


    /**
     * Squashes scaleY to 0.8 over 200 ms, then bounces back to 1.0 over 500 ms. The first cycle
     * starts after 1000 ms and each later one after 2000 ms, so one repeat takes 2000 + 200 + 500
     * = 2700 ms. The end listener restarts the same set, so it keeps looping until the dialog
     * is removed.
     */
    private void startTooltipAnimation(final View view) {

        //Setup the animation
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", .8f);
        objectAnimator.setDuration(200);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
        objectAnimator1.setDuration(500);
        objectAnimator1.setInterpolator(new BounceInterpolator());

        //Setup the AnimatorSet
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(1000);
        animatorSet.playSequentially(objectAnimator, objectAnimator1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeat the animation after a delay while the dialog is up
                if (isAdded()) {
                    // Each later cycle waits 2000 ms instead of the first 1000 ms; once isAdded is
                    // false the set is not restarted and the loop ends.
                    animatorSet.setStartDelay(2000);
                    animatorSet.start();
                }
            }
        });

        //Start the animators
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animatorSet.start();

    }





    /**
     * Writes nothing to outState and does not call the superclass, so the superclass's dialog
     * state is not stored in the bundle.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
    }





    /**
     * The message text is set on every resume, and then the window and buttons are set up for the
     * type. Every branch sizes the window to width by height, both in dp, because setLayout takes
     * pixels.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((TextView)mView.findViewById(R.id.mesg)).setText(mesg);

        // Progress type: spinner visible, button row hidden, and the dialog can be cancelled; any
        // exception while setting this up is swallowed and the rest of this branch is skipped.
        if (mDialogType == OnScreenChangeListener.PROGRESS_DIALOG_FRAGMENT) {

            try {
                Window window = getDialog().getWindow();
                window.setLayout((int) mBaseActivity.convertDpToPixel(width),
                        (int) mBaseActivity.convertDpToPixel(height));
                window.setGravity(Gravity.CENTER);
                setCancelable(true);
                mView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.button_layout).setVisibility(View.GONE);

            } catch (Exception e) {

            }

        } else if (mDialogType == OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT || mDialogType == OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT_FINISH) {

            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width), (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);

            // Only the finish variant is made non-cancelable, so the user must press OK, which
            // then also finishes the activity; the plain confirmation keeps the default cancelable
            // setting.
            if(mDialogType == OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT_FINISH){
                setCancelable(false);
            }

            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cancel).setVisibility(View.GONE);
            // OK always dismisses first, and for the finish variant it then finishes the host
            // activity, taking the user off that screen.
            mView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dismiss();
                    if(mDialogType == OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT_FINISH){
                        getActivity().finish();
                    }
                }
            });

        } else if (mDialogType == OnScreenChangeListener.FORGOT_PASSWORD_DIALOG_FRAGMENT) {

            // Forgot-password type: only OK is shown, relabelled, and this branch attaches no
            // click listener to it.
            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width),
                    (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);
            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cancel).setVisibility(View.GONE);
            ((TextView)mView.findViewById(R.id.ok)).setText(R.string.forgot_password);

        } else if (mDialogType == OnScreenChangeListener.NO_SEARCH_DIALOG_FRAGMENT) {

            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width),
                    (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);
            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cancel).setVisibility(View.GONE);
            ((TextView)mView.findViewById(R.id.ok)).setText(R.string.ok);
            // OK closes both the dialog and the host activity; RecentUploadFragment shows this
            // type from its error callbacks.
            mView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dismiss();
                    getActivity().finish();
                }
            });


        }
        else if (mDialogType == OnScreenChangeListener.FORGOT_PASSWORD_CONFIRMATION_DIALOG_FRAGMENT) {

            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width),
                    (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);

            // Not cancelable, and OK gets no click listener in this branch, so the dialog offers
            // no dismiss action of its own here.
            setCancelable(false);

            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cancel).setVisibility(View.GONE);
            ((TextView)mView.findViewById(R.id.ok)).setText(R.string.ok);

        }else if (mDialogType == OnScreenChangeListener.USER_ALLREADY_EXIST) {

            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width),
                    (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);
            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            // User-exists type: both buttons are shown; cancel dismisses, while OK is relabelled
            // to forgot password without a listener in this branch.
            mView.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            ((TextView)mView.findViewById(R.id.ok)).setText(R.string.forgot_password);
            mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dismiss();
                }
            });

        }

        else if (mDialogType == OnScreenChangeListener.LOGOUT_CONFIRMATION) {

            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width), (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);
            // Logout type: only OK is shown, labelled logout, and no click listener is attached to
            // it in this branch.
            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cancel).setVisibility(View.GONE);
            ((Button)mView.findViewById(R.id.ok)).setText(R.string.logout);


        }
        else if (mDialogType == OnScreenChangeListener.RATE_CONFIRMATION) {

            Window window = getDialog().getWindow();
            window.setLayout((int) mBaseActivity.convertDpToPixel(width),
                    (int) mBaseActivity.convertDpToPixel(height));
            window.setGravity(Gravity.CENTER);

            if (mDialogType == OnScreenChangeListener.CONFIRMATION_DIALOG_FRAGMENT_FINISH) {
                setCancelable(false);
            }

            // Rate type: both buttons are shown with rate labels, and cancel, the decline choice,
            // dismisses the dialog and finishes the host activity.
            mView.findViewById(R.id.progress).setVisibility(View.GONE);
            mView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.ok)).setText(R.string.rate_dialog_ok);
            ((TextView) mView.findViewById(R.id.cancel)).setText(R.string.rate_dialog_no);
            mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    getActivity().finish();
                }
            });
            mView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                    // The rated flag is stored before the store opens; a failure while saving is
                    // only printed, so the store launch still happens.
                    MTPreferenceUtil ptr = new MTPreferenceUtil(getActivity());
                    try {
                        ptr.setValue(MTPreferenceUtil.RATED,true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The market scheme targets an installed store app; if none handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the web
                    // page for the same package id instead.
                    String link = "market://details?id=" + getActivity().getPackageName();
                    Log.d("TAG", "" + link);
                    Uri uri = Uri.parse(link);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY drops the store activity from the back stack once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK launches it as a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getActivity().getPackageName())));
                    }
                    // Reached after either launch path, so rating always ends by closing both the
                    // dialog and the host activity, unless the fallback launch itself throws.
                    dismiss();
                    getActivity().finish();
                }
            });


        }

    }

    /**
     * Adds this fragment in one transaction with commitAllowingStateLoss. Any exception from that
     * add shows a short toast instead of propagating.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where a plain commit would throw IllegalStateException.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Toast.makeText(mBaseActivity,"Something went wrong",Toast.LENGTH_SHORT).show();
        }
    }
}
