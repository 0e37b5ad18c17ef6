package com.selvador.user.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plans of a bus route search: the lines taken, then time, distance and walking.
 */
public class BusResultAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BusPath> mPaths;
    private IRouteClickListiener mListener;

    public BusResultAdapter(Context context, BusRouteResult result) {
        mContext = context;
        mPaths = result == null || result.getPaths() == null ? new ArrayList<BusPath>() : result.getPaths();
    }

    public void setClickListiener(IRouteClickListiener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = RouteRows.row(mContext, convertView);
        BusPath path = mPaths.get(position);
        final String title = title(path);
        final String content = RouteRows.duration(path.getDuration()) + " | "
                + RouteRows.distance(path.getDistance()) + " | 步行" + RouteRows.distance(path.getWalkDistance());
        RouteRows.bind(row, title, content);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, title, content, position);
                }
            }
        });
        return row;
    }

    private static String title(BusPath path) {
        StringBuilder sb = new StringBuilder();
        if (path.getSteps() != null) {
            for (BusStep step : path.getSteps()) {
                RouteBusLineItem line = step.getBusLine();
                if (line == null || line.getBusLineName() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" > ");
                }
                String name = line.getBusLineName();
                int bracket = name.indexOf('(');
                sb.append(bracket > 0 ? name.substring(0, bracket) : name);
            }
        }
        return sb.length() > 0 ? sb.toString() : "步行";
    }
}
