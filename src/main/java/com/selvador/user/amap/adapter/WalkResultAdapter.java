package com.selvador.user.amap.adapter;

import android.content.Context;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Lists the plans of a walking route search, each with its time and distance.
 */
public class WalkResultAdapter extends RouteResultAdapter<WalkPath> {

    public WalkResultAdapter(Context context, WalkRouteResult result) {
        super(context, result == null ? null : result.getPaths());
    }

    @Override
    String title(WalkPath path, int position) {
        return "步行方案" + (position + 1);
    }

    @Override
    String content(WalkPath path) {
        return RouteRows.duration(path.getDuration()) + " | " + RouteRows.distance(path.getDistance());
    }
}
