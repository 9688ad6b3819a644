/*
 * Displays the intro layout as a fragment with one bound container view and logs its lifecycle
 * steps. When the view is created, it binds the layout and takes the host activity as its
 * IntroCallback.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

public class IntroFragment extends BaseFragment2 {

    /**
     * Declares no methods, so a host only has to implement it for the cast in onCreateView to
     * succeed.
     */
    public interface IntroCallback {

    }

    @BindView(R.id.rl_intro)
    RelativeLayout rl_intro;

    private IntroCallback callback;

    private void initFragment() {
        Logger.debug(">> initFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(">> onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(">> onCreateView");

        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ButterKnife.bind(this, view);

        // Throws ClassCastException if the hosting activity does not implement IntroCallback, so
        // any activity that shows this fragment must declare it.
        callback = (IntroCallback)getActivity();

        initFragment();

        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.debug(">> onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.debug(">> onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(">> onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(">> onStart");
    }
}
