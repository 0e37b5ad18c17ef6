/*
 * Feeds bus plans to RouteResultAdapter. Each plan's title joins the bus lines it rides, in step
 * order, with " > ". Its summary shows duration, total distance and walking distance, all
 * formatted by RouteRows.
 */
package com.selvador.user.amap.adapter;

import android.content.Context;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

/**
 * Lists the plans of a bus route search: the lines taken, then time, distance and walking.
 */
public class BusResultAdapter extends RouteResultAdapter<BusPath> {

    public BusResultAdapter(Context context, BusRouteResult result) {
        // A null result passes null paths, which the base class turns into an empty list.
        super(context, result == null ? null : result.getPaths());
    }

    @Override
    String content(BusPath path) {
        return RouteRows.duration(path.getDuration()) + " | "
                + RouteRows.distance(path.getDistance()) + " | 步行" + RouteRows.distance(path.getWalkDistance());
    }

    @Override
    String title(BusPath path, int position) {
        StringBuilder sb = new StringBuilder();
        if (path.getSteps() != null) {
            for (BusStep step : path.getSteps()) {
                RouteBusLineItem line = step.getBusLine();
                // Steps with no line or no line name, such as pure walking legs, add nothing to
                // the title.
                if (line == null || line.getBusLineName() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" > ");
                }
                String name = line.getBusLineName();
                // Keeps only the part before the first '(' of the name, e.g. "1路(A-B)" shows as
                // "1路". With no bracket, or a bracket at index 0, the whole name is kept.
                int bracket = name.indexOf('(');
                sb.append(bracket > 0 ? name.substring(0, bracket) : name);
            }
        }
        // A plan with no named bus line in any step is titled as walking only.
        return sb.length() > 0 ? sb.toString() : "步行";
    }
}
