/*
 * Keeps one shared loader: worker threads decode bitmaps, and every view update is posted to the
 * main looper. loadImage tags the view with the path and answers from the LruCache when it can. On
 * a miss it queues a decode task and submits a pool job that pulls whichever task the queue order
 * puts next, so a job need not run the task added with it. show only sets the bitmap if the view's
 * tag still equals the path, which keeps a reused view from showing an older picture.
 */
package com.selvador.user.common.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the web (or local files) on a few worker threads, newest request first
 * (LIFO) or in order (FIFO), keeps them in a memory cache and shows them in the ImageView. The
 * screen's handler, if set, gets message 1 when a picture is shown and 2 when it failed.
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    /**
     * The first getInstance call fixes the thread count and order; arguments passed to later calls
     * are ignored.
     */
    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private final Type type;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler showHandler;

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        // Math.max keeps at least one thread, so a count of 0 or below still gives a working pool.
        pool = Executors.newFixedThreadPool(Math.max(1, threadCount));
        // The cache budget is one eighth of the heap limit, in KB; for example, a 256 MB limit
        // gives 268435456 / 1024 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB to match the budget. A bitmap under 1 KB counts as 0, because
                // integer division rounds down.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized, so two threads calling at once cannot create two loaders.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /** Where the load results (1 shown, 2 failed) are sent. */
    public void setShowWebImageActivityHandler(Handler handler) {
        showHandler = handler;
    }

    /**
     * @param isFromNet true for an http(s) URL, false for a local file path
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // The tag is set before the lookup, so a later request for another path on the same view
        // makes earlier results skip this view in show.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            // Cache hits also go through show, so they are applied on the main thread and still
            // notify showHandler.
            show(path, imageView, cached);
            return;
        }
        // The caller's thread and the pool threads share this list, so every add and poll holds
        // its lock.
        synchronized (tasks) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = isFromNet ? download(path) : BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        // Failed loads are not cached, so the same path is tried again on the next
                        // call.
                        cache.put(path, bitmap);
                    }
                    show(path, imageView, bitmap);
                }
            };
            if (type == Type.LIFO) {
                tasks.addFirst(task);
            } else {
                tasks.addLast(task);
            }
        }
        // One pool job is submitted per queued task. With LIFO, each job takes the newest task
        // still waiting.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (tasks) {
                    next = tasks.poll();
                }
                // A guard for an empty queue, where poll returns null.
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private void show(final String path, final ImageView imageView, final Bitmap bitmap) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap leaves the view as it was, and the tag check drops any result for
                // a path the view no longer shows.
                if (bitmap != null && path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                if (showHandler != null) {
                    // Sent for every load, including cache hits and results dropped by the tag
                    // check.
                    showHandler.sendEmptyMessage(bitmap != null ? 1 : 2);
                }
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts limit how long a worker thread can stay
            // blocked.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even if decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // Any error, including a malformed URL or an HTTP error status that makes
            // getInputStream throw, yields null, which show reports as 2.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
