/*
 * Works out a square scan frame centred on the screen and caches it in a single instance returned
 * by get(). The frame size follows the shorter screen side and is clamped to fixed bounds.
 */
package com.selvador.user.business.qrcode.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码相机的管理：取景框在屏幕上的位置（屏幕居中的正方形）
 */
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;

    private static CameraManager cameraManager;

    private Rect framingRect;

    public static CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    private CameraManager() {
    }

    /**
     * 取景框：屏幕较短边的 5/8，限制在 MIN_FRAME_SIZE..MAX_FRAME_SIZE 之间，屏幕居中
     */
    public Rect getFramingRect() {
        // Computed once and cached, so a later change in screen size or orientation does not
        // update it.
        if (framingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Zero metrics return null without caching, so a later call tries again.
            if (width <= 0 || height <= 0) {
                return null;
            }
            // Example: a 1080x1920 screen gives 1080*5/8 = 675, inside 240..720, so the frame is a
            // 675 square at left 202, top 622.
            int size = Math.min(width, height) * 5 / 8;
            if (size < MIN_FRAME_SIZE) {
                // Raised to 240 but never past the short side, so the frame still fits; a 300-wide
                // screen gives 187, raised to 240.
                size = Math.min(MIN_FRAME_SIZE, Math.min(width, height));
            } else if (size > MAX_FRAME_SIZE) {
                size = MAX_FRAME_SIZE;
            }
            // Integer halving leaves any odd remainder pixel on the right or bottom.
            int leftOffset = (width - size) / 2;
            int topOffset = (height - size) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }
}
