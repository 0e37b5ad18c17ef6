/*
 * Feeds driving plans to RouteResultAdapter. The summary gives duration, distance and the traffic
 * light count. The title names up to two distinct roads from the plan's steps, or falls back to a
 * plan number.
 */
package com.selvador.user.amap.adapter;

import android.content.Context;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plans of a driving route search: the main roads, then time, distance and traffic lights.
 */
public class DriveResultAdapter extends RouteResultAdapter<DrivePath> {

    public DriveResultAdapter(Context context, DriveRouteResult result) {
        super(context, result == null ? null : result.getPaths());
    }

    @Override
    String content(DrivePath path) {
        return RouteRows.duration(path.getDuration()) + " | "
                + RouteRows.distance(path.getDistance()) + " | 红绿灯" + path.getTotalTrafficlights() + "个";
    }

    /** "途经 A、B" from the first named roads, or "方案 n". */
    @Override
    String title(DrivePath path, int position) {
        List<String> roads = new ArrayList<String>();
        if (path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                String road = step.getRoad();
                // Skips unnamed roads and repeats, so consecutive steps on one road count once.
                if (road != null && !road.isEmpty() && !roads.contains(road)) {
                    roads.add(road);
                }
                // Stops at the second distinct road, e.g. roads A, A, B, C give "途经 A、B".
                if (roads.size() == 2) {
                    break;
                }
            }
        }
        if (roads.isEmpty()) {
            // Numbering is 1-based: position 0 shows 方案1.
            return "方案" + (position + 1);
        }
        return "途经 " + android.text.TextUtils.join("、", roads);
    }
}
