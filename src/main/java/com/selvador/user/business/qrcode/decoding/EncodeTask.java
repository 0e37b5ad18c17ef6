/*
 * Encodes the first string argument into a QR code bitmap of the given width and height on a
 * background thread, then sets it on the ImageView on the main thread. If encoding fails, the
 * result is null and the view keeps whatever it showed before.
 */
package com.selvador.user.business.qrcode.decoding;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 在后台把文字编码成二维码图片，完成后显示在 ImageView 中
 */
public class EncodeTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;
    private final int width;
    private final int height;

    public EncodeTask(ImageView imageView, int width, int height) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(String... contents) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text such as Chinese encode, and a margin of 1 keeps the quiet zone
        // around the code thin.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Only contents[0] is read, so execute must be given at least one string.
            BitMatrix matrix = new QRCodeWriter().encode(contents[0], BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout: pixel (x, y) lands at y*width + x, so x=3, y=2 in a 200-wide image
            // is index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 has no alpha and uses two bytes per pixel, enough for black and white.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure returns null rather than throwing, and onPostExecute then leaves
            // the view unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
