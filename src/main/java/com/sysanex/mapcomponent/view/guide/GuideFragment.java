/*
 * Shows a full-screen usage guide over the map, with labels and images chosen by the current
 * language. Lifting a touch anywhere on the container closes the guide and starts the
 * OverlayFragment's animation, while a separate toggle stores whether the guide should stay
 * hidden. onCreateView inflates the layout into m_rootView, wires both listeners and then calls
 * initialView, which needs m_rootView already set.
 */
package com.sysanex.mapcomponent.view.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.utils.PreventDoubleClickUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;

public class GuideFragment extends BaseFragment {

    /**
     * Root of the inflated layout; set in onCreateView and used by initialView for every view
     * lookup.
     */
    private View m_rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_rootView = inflater.inflate(R.layout.view_guide, container, false);

        // Returning true for every event consumes the whole gesture, so the container keeps
        // receiving it through ACTION_UP and views beneath the guide do not react to it.
        m_rootView.findViewById(R.id.GUIDE_FL_CON).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        // The guide is closed first, then the OverlayFragment found in the same
                        // fragment manager is asked to animate; the cast requires such a fragment
                        // to be present.
                        finishFragment();
                        ((OverlayFragment)FragmentUtils.findFragment(getFragmentManager(), OverlayFragment.class)).doAnimation();
                        break;
                }
                return true;
            }
        });

        m_rootView.findViewById(R.id.GUIDE_LL_DONT_SHOW).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that PreventDoubleClickUtil rejects are logged and ignored, so one quick
                // double tap cannot flip the preference twice.
                if(!PreventDoubleClickUtil.getInstance().isAvailableClick(v)){
                    Trace.Warning("-- Double clicked : "+ getClass().getSimpleName());
                    return;
                }
                // The view's selected state and the stored preference change together: a tap on an
                // unselected toggle selects it and saves the guide as hidden, and a tap on a
                // selected one clears both.
                if(v.isSelected()){
                    PreferenceUtil.setGuideHide(getActivity(), false);
                    v.setSelected(false);
                } else {
                    PreferenceUtil.setGuideHide(getActivity(), true);
                    v.setSelected(true);
                }
            }
        });

        initialView();

        return m_rootView;
    }

    /**
     * Sets localized text and picks Korean or English artwork for the button images and
     * explanation images; it must run after m_rootView is inflated.
     */
    private void initialView(){

        LanguageManager lm = LanguageManager.getInstance();

        ImageView iv_search = m_rootView.findViewById(R.id.GUIDE_IV_SEARCH);
        ImageView iv_facility  = m_rootView.findViewById(R.id.GUIDE_IV_FACILITY);
        ImageView iv_current  = m_rootView.findViewById(R.id.GUIDE_IV_CURRENT);
        ImageView iv_center  = m_rootView.findViewById(R.id.GUIDE_IV_CON_CENTER);

        ImageView iv_exp_search = m_rootView.findViewById(R.id.GUIDE_IV_EXP_SEARCH);
        ImageView iv_exp_facility  = m_rootView.findViewById(R.id.GUIDE_IV_EXP_FACILITY);
        ImageView iv_exp_current  = m_rootView.findViewById(R.id.GUIDE_IV_EXP_CURRENT);
        ImageView iv_exp_con  = m_rootView.findViewById(R.id.GUIDE_IV_EXP_CON);
        ImageView iv_exp_map  = m_rootView.findViewById(R.id.GUIDE_IV_EXP_MAP);

        TextView tv_touch  = m_rootView.findViewById(R.id.GUIDE_TV_TOUCH);
        TextView tv_noagain  = m_rootView.findViewById(R.id.GUIDE_TV_NOAGAIN);
        TextView tv_cate  = m_rootView.findViewById(R.id.GUIDE_TV_CATE);
        TextView tv_floor  = m_rootView.findViewById(R.id.GUIDE_TV_FLOOR);

        // Texts come from LanguageManager by resource id, so the same ids serve every language
        // mode.
        tv_touch.setText(lm.getLanguageString(R.string.kr_close_guide));
        tv_noagain.setText(lm.getLanguageString(R.string.kr_donot_show_again));
        tv_cate.setText(lm.getLanguageString(R.string.kr_default_name_cate));
        tv_floor.setText(lm.getLanguageString(R.string.kr_default_name_floor));

        // 100: Korean language mode
        if(lm.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_KOREA){
            iv_search.setBackgroundResource(R.drawable.map_btn_search_nor);
            iv_facility.setBackgroundResource(R.drawable.map_btn_facilities_nor);
            iv_current.setBackgroundResource(R.drawable.map_btn_current_nor);
            iv_center.setBackgroundResource(R.drawable.btn_map_cont_center_nor);
            iv_exp_search.setBackgroundResource(R.drawable.tutorial_search_kor);
            iv_exp_facility.setBackgroundResource(R.drawable.tutorial_facilities_kor);
            iv_exp_current.setBackgroundResource(R.drawable.tutorial_current_kor);
            iv_exp_map.setBackgroundResource(R.drawable.tutorial_map_kor);
            iv_exp_con.setBackgroundResource(R.drawable.tutorial_control_kor);
        } else {
            // Any mode other than Korean falls back to the English image set.
            iv_search.setBackgroundResource(R.drawable.map_btn_search_eng_nor);
            iv_facility.setBackgroundResource(R.drawable.map_btn_facilities_eng_nor);
            iv_current.setBackgroundResource(R.drawable.map_btn_current_eng_nor);
            iv_center.setBackgroundResource(R.drawable.btn_map_cont_center_eng_nor);
            iv_exp_search.setBackgroundResource(R.drawable.tutorial_search_eng);
            iv_exp_facility.setBackgroundResource(R.drawable.tutorial_facilities_eng);
            iv_exp_current.setBackgroundResource(R.drawable.tutorial_current_eng);
            iv_exp_map.setBackgroundResource(R.drawable.tutorial_map_eng);
            iv_exp_con.setBackgroundResource(R.drawable.tutorial_control_eng);
        }
    }

}
