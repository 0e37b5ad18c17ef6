/*
 * Sets or clears the unread-count badge on the app's launcher icon, choosing how by the ROM name
 * from RomUtil. MIUI gets no badge, VIVO and OPPO get a launcher broadcast, and any other ROM goes
 * through ShortcutBadger. Two private helpers set the count through MIUI notification classes
 * reached by reflection.
 */
package com.selvador.user.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selvador.user.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgerUtil {
    public static void showBadger(Context context, int count) {
        if ("MIUI".equals(RomUtil.getName())) {
            // MIUI 不设置角标
        } else if ("VIVO".equals(RomUtil.getName()) || "OPPO".equals(RomUtil.getName())) {
            showBager4Vivo(context, count);
        } else {
            ShortcutBadger.applyCount(context, count);
        }
    }

    /**
     * Clearing on VIVO and OPPO sends the same broadcast with a count of 0, because that path has
     * no separate remove call.
     */
    public static void removeBadger(Context context) {
        if ("MIUI".equals(RomUtil.getName())) {
            // MIUI 不设置角标
        } else if ("VIVO".equals(RomUtil.getName()) || "OPPO".equals(RomUtil.getName())) {
            showBager4Vivo(context, 0);
        } else {
            ShortcutBadger.removeCount(context);
        }
    }

    /**
     * Builds an empty auto-cancel notification and tries to set its MIUI message count. It then
     * badges the notification and posts it with id 0, so each call replaces the one posted before.
     */
    private static void showBadger4XiaoMi(Context context, int count) {
        Notification notification = null;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification.Builder(context)
                .setContentTitle("")
                .setContentText("")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher).build();
        // Any reflection failure is only printed; the notification is still badged and posted.
        try {
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(miuiNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShortcutBadger.applyNotification(context, notification, count);
        nm.notify(0, notification);
    }

    /**
     * Reflectively creates a MiuiNotification and sets its messageCount field. If the class or
     * field is missing, it falls back to a broadcast that names the package plus /.MainActivity.
     */
    private static void setXiaoMiBadge(Context context, int count) {
        Object miuiNotification = null;
        try {
            miuiNotification = Class.forName("android.app.MiuiNotification").newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, count);// 设置信息数-会显示在app图标右上角
        } catch (Exception e) {
            e.printStackTrace();
            Intent localIntent = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra(
                    "android.intent.extra.update_application_component_name", context.getPackageName() + "/." + "MainActivity");
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text", String.valueOf(count == 0 ? "" : count));
            context.sendBroadcast(localIntent);
        }

    }

    /**
     * Reads the launcher activity's class name from the package's launch intent and broadcasts it
     * with the package name and the count.
     */
    private static void showBager4Vivo(Context context, int count) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName()); //包名
        String launcherClassName = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        intent.putExtra("className", launcherClassName); //APP类名
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
    }
}
