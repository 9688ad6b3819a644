/*
 * Looks up rl_intro in the inflated intro view and assigns it to IntroFragment's field, failing at
 * bind time if it is missing or is not a RelativeLayout.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import kr.co.selvovan.pg.R;

public class IntroFragment_ViewBinding implements Unbinder {

    public IntroFragment_ViewBinding(IntroFragment target, View source) {
        target.rl_intro = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_intro, "field 'rl_intro'", RelativeLayout.class);
    }

    @Override
    public void unbind() {

    }
}
