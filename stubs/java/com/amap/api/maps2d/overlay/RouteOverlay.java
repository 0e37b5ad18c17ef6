// Stand-in for AMap's route overlay sample code (not in the map2d jar): draws a path as lines and markers.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
    protected final Context mContext;
    protected final AMap mAMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Marker> nodeMarkers = new ArrayList<Marker>();
    private final List<Polyline> lines = new ArrayList<Polyline>();
    private final List<LatLng> allPoints = new ArrayList<LatLng>();
    private boolean nodeIconVisible = true;

    protected RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = amap;
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
    }

    /** Draws the path's lines and step nodes; start and end markers come from addToMap. */
    protected abstract void drawPath();

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker m : nodeMarkers) {
            m.setVisible(visible);
        }
    }

    public void addToMap() {
        drawPath();
        if (startPoint != null) {
            markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
            allPoints.add(startPoint);
        }
        if (endPoint != null) {
            markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
            allPoints.add(endPoint);
        }
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        for (Marker m : nodeMarkers) {
            m.remove();
        }
        for (Polyline l : lines) {
            l.remove();
        }
        markers.clear();
        nodeMarkers.clear();
        lines.clear();
        allPoints.clear();
    }

    /** Moves the camera so that every point drawn is in view. */
    public void zoomToSpan() {
        if (allPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng p : allPoints) {
            b.include(p);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    protected void addLine(List<LatLonPoint> points, int color) {
        if (points == null || points.isEmpty()) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (LatLonPoint p : points) {
            latLngs.add(toLatLng(p));
        }
        allPoints.addAll(latLngs);
        lines.add(mAMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(12f)));
    }

    protected void addNode(LatLonPoint point, String title, String snippet) {
        if (point == null) {
            return;
        }
        Marker m = mAMap.addMarker(new MarkerOptions().position(toLatLng(point)).title(title).snippet(snippet)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        m.setVisible(nodeIconVisible);
        nodeMarkers.add(m);
    }

    protected static LatLng toLatLng(LatLonPoint p) {
        return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
    }

    protected static final int WALK_COLOR = Color.parseColor("#6DB74D");
    protected static final int BUS_COLOR = Color.parseColor("#537EDC");
    protected static final int DRIVE_COLOR = Color.parseColor("#E65E2E");
}
