/*
 * Lists the steps of one walking plan, one row per step, with the instruction over its distance
 * formatted by RouteRows. A null step list shows nothing.
 */
package com.selvador.user.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one walking plan: each instruction and its distance.
 */
public class WalkSegmentListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<WalkStep> mSteps;

    public WalkSegmentListAdapter(Context context, List<WalkStep> steps) {
        mContext = context;
        // A null list becomes an empty one. Otherwise the given list is kept by reference, not
        // copied.
        mSteps = steps == null ? new ArrayList<WalkStep>() : steps;
    }

    @Override
    public int getCount() {
        return mSteps.size();
    }

    @Override
    public Object getItem(int position) {
        return mSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = RouteRows.row(mContext, convertView);
        WalkStep step = mSteps.get(position);
        // A recycled row is rebound here, overwriting both texts. The distance always yields text
        // such as 850米, so the summary line stays shown.
        RouteRows.bind(row, step.getInstruction(), RouteRows.distance(step.getDistance()));
        return row;
    }
}
