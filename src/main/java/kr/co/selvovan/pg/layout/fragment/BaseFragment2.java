/*
 * Base fragment whose view creation casts the host activity to MainActivity2 and registers this
 * fragment as its current one, so any other host throws ClassCastException.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.selvovan.pg.MainActivity2;
import kr.co.selvovan.pg.util.log.Logger;

public class BaseFragment2 extends Fragment {
    public boolean onBackPressed() {
        Logger.log(">> onBackPressed");
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(">> onCreateView");

        ((MainActivity2) getActivity()).setCurrentFragment(this);

        // The platform Fragment default returns null, so no view is built here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
