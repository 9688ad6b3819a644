package com.sysanex.mapcomponent.view.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.activities.AbstractMapActivity;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.manager.GuidanceHelper;
import com.sysanex.mapcomponent.manager.MapViewerManager;
import com.sysanex.mapcomponent.manager.RoutingManager;
import com.sysanex.mapcomponent.utils.Trace;

/**
 * <p>
 * Fragment Class.
 * </p>
 */
public class BaseFragment extends Fragment implements OnFragmentResultListener {

    /**
     * Taken from the hosting AbstractMapActivity in onCreate; null until then, and any host
     * activity must be an AbstractMapActivity or the cast fails.
     */
    protected MapViewerManager mapViewerManager;
    protected RoutingManager routingManager;
    protected GuidanceHelper guideHelper;

    /**
     * Set while the fade-out runs so a second finish request is ignored instead of popping the
     * back stack twice.
     */
    private boolean isAnimating;

    /**
     * Finish the currently displayed child fragment
     */
    public void finishFragment() {
        finishFragment(-1, null);
    }

    /**
     * Return application context.
     *
     * @return Application context
     */
    public Context getAppContext() {
        // Casts the host activity, so this only works while attached to an AbstractMapActivity.
        return ((AbstractMapActivity) getActivity()).getApplicationContext();
    }

    /**
     * Event occurred when back pressed.
     */
    public void onBackPressed() {
        finishFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapViewerManager = ((AbstractMapActivity) getActivity()).getMapViewerManager();
        routingManager = ((AbstractMapActivity) getActivity()).getRoutingManager();
        guideHelper = ((AbstractMapActivity) getActivity()).getGuidanceHelper();
        // Animation Lock
        isAnimating = false;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (enter) {
            // Only entering transitions fade in, from alpha 0 to 1 over 500 ms; exit uses the
            // default, since finishFragment runs its own fade-out.
            ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "alpha", 0f, 1f);
            anim.setDuration(500);
            return anim;
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Default result handler: logs and returns false so subclasses can override to consume
     * results.
     */
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        Trace.Debug("++ " + getClass().getSimpleName() + ".onFragmentResult(" + requestCode + ", " + resultCode + ")");
        return false;
    }

    /**
     * Replace the currently displayed child fragment
     *
     * @param replaceFragment Other fragments to replace
     */
    public void replaceFragment(BaseFragment replaceFragment) {
        // Reuses the finish path so the replacement starts only after the current fragment is
        // popped (after the fade when animating).
        finishFragment(-1, null, replaceFragment);
    }

    /**
     * Move child fragment forward without storing results
     *
     * @param newFragment The new fragment to move
     */
    public void startFragment(Fragment newFragment) {
        // Passes no target fragment, so the new fragment reports no result back here.
        FragmentUtils.startFragment(getFragmentManager(), R.id.fragment_container, newFragment);
    }

    /**
     * Move child fragment forward while storing results
     *
     * @param newFragment The new fragment to move
     */
    public void startFragmentForResult(Fragment newFragment, int requestCode) {
        FragmentUtils.startFragmentForResult(getFragmentManager(), R.id.fragment_container, this, newFragment, requestCode);
    }

    /**
     * Finish the currently displayed child fragment
     *
     * @param resultCode return code
     * @param data      return data
     */
    public void finishFragment(final int resultCode, final Intent data) {
        finishFragment(resultCode, data, null);
    }

    /**
     * Finish the currently displayed child fragment and replace other fragments
     *
     * @param resultCode       return code
     * @param data            return data
     * @param nextBaseFragment other fragments to display
     */
    public void finishFragment(final int resultCode, final Intent data, final BaseFragment nextBaseFragment) {

        // Without animation the pop, result delivery and follow-up start run immediately, with no
        // lock.
        if (isUseAnimation() == false) {
            FragmentUtils.finishFragment(getFragmentManager(), this, resultCode, data);
            if (nextBaseFragment != null) {
                startFragment(nextBaseFragment);
            }
            return;
        }

        // A fade is already in progress; dropping this call keeps one finish per fragment.
        if (isAnimating) {
            return; //Lock
        }

        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Runs after the fade so the view stays visible while it animates; results reach
                // the target only here.
                FragmentUtils.finishFragment(getFragmentManager(), BaseFragment.this, resultCode, data);
                isAnimating = false;
                if (nextBaseFragment != null) {
                    startFragment(nextBaseFragment);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // The lock is taken when the animation actually starts, not when it is requested.
                isAnimating = true; //Lock
            }
        });
        // Needs a live view; calling this after the view is destroyed fails on getView().
        getView().startAnimation(fadeOut);
    }

    /**
     * Called when the map preloads.
     */
    public void onMapPreLoad() {
    }

    /**
     * Called when the map is loaded.
     *
     * @param success map load success
     * @param error   error type
     */
    public void onMapLoadComplete(boolean success, IMapViewerListener.ErrorType error) {
    }

    /**
     * Subclasses return false to finish instantly without the fade-out.
     */
    public boolean isUseAnimation() {
        return true;
    }

}
