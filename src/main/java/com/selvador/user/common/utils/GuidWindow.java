/*
 * Builds a coupon reminder dialog from the given layout and shows it as soon as the object is
 * constructed. The layout must contain the total text, the coupon list and the close view looked
 * up by id. The list is filled by CouponGuidAdapter, and only the close view dismisses the dialog
 * by touch.
 */
package com.selvador.user.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.home.adapter.CouponGuidAdapter;

import java.util.ArrayList;

/**
 * 未读优惠券弹窗：显示收到的优惠券张数和前几张优惠券，点关闭消失
 */
public class GuidWindow {

    private final Dialog dialog;

    public GuidWindow(Activity activity, int layoutRes, String total, ArrayList<CouponDataResp.Data.DataBean> list) {
        View view = LayoutInflater.from(activity).inflate(layoutRes, null);
        TextView totalView = (TextView) view.findViewById(R.id.tv_guid_total);
        ListView listView = (ListView) view.findViewById(R.id.lv_guid_coupon);
        View close = view.findViewById(R.id.iv_guid_close);
        totalView.setText("您有" + total + "张优惠券未使用");
        listView.setAdapter(new CouponGuidAdapter(activity, list));
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touches outside do not close the dialog. The back key still can, because the cancelable
        // setting is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is not shown when the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
