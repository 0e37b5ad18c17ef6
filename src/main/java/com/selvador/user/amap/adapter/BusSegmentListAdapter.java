/*
 * Turns the steps of one bus plan into {title, summary} text pairs once, in the constructor, so
 * getView only reads the prebuilt rows. Each step can add a walking row and then a riding row,
 * drawn with the shared RouteRows views.
 */
package com.selvador.user.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one bus plan, one row per walk or ride.
 */
public class BusSegmentListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * One step adds zero, one or two entries, so the row count can differ from the step count.
     */
    private final List<String[]> mRows = new ArrayList<String[]>();

    public BusSegmentListAdapter(Context context, List<BusStep> steps) {
        mContext = context;
        // Null steps leave the list empty, so getCount returns 0.
        if (steps == null) {
            return;
        }
        for (BusStep step : steps) {
            // A walk of zero distance adds no row.
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                mRows.add(new String[]{"步行" + RouteRows.distance(step.getWalk().getDistance()),
                        RouteRows.duration(step.getWalk().getDuration())});
            }
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                // A missing station becomes an empty name rather than failing.
                String from = line.getDepartureBusStation() == null ? "" : line.getDepartureBusStation().getBusStationName();
                String to = line.getArrivalBusStation() == null ? "" : line.getArrivalBusStation().getBusStationName();
                // The stop count is getPassStationNum() + 1, e.g. 3 passed stations show as 4
                // stops.
                mRows.add(new String[]{"乘坐" + line.getBusLineName(),
                        from + " 上车，" + to + " 下车，经过" + (line.getPassStationNum() + 1) + "站"});
            }
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = RouteRows.row(mContext, convertView);
        RouteRows.bind(row, mRows.get(position)[0], mRows.get(position)[1]);
        return row;
    }
}
