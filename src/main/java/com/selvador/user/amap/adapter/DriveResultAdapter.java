package com.selvador.user.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plans of a driving route search: the main roads, then time, distance and traffic lights.
 */
public class DriveResultAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DrivePath> mPaths;
    private IRouteClickListiener mListener;

    public DriveResultAdapter(Context context, DriveRouteResult result) {
        mContext = context;
        mPaths = result == null || result.getPaths() == null ? new ArrayList<DrivePath>() : result.getPaths();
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
        DrivePath path = mPaths.get(position);
        final String title = title(path, position);
        final String content = RouteRows.duration(path.getDuration()) + " | "
                + RouteRows.distance(path.getDistance()) + " | 红绿灯" + path.getTotalTrafficlights() + "个";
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

    /** "途经 A、B" from the first named roads, or "方案 n". */
    private static String title(DrivePath path, int position) {
        List<String> roads = new ArrayList<String>();
        if (path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                String road = step.getRoad();
                if (road != null && !road.isEmpty() && !roads.contains(road)) {
                    roads.add(road);
                }
                if (roads.size() == 2) {
                    break;
                }
            }
        }
        if (roads.isEmpty()) {
            return "方案" + (position + 1);
        }
        return "途经 " + android.text.TextUtils.join("、", roads);
    }
}
