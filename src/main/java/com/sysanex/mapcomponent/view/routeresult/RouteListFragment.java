/*
 * Shows the computed route as a list of guidance steps, with total distance and time and buttons
 * naming the departure and destination. RouteResultFragment is hidden while this fragment exists
 * and shown again in onDestroy. Tapping a list item opens RouteDetailFragment at that step.
 * Tapping the departure or destination button clears the guidance, unsets that endpoint and closes
 * the list.
 */
package com.sysanex.mapcomponent.view.routeresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.Guidance;
import com.sysanex.mapcomponent.utils.PreventDoubleClickUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.common.TopButton;
import com.sysanex.mapcomponent.view.routeresult.adapter.RouteListAdapter;

import java.util.Locale;

public class RouteListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Route length, formatted below as metres or kilometres by dividing by 1000.
     */
    private long distance;
    /**
     * Route time, formatted below as two fields split by 60.
     */
    private long time;

    public static RouteListFragment newInstance(long distance, long time) {

        RouteListFragment fragment = new RouteListFragment();

        Bundle args = new Bundle();
        args.putLong("DISTANCE", distance);
        args.putLong("TIME", time);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentUtils.hideFragment(getFragmentManager(), FragmentUtils.findFragment(getFragmentManager(), RouteResultFragment.class));

        if( getArguments() != null ) {
            distance = getArguments().getLong("DISTANCE");
            time = getArguments().getLong("TIME");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_routelist, container, false);

        View btClose = contentView.findViewById(R.id.RL_BT_CLOSE);
        btClose.setOnClickListener(this);

        Button btDeparture = (Button)contentView.findViewById(R.id.RL_BT_DEPARTURE);
        btDeparture.setOnClickListener(this);
        btDeparture.setText(routingManager.getDeparture().getPoiName());

        Button btDestination = (Button)contentView.findViewById(R.id.RL_BT_DESTINATION);
        btDestination.setOnClickListener(this);
        btDestination.setText(routingManager.getDestination().getPoiName());

        ListView lvMain = (ListView) contentView.findViewById(R.id.RL_LV_LIST);
        // The adapter gets this fragment as its click listener. Item taps arrive in onClick with
        // the ITEM_LL_CONT id and the Guidance as the tag.
        RouteListAdapter adapter = new RouteListAdapter(guideHelper.getGuidanceList(), this);
        lvMain.setAdapter(adapter);

        TopButton topButton = (TopButton)contentView.findViewById(R.id.RL_BT_TOP);
        topButton.setListView(lvMain);

        // Values over 1 km are printed as kilometres, and the rest as whole metres. For example,
        // 2500 gives "2.5Km", 1000 is not over 1.0 and gives "1000m", and 350 gives "350m".
        Double km = distance/1000.0;
        String distanceStr;
        if( km > 1.0 ) {
            distanceStr = Double.toString(km) + "Km";
        } else {
            // Rounding to three decimals before scaling means a value stored just under a whole
            // metre is not cut down one metre by the int cast.
            double meter = Double.parseDouble(String.format(Locale.US, "%.3f", km));
            distanceStr = (int)(meter*1000) + "m";
        }
        TextView tvDistance = (TextView)contentView.findViewById(R.id.RL_TV_DISTANCE);
        tvDistance.setText(distanceStr);

        TextView tvTime = (TextView)contentView.findViewById(R.id.RL_TV_TIME);
        // For example, time 125 gives "02:05'".
        tvTime.setText(String.format("%02d:%02d'", (int)(time/60), (int)(time%60)));

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentUtils.showFragment(getFragmentManager(), FragmentUtils.findFragment(getFragmentManager(), RouteResultFragment.class));
    }

    @Override
    public void onClick(View v){

        if (!PreventDoubleClickUtil.getInstance().isAvailableClick(v)){
            Trace.Warning("-- Double clicked : " + this.getClass().getSimpleName());
            return;
        }

        int id = v.getId();
        if (id == R.id.RL_BT_CLOSE) {
            finishFragment();
        } else if (id == R.id.ITEM_LL_CONT) {
            // Opens the detail pager at the tapped step's index. RouteDetailFragment hides this
            // list until it is destroyed.
            startFragment(RouteDetailFragment.newInstance(((Guidance)v.getTag()).getIndex()));
        } else if (id == R.id.RL_BT_DEPARTURE) {
            // Clearing the guidance and unsetting the endpoint before closing sends the user back
            // to the result screen without that point.
            guideHelper.clear();
            routingManager.setDeparture(null);
            finishFragment();
        } else if (id == R.id.RL_BT_DESTINATION) {
            guideHelper.clear();
            routingManager.setDestination(null);
            finishFragment();
        }
    }
}
