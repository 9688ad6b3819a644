/*
 * Shows the route guidance list one entry per page and keeps the map and a scene strip in step
 * with the page on screen. While this fragment exists, RouteListFragment is hidden; onDestroy
 * shows it again. Each page change goes through onPageSelected into moveCurrentPosition, which
 * switches the guide helper's scene and then either focuses the camera or asks for a scene load.
 * onMapLoadComplete then repeats the move for the stored index. Closing plays a slide-out
 * animation, and isAnimating guards it until the fragment finishes.
 */
package com.sysanex.mapcomponent.view.routeresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.Guidance;
import com.sysanex.mapcomponent.data.Scene;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.utils.PreventDoubleClickUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.common.SceneHorizontalView;
import com.sysanex.mapcomponent.view.routeresult.adapter.RouteDetailPagerAdapter;

import java.util.ArrayList;

public class RouteDetailFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vpViewPager;
    private FrameLayout flCont;
    private SceneHorizontalView hvSceneCont;
    private TextView tvCurrentIndex;
    private ImageView ivPrev;
    private ImageView ivNext;
    /**
     * Current page position. It starts from the "INDEX" argument and onPageSelected updates it.
     * onMapLoadComplete reads it to refocus after a scene load.
     */
    private int index;

    private ArrayList<Guidance> guidanceList;
    /**
     * True while the close animation runs, so a second close request is ignored instead of
     * starting another animation and a second finishFragment.
     */
    private boolean isAnimating;

    /**
     * The index is passed through the arguments bundle under "INDEX", and onCreate reads it back
     * with a default of 0.
     */
    public static RouteDetailFragment newInstance(int index) {
        RouteDetailFragment fragment = new RouteDetailFragment();

        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentUtils.hideFragment(getFragmentManager(), FragmentUtils.findFragment(getFragmentManager(), RouteListFragment.class));

        if(getArguments() != null) {
            index = getArguments().getInt("INDEX", 0);
        }

        isAnimating = false;

        // The list is read once. The adapter, the total label and the last-page check in
        // refreshIndicator all depend on this same list.
        guidanceList = guideHelper.getGuidanceList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_routedetail, container, false);

        View btClose = contentView.findViewById(R.id.RD_BT_CLOSE);
        btClose.setOnClickListener(this);

        RouteDetailPagerAdapter adapter = new RouteDetailPagerAdapter(guidanceList, R.layout.pageritem_route_detail);
        vpViewPager = (ViewPager) contentView.findViewById(R.id.RD_VP_PAGER);
        vpViewPager.setAdapter(adapter);
        vpViewPager.addOnPageChangeListener(this);

        hvSceneCont = (SceneHorizontalView) contentView.findViewById(R.id.RD_SHV_SCENES);
        hvSceneCont.initScenes(guideHelper.getScenes(), this);

        flCont = (FrameLayout)contentView.findViewById(R.id.RD_FL_CONT);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_in);
        flCont.startAnimation(animation);

        TextView tvTotal = (TextView) contentView.findViewById(R.id.RD_TV_TOTAL);
        tvTotal.setText(String.valueOf(guidanceList.size()));

        tvCurrentIndex = (TextView) contentView.findViewById(R.id.RD_TV_CURRENT);
        ivPrev = (ImageView) contentView.findViewById(R.id.RD_IV_PREV_MORE);
        ivNext = (ImageView) contentView.findViewById(R.id.RD_IV_NEXT_MORE);

        // Setting a different page makes the ViewPager fire onPageSelected, which moves the map
        // and refreshes the indicator. Page 0 is already current, so no callback fires, and the
        // else branch does both steps by hand. A negative index is also reset to 0 there.
        if(this.index > 0) {
            vpViewPager.setCurrentItem(this.index);
        } else {
            this.index = 0;
            moveCurrentPosition(this.index);
            refreshIndicator(this.index);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentUtils.showFragment(getFragmentManager(), FragmentUtils.findFragment(getFragmentManager(), RouteListFragment.class));
    }

    @Override
    public void onClick(View v){
        // Repeated taps on the same view are dropped and logged, so a close or a scene jump cannot
        // run twice.
        if (!PreventDoubleClickUtil.getInstance().isAvailableClick(v)){
            Trace.Warning("-- Double clicked : " + this.getClass().getSimpleName());
            return;
        }

        int id = v.getId();
        if (id == R.id.RD_BT_CLOSE) {
            finishFragmentWithAnimation();
        } else if (id == R.id.RR_TV_SCENE_ITEM1) {
            Scene scene = (Scene)v.getTag();
            if(hvSceneCont.getSelectedIndex() != scene.getIndex()) {
                vpViewPager.setCurrentItem(scene.getGuidanceIndex());
            }
        }
    }

    /**
     * Slides the content panel out and only calls finishFragment when the animation ends, so the
     * panel stays on screen until the slide finishes.
     */
    private void finishFragmentWithAnimation() {

        if(isAnimating) return;
        isAnimating = true;

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is reset before finishing so the guard does not outlive this animation.
                isAnimating = false;
                finishFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        flCont.startAnimation(animation);
        // The scene strip is hidden at once rather than animated with the panel.
        hvSceneCont.gone();
    }

    @Override
    public void onBackPressed() {
        finishFragmentWithAnimation();
    }

    @Override
    public void onMapLoadComplete(boolean succ, IMapViewerListener.ErrorType errorType) {
        // A scene load requested by moveCurrentPosition ends here. Running the move again with the
        // same index now finds the scene ids equal, so it focuses and draws. On failure the view
        // stays as it is.
        if(succ){
            moveCurrentPosition(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.index = position;
        moveCurrentPosition(position);
        refreshIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows a 1-based counter and hides the arrow at either end. For example, with 5 entries,
     * position 0 shows "1" with prev hidden, and position 4 shows "5" with next hidden. With a
     * single entry both arrows are hidden.
     */
    private void refreshIndicator(int position) {
        tvCurrentIndex.setText(String.valueOf(position+1));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_in);
        animation.setDuration(300);
        tvCurrentIndex.startAnimation(animation);

        if(position == 0) {
            ivPrev.setVisibility(View.INVISIBLE);
        } else {
            ivPrev.setVisibility(View.VISIBLE);
        }

        if(position == guidanceList.size()-1) {
            ivNext.setVisibility(View.INVISIBLE);
        } else {
            ivNext.setVisibility(View.VISIBLE);
        }
    }

    private void moveCurrentPosition(int position) {

        Guidance guidance = guidanceList.get(position);

        // The guide helper is only told about a scene change when the scene index differs. Its
        // current drawing is removed first, and the scene strip selection follows.
        if(guideHelper.getCurrentIndex() != guidance.getSceneIndex()) {
            guideHelper.unDraw();
            guideHelper.setCurrentIndex(guidance.getSceneIndex());
            hvSceneCont.setSelectedIndex(guidance.getSceneIndex());
        }

        // Focus directly if the scene is already loaded, otherwise load it first
        if(mapViewerManager.getSceneId().equals(guidance.getSceneId())) {
            // The focus call uses the guidance point's coordinates and its rotation toward the
            // next step, and passes the viewer's current angle as the last argument.
            float angle = (float) guidance.getRotationToNext();
            mapViewerManager.focusWithAnim(guidance.getX(), guidance.getY(), guidance.getZ(), 270.0F, angle, mapViewerManager.getAngle());
            guideHelper.draw();
        } else {
            // Nothing is drawn yet. Drawing happens when onMapLoadComplete calls this method again
            // and the ids match.
            mapViewerManager.loadScene(guidance.getSceneId());
        }
    }

    /**
     * Returns false because this fragment runs its own slide-in in onCreateView and slide-out on
     * close.
     */
    @Override
    public boolean isUseAnimation() {
        return false;
    }
}
