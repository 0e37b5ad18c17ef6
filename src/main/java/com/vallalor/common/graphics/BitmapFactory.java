package com.vallalor.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.vallalor.common.utils.LogUtils;

import java.io.InputStream;

/**
 * Bitmap decoding from resources, files and content URIs, sampled down where a size is given.
 */
public class BitmapFactory {

    /**
     * Decodes a drawable resource at full size.
     */
    public static Bitmap DecodeResource(Context context, int resId) {
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes a drawable resource, sampled by a power of two so that it is not much larger than
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Decodes a file path, or a content:// / file:// URI; null when it cannot be read.
     */
    public static Bitmap decodeUriAsBitmap(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        if (!uri.startsWith("content://") && !uri.startsWith("file://")) {
            return android.graphics.BitmapFactory.decodeFile(uri);
        }
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(Uri.parse(uri));
            return android.graphics.BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            LogUtils.debug("BitmapFactory", e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtils.debug("BitmapFactory", e.getMessage());
                }
            }
        }
    }

    private static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
