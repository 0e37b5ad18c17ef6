/*
 * Base for the route plan lists. Subclasses supply a title and a summary per path. getView builds
 * or reuses a RouteRows row, binds both texts and attaches a tap handler that forwards them with
 * the position. The listener is read at tap time, so it can be set or replaced after the list is
 * shown.
 */
package com.selvador.user.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plans of one route search, a title over a summary each; a row tap hands both to the
 * click listener with the plan's position.
 */
abstract class RouteResultAdapter<P> extends BaseAdapter {
    private final Context mContext;
    private final List<P> mPaths;
    private IRouteClickListiener mListener;

    RouteResultAdapter(Context context, List<P> paths) {
        mContext = context;
        // Null paths become an empty list, so subclasses can pass a missing result's paths
        // straight in.
        mPaths = paths == null ? new ArrayList<P>() : paths;
    }

    /**
     * Gets the position so a subclass can number a plan that has nothing else to name it by.
     */
    abstract String title(P path, int position);

    abstract String content(P path);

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
        P path = mPaths.get(position);
        // Both texts are computed once per bind and captured by the handler, so the listener gets
        // exactly what the row shows.
        final String title = title(path, position);
        final String content = content(path);
        RouteRows.bind(row, title, content);
        // A new handler is set on every bind, replacing the one a recycled row carried for its
        // earlier position.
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
