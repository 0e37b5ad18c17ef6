/*
 * Shows a loading overlay on an activity by adding a new frame to its content view, inflating the
 * loading layout into it and starting a loading animation on an image. One lazily created shared
 * instance keeps references to the views of the most recent show. `showProgressDialog` runs on the
 * UI thread and replaces those references. `cancelLoadingDialog` posts to the main looper and
 * hides the same views. Cancel only hides the panels and stops animations; the added frame stays
 * attached to the content view.
 */
package com.netease.nim.uikit.common.ui.progressview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class ProgressUtil {

    /**
     * Created on the first `getInstance` call and shared by every caller, so the view fields below
     * refer to whichever activity showed the overlay last.
     */
    private static ProgressUtil instance;
    /**
     * Set by each show to the frame the layout was inflated into; cancel returns early while it is
     * still null, that is, before any show has run.
     */
    private View mView;

    private ProgressUtil() {
    }

    public static ProgressUtil getInstance() {
        if (instance == null) {
            instance = new ProgressUtil();
        }
        return instance;
    }

    /**
     * Refreshed by `confirmFindView` on each show, so they point only at the newest copy and
     * cancel hides only that copy.
     */
    private View linearShowLoading;
    private View linearFullLoading;
    private LinearLayout linearErrorData;
    private ImageView spaceshipImage;
    private ImageView spaceshipImage1;
    private TextView textViewErrorData;

    /**
     * 创建弹框
     *
     * @param activity
     */
    public void showProgressDialog(final Activity activity) {
        // `runOnUiThread` runs the block at once when already on the UI thread, otherwise it posts
        // it, so callers may invoke this from any thread.
        activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                                       // `android.R.id.content` is the container holding the
                                       // activity's own layout; a child added last is drawn above
                                       // the existing ones.
                                       ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
                                       // The layout (a merge) is inflated into a new frame added to
                                       // the content view, so mView holds only the new copy. Each
                                       // call adds another copy.
                                       FrameLayout frame = new FrameLayout(activity);
                                       rootView.addView(frame);
                                       // `inflate` with a parent attaches the layout's children to
                                       // that parent and returns the parent, so `mView` is the
                                       // frame itself.
                                       mView = LayoutInflater.from(activity).inflate(R.layout.user_show_loading_confirm, frame);
                                       confirmFindView(mView);
                                       // If any checked view is absent from the layout, nothing is
                                       // made visible and no animation starts.
                                       if (linearShowLoading != null && linearFullLoading != null &&
                                               linearErrorData != null && spaceshipImage != null &&
                                               spaceshipImage != null) {
                                           linearShowLoading.setVisibility(View.VISIBLE);
                                           linearFullLoading.setVisibility(View.GONE);
                                           linearErrorData.setVisibility(View.GONE);
                                           // The animation is loaded fresh on each call and runs
                                           // only on `spaceshipImage`.
                                           Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);

                                           spaceshipImage.startAnimation(loadAnimation);

                                           // An empty listener makes the panel clickable, so while
                                           // visible it consumes taps instead of passing them to
                                           // views underneath.
                                           linearFullLoading.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                               }
                                           });

                                       }
                                   }
                               }

        );
    }

    /**
     * 取消弹框
     */
    public void cancelLoadingDialog() {
        // Posted to the main thread so it runs after any show already posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a prior show there are no views to hide.
                if (mView == null) {
                    return;
                }
                if (linearShowLoading != null && linearFullLoading != null &&
                        linearErrorData != null && spaceshipImage != null
                        ) {
                    // All three panels are hidden rather than removed, so later shows add further
                    // frames on top.
                    linearShowLoading.setVisibility(View.GONE);
                    linearFullLoading.setVisibility(View.GONE);
                    linearErrorData.setVisibility(View.GONE);
                    spaceshipImage.clearAnimation();
                    spaceshipImage1.clearAnimation();
                }
            }
        });
    }

    /**
     * Looks up each view by id inside the given root; an id missing from the layout yields null,
     * which the guards in show and cancel check.
     */
    private void confirmFindView(View view) {
        linearShowLoading = view.findViewById(R.id.linearShowLoading);
        linearFullLoading = view.findViewById(R.id.linearFullLoading);
        linearErrorData = (LinearLayout) view.findViewById(R.id.linearErrorData);
        spaceshipImage = (ImageView) view.findViewById(R.id.spaceshipImage);
        spaceshipImage1 = (ImageView) view.findViewById(R.id.spaceshipImage1);
        textViewErrorData = (TextView) view.findViewById(R.id.textViewErrorData);

    }
}
