package com.selvador.user.amap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row views and texts shared by the route adapters. A row is a title line over a grey summary
 * line; rows are built in code, so the adapters need no layout of their own.
 */
class RouteRows {

    static View row(Context context, View convertView) {
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof TextView[]) {
            return convertView;
        }
        int pad = dp(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView content = new TextView(context);
        content.setTextColor(Color.parseColor("#999999"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(title);
        row.addView(content);
        row.setTag(new TextView[]{title, content});
        return row;
    }

    static void bind(View row, String title, String content) {
        TextView[] views = (TextView[]) row.getTag();
        views[0].setText(title);
        views[1].setText(content);
        views[1].setVisibility(content == null || content.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** "1小时5分钟" or "12分钟" from seconds. */
    static String duration(long seconds) {
        long minutes = (seconds + 59) / 60;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
        }
        return minutes + "分钟";
    }

    /** "3.2公里" or "850米" from metres. */
    static String distance(float metres) {
        if (metres >= 1000) {
            return String.format(java.util.Locale.CHINA, "%.1f公里", metres / 1000f);
        }
        return (int) metres + "米";
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
