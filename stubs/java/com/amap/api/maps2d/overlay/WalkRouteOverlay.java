// Stand-in for AMap's WalkRouteOverlay sample code: the steps of one WalkPath.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        walkPath = path;
    }

    @Override
    protected void drawPath() {
        if (walkPath == null || walkPath.getSteps() == null) {
            return;
        }
        for (WalkStep step : walkPath.getSteps()) {
            addLine(step.getPolyline(), WALK_COLOR);
            if (step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                addNode(step.getPolyline().get(0), step.getRoad(), step.getInstruction());
            }
        }
    }
}
