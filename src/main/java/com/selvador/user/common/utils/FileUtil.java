/*
 * Static helpers with no shared state. One reads a text asset, one maps an image Uri to a file
 * path through the content resolver, one reports free space, and two read and apply EXIF rotation.
 * readPictureDegree is meant to feed rotaingImageView to turn a decoded photo upright.
 */
package com.selvador.user.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：assets 读取、图片路径、剩余空间、图片旋转
 */
public class FileUtil {

    /**
     * 读取 assets 下的文本文件（UTF-8），失败时返回""
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks into memory and decodes only once at the end. A UTF-8
            // character split across two chunks is therefore still read correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 由相册返回的 Uri 取图片文件路径
     */
    @SuppressLint("NewApi")
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris exist from KitKat on. Each known provider encodes the file differently in
        // its document id, so each is handled separately, and an unknown provider returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The id has the form "type:number", for example "image:42", so the part after the
                // colon is the row id in the images table.
                String id = docId.split(":")[1];
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id already holds the file path, for example
                    // "raw:/storage/emulated/0/Download/a.jpg" gives
                    // "/storage/emulated/0/Download/a.jpg".
                    return docId.substring(4);
                }
                long downloadId;
                try {
                    downloadId = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    // Newer versions give "msf:<id>", the file's id in the media store.
                    return queryData(context, MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns._ID + "=?", new String[]{docId.substring(docId.indexOf(':') + 1)});
                }
                // A numeric id is a row in the public downloads table, and its data column holds
                // the path.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        downloadId);
                return queryData(context, contentUri, null, null);
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = docId.split(":");
                // "primary:DCIM/a.jpg" maps to the external storage root plus "/DCIM/a.jpg".
                // Another volume, such as "1234-5678:a.jpg", maps to "/storage/1234-5678/a.jpg".
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + split[0] + "/" + split[1];
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri, not a document, is queried directly for its data column.
            return queryData(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Asks only for the data column and returns it from the first row, or null when there are no
     * rows. The cursor is closed in every case, including when the query throws.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 应用数据所在存储的剩余空间（MB）
     */
    public static long getStoreSize(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // Integer division drops the remainder, so 1.5 MB free is reported as 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * 读取图片的 EXIF 旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations are mapped. Mirrored orientations, and a missing or unreadable
            // tag, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按角度旋转图片
     */
    public static Bitmap rotaingImageView(Bitmap bitmap, int angle) {
        // Returns the input unchanged for null or 0 degrees, so no copy is made.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled whenever a new bitmap was produced. Callers must use only the
        // returned bitmap afterwards, and must not touch the one they passed in. createBitmap may
        // hand back the same instance, so the comparison keeps that one from being recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
