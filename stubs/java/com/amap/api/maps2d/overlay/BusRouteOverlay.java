// Stand-in for AMap's BusRouteOverlay sample code: walks and bus lines of one BusPath.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

public class BusRouteOverlay extends RouteOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        busPath = path;
    }

    @Override
    protected void drawPath() {
        if (busPath == null || busPath.getSteps() == null) {
            return;
        }
        for (BusStep step : busPath.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep ws : step.getWalk().getSteps()) {
                    addLine(ws.getPolyline(), WALK_COLOR);
                }
            }
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                addLine(line.getPolyline(), BUS_COLOR);
                if (line.getDepartureBusStation() != null) {
                    addNode(line.getDepartureBusStation().getLatLonPoint(),
                            line.getDepartureBusStation().getBusStationName(), line.getBusLineName());
                }
            }
        }
    }
}
