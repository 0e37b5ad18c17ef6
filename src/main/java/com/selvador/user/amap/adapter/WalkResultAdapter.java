package com.selvador.user.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plans of a walking route search, each with its time and distance.
 */
public class WalkResultAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<WalkPath> mPaths;
    private IRouteClickListiener mListener;

    public WalkResultAdapter(Context context, WalkRouteResult result) {
        mContext = context;
        mPaths = result == null || result.getPaths() == null ? new ArrayList<WalkPath>() : result.getPaths();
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
        WalkPath path = mPaths.get(position);
        final String title = "步行方案" + (position + 1);
        final String content = RouteRows.duration(path.getDuration()) + " | " + RouteRows.distance(path.getDistance());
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
}
