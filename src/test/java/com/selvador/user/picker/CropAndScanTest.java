/*
 * Checks the square crop screen and the QR viewfinder overlay under Robolectric's native graphics
 * mode, so bitmaps are really encoded, decoded and drawn. The crop tests write a 400x300 JPEG into
 * the app's files directory, launch ImageCropActivity with its path through AppDriver, wait for
 * the clip view to get a drawable, press done, and read the path returned in the result intent.
 * The scan test lays out a ViewfinderView slightly larger than CameraManager's framing rect. It
 * samples pixels outside and inside the frame, first plain and then after a result bitmap is
 * drawn.
 */
package com.selvador.user.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.qrcode.camera.CameraManager;
import com.selvador.user.business.qrcode.view.ViewfinderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The square crop step and the QR scan overlay. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CropAndScanTest {

    /**
     * A fresh driver per test; tearDown stops it even when an assertion has failed.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void cropSavesASquareJpegAndReturnsItsPath() throws Exception {
        // A name with an extension, so the expected result puts "_cropped" before it: "name.jpg"
        // becomes "name_cropped.jpg".
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "20260101_101010.jpg");
        // Deliberately not square, so equal width and height in the output show that a crop took
        // place.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final ImageCropActivity crop = app.launch(ImageCropActivity.class,
                new Intent().putExtra("file_path", photo.getPath()));
        // Done is pressed only once the image view holds the decoded photo.
        app.await("the photo", () -> ((ImageView) crop.findViewById(R.id.clipSquareIV)).getDrawable() != null);
        app.click(R.id.doneBtn);

        // The screen reports back through setResult, read here from the activity's shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        assertTrue(path, path.endsWith("/20260101_101010_cropped.jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(path).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Only the shape is checked; the exact side length depends on the crop screen's layout.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void cropOfAPhotoNamedWithoutADotIsSavedUnderTheWholeName() throws Exception {
        // No dot in the name, so the suffix is appended to the whole name and no extension is
        // added.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final ImageCropActivity crop = app.launch(ImageCropActivity.class,
                new Intent().putExtra("file_path", photo.getPath()));
        app.await("the photo", () -> ((ImageView) crop.findViewById(R.id.clipSquareIV)).getDrawable() != null);
        app.click(R.id.doneBtn);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        assertTrue(path, path.endsWith("/IMG_0001_cropped"));
    }

    @Test
    public void scanOverlayMasksAroundTheFrameAndShowsTheResult() {
        ViewfinderView overlay = new ViewfinderView(RuntimeEnvironment.getApplication(), null);
        Rect frame = CameraManager.get().getFramingRect();
        // The view is made 40 px larger than the frame's right and bottom edges, so there is
        // masked area beyond the frame on those sides.
        int w = frame.right + 40;
        int h = frame.bottom + 40;
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // before draw has bounds to paint.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, w, h);
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        int mask = RuntimeEnvironment.getApplication().getResources().getColor(R.color.viewfinder_mask);
        // Pixel (1,1) near the corner is expected to be painted with the mask colour.
        assertEquals(mask, screen.getPixel(1, 1));
        // A point inside the frame, a quarter of its height down, is left fully transparent by the
        // overlay.
        assertEquals(0, Color.alpha(screen.getPixel(frame.centerX(), frame.top + frame.height() / 4)));

        Bitmap barcode = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        barcode.eraseColor(Color.GREEN);
        // After a result bitmap is set, the frame area shows that bitmap and the surround switches
        // to the result_view colour.
        overlay.drawResultBitmap(barcode);
        // Cleared first so every sampled pixel comes from the second draw alone.
        screen.eraseColor(Color.TRANSPARENT);
        overlay.draw(new Canvas(screen));
        assertEquals(Color.GREEN, screen.getPixel(frame.centerX(), frame.centerY()));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.result_view), screen.getPixel(1, 1));
    }
}
