// Stand-in for AMap's DrivingRouteOverlay sample code: the roads of one DrivePath.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context, amap, start, end);
        drivePath = path;
        throughPoints = throughPointList;
    }

    @Override
    protected void drawPath() {
        if (drivePath == null || drivePath.getSteps() == null) {
            return;
        }
        for (DriveStep step : drivePath.getSteps()) {
            addLine(step.getPolyline(), DRIVE_COLOR);
            if (step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                addNode(step.getPolyline().get(0), step.getRoad(), step.getInstruction());
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint p : throughPoints) {
                addNode(p, "途经点", null);
            }
        }
    }
}
