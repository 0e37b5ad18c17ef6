package com.selvador.user.amap.adapter;

import android.view.View;

/**
 * Told when a route plan row is tapped: the row, its title and summary text, and the plan's
 * index in the result's paths.
 */
public interface IRouteClickListiener {
    void onClick(View view, String title, String content, int position);
}
