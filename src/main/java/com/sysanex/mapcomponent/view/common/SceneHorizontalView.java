/*
 * Horizontal strip of scene cards built by initScenes, where each Scene becomes an inflated item
 * whose frame is tagged with that Scene. Tapping a card scrolls to it and forwards its frame to
 * the caller's listener. setSelectedItem tracks the chosen card in selectedIndex, restyles it blue
 * or gray and scrolls the strip. initScenes must run before touch or selection calls, since
 * container is created there.
 */
package com.sysanex.mapcomponent.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.data.Scene;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.utils.CommonUtil;

import java.util.ArrayList;

public class SceneHorizontalView extends HorizontalScrollView implements OnClickListener {

    private OnClickListener listener;
    private int selectedIndex;
    private LinearLayout container;
    private LanguageManager m_pLanguage;

    public SceneHorizontalView(Context context) {
        this(context, null);
    }

    public SceneHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The colours go to the child at selectedIndex, which a true call first sets to index; a false
     * call therefore restyles the current selection, which is why setSelectedIndex deselects with
     * selectedIndex.
     */
    private void setSelectedItem(int index, boolean selected) {
        if (container != null && container.getChildCount() > index) {
            if (selected) {
                selectedIndex = index;
            }

            FrameLayout fl = (FrameLayout) container.getChildAt(selectedIndex).findViewById(R.id.RR_FL_SCENE_CON);
            TextView cons = (TextView) container.getChildAt(selectedIndex).findViewById(R.id.RR_TV_SCENE_CON);
            TextView item1 = (TextView) container.getChildAt(selectedIndex).findViewById(R.id.RR_TV_SCENE_ITEM1);
            TextView item2 = (TextView) container.getChildAt(selectedIndex).findViewById(R.id.RR_TV_SCENE_ITEM2);

            fl.setSelected(selected);
            if (selected) {
                fl.setBackgroundResource(R.drawable.img_bluebox);
                cons.setTextColor(0xFFffffff);
                item1.setTextColor(0xFFffffff);
                item2.setTextColor(0xFFffffff);
            } else {
                fl.setBackgroundResource(R.drawable.img_graybox);
                cons.setTextColor(0xFF535353);
                item1.setTextColor(0xFF535353);
                item2.setTextColor(0xFFAAAAAA);
            }

            // Scroll x is the x_217 dimension times (index - 1), e.g. index 3 scrolls two steps;
            // index 0 gives a negative x, which HorizontalScrollView.scrollTo clamps to 0.
            scrollTo((int) (getResources().getDimension(R.dimen.x_217) * (index - 1)), 0);

        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void gone() {
        if (getVisibility() == View.VISIBLE) {
            // GONE is set only when the fade ends, so the view stays laid out during it; views
            // that are not VISIBLE are left as they are.
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }
            });
            startAnimation(anim);
        }
    }

    public void initScenes(ArrayList<Scene> scenes, OnClickListener listener) {
        // A null or empty list hides the whole strip and leaves the listener and any earlier items
        // untouched.
        if (scenes != null && scenes.size() > 0) {
            this.listener = listener;
            this.m_pLanguage =LanguageManager.getInstance();
            if (container == null) {
                container = new LinearLayout(getContext());
                container.setGravity(Gravity.CENTER_VERTICAL);
                container.setOrientation(LinearLayout.HORIZONTAL);
            }
            // The container is made once and reused, so earlier cards must be cleared or repeated
            // calls would pile them up.
            container.removeAllViews();

            for (Scene scene : scenes) {
                View itemView = View.inflate(getContext(), R.layout.view_scene_item, null);
                itemView.setOnClickListener(this);

                String sceneNm = scene.getName();
                String groupName = scene.getGroupName();

                // In English mode each "동" in the group name becomes "Bldg"; groupName must be
                // non-null here.
                if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH ) {
                    groupName = groupName.replace("동","Bldg");
                }


                FrameLayout fl = (FrameLayout) itemView.findViewById(R.id.RR_FL_SCENE_CON);
                LinearLayout itemContainer = (LinearLayout) itemView.findViewById(R.id.RR_LL_SCENE_CON);
                TextView title = (TextView) itemView.findViewById(R.id.RR_TV_SCENE_CON);

                String id = scene.getId();

                // These two ids use the single title view; every other scene puts group plus name
                // in item1 and the expanded group name in item2.
                if ("SCN000034".equals(id) || "SCN000035".equals(id)) {
                    itemContainer.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);

                    // With an empty group name the title is blank even when the scene has a name.
                    if(TextUtils.isEmpty(groupName)){
                        sceneNm = "";
                    }

                    title.setText(sceneNm);
                } else {
                    itemContainer.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);

                    TextView item1 = (TextView) itemView.findViewById(R.id.RR_TV_SCENE_ITEM1);
                    TextView item2 = (TextView) itemView.findViewById(R.id.RR_TV_SCENE_ITEM2);

                    String groupExpendName= CommonUtil.getGroupExpendNameList(groupName);

                    item1.setText(groupName + " " + sceneNm);
                    item2.setText(groupExpendName);
                }


                // The Scene travels on the frame's tag; onClick forwards this frame, so the
                // listener reads the Scene from it.
                fl.setTag(scene);

                container.addView(itemView);
            }

            // A single scene gives no strip: the container is hidden and not attached, so cards
            // appear only for two or more scenes.
            if (container.getChildCount() > 1) {
                container.setVisibility(View.VISIBLE);
                View lastChild = container.getChildAt(container.getChildCount() - 1);
                View tv = lastChild.findViewById(R.id.RR_TV_SCENE_ITEM_ARROW);
                tv.setVisibility(View.GONE);

                // Selects the first card, then replaces any earlier content, since a
                // HorizontalScrollView holds one child.
                setSelectedItem(0, true);
                removeAllViews();
                addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                startAnimation(anim);
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        smoothScrollTo(v.getLeft(), 0);
        listener.onClick(v.findViewById(R.id.RR_FL_SCENE_CON));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // On lift, find the card containing the scroll x and snap. Past its midpoint, go
                // to the next card's left (or the last card's right); otherwise go back to its own
                // left. E.g. for a card spanning 200 to 400, x 320 snaps forward and x 250 snaps
                // to 200.
                int childCount = container.getChildCount();
                int x = getScrollX();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    if (child.getLeft() < x && x <= child.getRight()) {
                        if (x > child.getLeft() + child.getWidth() / 2) {
                            if (i < childCount - 1) {
                                smoothScrollTo(container.getChildAt(i + 1).getLeft(), 0);
                            } else {
                                smoothScrollTo(child.getRight(), 0);
                            }
                        } else {
                            smoothScrollTo(container.getChildAt(i).getLeft(), 0);
                        }

                        break;
                    }
                }
                // Returning true here skips the base class's ACTION_UP handling, so no fling
                // follows and the snap is the only movement after lift.
                return true;
        }

        return super.onTouchEvent(ev);
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indices are ignored; the old card turns gray before the new one turns blue
        // and the strip scrolls to it.
        if (container != null && index >= 0 && index < container.getChildCount()) {
            setSelectedItem(selectedIndex, false);
            setSelectedItem(index, true);
        }
    }
}
