/*
 * Builds and shows AlertDialogs: a two-button confirm, a one-button notice, and two image dialogs
 * whose layouts are built in code (an event picture with a close link, and an update picture with
 * two choices). Every public entry first runs canShow, and if the context is null or a finishing
 * Activity it returns null without showing anything, so callers must handle a null result. The
 * short askToast and askToastSingle overloads only fill in defaults and then delegate to the
 * longest version of each. The two image dialogs share imageLayout, which puts the bitmap first,
 * and textButton, which makes the padded text rows placed after it.
 */
package com.selvador.user.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：双按钮（左/右）、单按钮、全屏活动图与更新图
 */
public class ToastUtils {

    /**
     * Title used when a caller passes no title or passes null.
     */
    private static final String DEFAULT_TITLE = "提示";
    /**
     * Default negative and positive button labels, used when labels is null or holds too few
     * entries.
     */
    private static final String LEFT = "取消";
    private static final String RIGHT = "确定";
    private static final String SURE = "确定";

    /**
     * Callback for the two-button dialogs. askToast leaves the dialog open on a click, so the
     * listener must dismiss it itself. initFullFlashDialog4update closes the dialog before it
     * calls the listener.
     */
    public interface ToalstListener {
        void clickLeft(AlertDialog dialog);

        void clickRight(AlertDialog dialog);
    }

    public interface ToalstSingleListener {
        void clickSure(AlertDialog dialog);
    }

    /**
     * Callback for the event image dialog. clickSure receives the id, title and content given to
     * initFullFlashDialog, unchanged.
     */
    public interface FullFlashListener {
        void clickSure(String id, String title, String content);

        void clickCancel();
    }

    /**
     * The overloads below default the title to DEFAULT_TITLE, isForce to false and labels to null
     * unless the caller supplies them.
     */
    public static AlertDialog askToast(Context context, String msg) {
        return askToast(context, DEFAULT_TITLE, msg, null, false, null);
    }

    public static AlertDialog askToast(Context context, String msg, ToalstListener listener) {
        return askToast(context, DEFAULT_TITLE, msg, listener, false, null);
    }

    public static AlertDialog askToast(Context context, String msg, ToalstListener listener, boolean isForce) {
        return askToast(context, DEFAULT_TITLE, msg, listener, isForce, null);
    }

    public static AlertDialog askToast(Context context, String title, String msg, ToalstListener listener) {
        return askToast(context, title, msg, listener, false, null);
    }

    public static AlertDialog askToast(Context context, String msg, ToalstListener listener, String[] labels) {
        return askToast(context, DEFAULT_TITLE, msg, listener, false, labels);
    }

    public static AlertDialog askToast(Context context, String title, String msg, ToalstListener listener, boolean isForce) {
        return askToast(context, title, msg, listener, isForce, null);
    }

    /**
     * 双按钮对话框
     *
     * @param isForce 为true时不可取消，只能点按钮
     * @param labels  左、右按钮文字，为空时用“取消”“确定”
     */
    public static AlertDialog askToast(Context context, String title, String msg, final ToalstListener listener,
                                       boolean isForce, String[] labels) {
        if (!canShow(context)) {
            return null;
        }
        // Labels are read by position. A one-element array such as {"No"} sets only the left text,
        // so the buttons read "No" and "确定". An empty array falls back to both defaults.
        String left = labels != null && labels.length > 0 ? labels[0] : LEFT;
        String right = labels != null && labels.length > 1 ? labels[1] : RIGHT;
        // The buttons are registered with null handlers, and their click listeners are replaced
        // after show. This keeps a click from closing the dialog on its own.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title == null ? DEFAULT_TITLE : title)
                .setMessage(msg)
                .setNegativeButton(left, null)
                .setPositiveButton(right, null)
                .create();
        // When isForce is true the back key cannot cancel the dialog. Touching outside never
        // cancels it, whatever isForce is.
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(false);
        // getButton only returns the button views once the dialog has been shown, so show must
        // come before the listeners are attached.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, closing the dialog is left to it. Without one, the button
                // simply dismisses the dialog.
                if (listener != null) {
                    listener.clickLeft(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickRight(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    public static AlertDialog askToastSingle(Context context, String msg) {
        return askToastSingle(context, DEFAULT_TITLE, msg, false, null);
    }

    public static AlertDialog askToastSingle(Context context, String msg, boolean isForce) {
        return askToastSingle(context, DEFAULT_TITLE, msg, isForce, null);
    }

    public static AlertDialog askToastSingle(Context context, String msg, ToalstSingleListener listener) {
        return askToastSingle(context, DEFAULT_TITLE, msg, false, listener);
    }

    public static AlertDialog askToastSingle(Context context, String title, String msg, ToalstSingleListener listener) {
        return askToastSingle(context, title, msg, false, listener);
    }

    public static AlertDialog askToastSingle(Context context, String msg, boolean isForce, ToalstSingleListener listener) {
        return askToastSingle(context, DEFAULT_TITLE, msg, isForce, listener);
    }

    /**
     * 单按钮对话框，listener为空时点按钮关闭
     */
    public static AlertDialog askToastSingle(Context context, String title, String msg, boolean isForce,
                                             final ToalstSingleListener listener) {
        if (!canShow(context)) {
            return null;
        }
        // Same flow as askToast, but with only a positive button labelled SURE.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title == null ? DEFAULT_TITLE : title)
                .setMessage(msg)
                .setPositiveButton(SURE, null)
                .create();
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickSure(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * 全屏活动图：点图片打开活动（id 为详情地址），点“关闭”取消
     */
    public static AlertDialog initFullFlashDialog(Activity activity, Bitmap bitmap, final String id, final String title,
                                                  final String content, final FullFlashListener listener) {
        if (!canShow(activity)) {
            return null;
        }
        // imageLayout adds the ImageView as child 0, which makes the getChildAt(0) cast valid. The
        // close row is added after it, below the image.
        LinearLayout layout = imageLayout(activity, bitmap);
        ImageView image = (ImageView) layout.getChildAt(0);
        TextView close = textButton(activity, "关闭");
        layout.addView(close);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        // The back key cannot cancel this dialog, so it closes only through the image or the "关闭"
        // row.
        dialog.setCancelable(false);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. clickSure gets only the event
                // data, not the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.clickSure(id, title, content);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.clickCancel();
                }
            }
        });
        // show comes after the listeners here, because they sit on views of the custom layout
        // rather than on dialog buttons.
        dialog.show();
        return dialog;
    }

    /**
     * 版本更新图：左“立即更新”，右“暂不更新”；点后关闭
     */
    public static AlertDialog initFullFlashDialog4update(Activity activity, Bitmap bitmap, final ToalstListener listener) {
        if (!canShow(activity)) {
            return null;
        }
        LinearLayout layout = imageLayout(activity, bitmap);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView update = textButton(activity, "立即更新");
        TextView later = textButton(activity, "暂不更新");
        // Both rows get width 0 and weight 1, so they split the horizontal row evenly.
        buttons.addView(update, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        dialog.setCancelable(false);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The dialog it receives is
                // therefore already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.clickLeft(dialog);
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.clickRight(dialog);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Returns false for a null context or an Activity that is finishing. Any other context, such
     * as an application context, passes.
     */
    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        return true;
    }

    private static LinearLayout imageLayout(Context context, Bitmap bitmap) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        // adjustViewBounds, with a MATCH_PARENT width and a WRAP_CONTENT height, lets the image
        // height follow the bitmap's aspect ratio.
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static TextView textButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels and truncates the result. At density 2.0 this gives 24 px; at
        // density 1.5 it gives 18 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
