/*
 * Loads network images into ImageViews off the main thread. loadBitmap checks the memory cache
 * first; on a miss a pool thread gets the file from disk or downloads it (fetch), decodes it at
 * the current target size (decode), stores it in memory and posts it to the view on the main
 * thread. The size comes from the latest addParams call and is part of the memory key.
 */
package com.torrelia.foodguard.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存，再查磁盘缓存，最后下载；按当前参数的尺寸解码后在主线程显示
 */
public enum ImageWorker {
  INSTANCE;

  private ImageCache.ImageCacheParams current = new ImageCache.ImageCacheParams();
  private final ExecutorService executor = Executors.newFixedThreadPool(3);
  private final Handler handler = new Handler(Looper.getMainLooper());

  public static ImageWorker newInstance(Context context) {
    // Opens the disk cache again on each call and shares it through ImageCache.INSTANCE.
    ImageCache.INSTANCE.diskCache = DiskCache.openCache(context);
    return INSTANCE;
  }

  /**
   * 登记一组尺寸参数，之后的加载都用它
   */
  public void addParams(String tag, ImageCache.ImageCacheParams params) {
    // The tag is ignored; the last params given apply to every later load.
    current = params;
  }

  public void loadBitmap(final String url, final ImageView imageView) {
    // The size is taken when the call is made, so a later addParams does not change loads already
    // queued.
    final int width = current.reqWidth, height = current.reqHeight;
    // The size is part of the key, so one URL can be cached at several sizes, for example
    // url@312x312.
    final String key = url + "@" + width + "x" + height;
    // The tag marks the latest request for this view; a recycled list view then ignores results
    // for URLs it no longer shows.
    imageView.setTag(url);
    Bitmap bitmap = ImageCache.INSTANCE.getBitmapFromMemCache(key);
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      return;
    }
    executor.execute(new Runnable() {
      public void run() {
        final Bitmap bm = decode(fetch(url), width, height);
        // On any failure the view keeps what it already showed.
        if (bm == null) {
          return;
        }
        ImageCache.INSTANCE.addBitmapToMemCache(key, bm);
        handler.post(new Runnable() {
          public void run() {
            if (url.equals(imageView.getTag())) {
              imageView.setImageBitmap(bm);
            }
          }
        });
      }
    });
  }

  /**
   * 返回图片在磁盘上的文件；磁盘缓存里没有就下载进去
   */
  private File fetch(String url) {
    File file = ImageCache.INSTANCE.getDiskFile(url);
    if (file.exists()) {
      return file;
    }
    try {
      file.getParentFile().mkdirs();
      // Downloads into a .part file and renames it when done, so exists() never treats a
      // half-written file as cached.
      File part = new File(file.getPath() + ".part");
      InputStream in = new URL(url).openStream();
      OutputStream out = new FileOutputStream(part);
      try {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
          out.write(buffer, 0, n);
        }
      } finally {
        in.close();
        out.close();
      }
      part.renameTo(file);
      return file;
    } catch (Exception e) {
      e.printStackTrace();
      // Null makes decode return null, so nothing is shown or cached.
      return null;
    }
  }

  /**
   * inSampleSize is the largest power of two that keeps both sides at or above the request. For a
   * 1300x1300 image and 312x312: 650 ≥ 312 gives 2, 325 ≥ 312 gives 4, 162 < 312 stops, so
   * sampling is 4 and the result is about 325x325.
   */
  private static Bitmap decode(File file, int reqWidth, int reqHeight) {
    if (file == null) {
      return null;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), options);
    int sample = 1;
    while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
      sample *= 2;
    }
    options.inSampleSize = sample;
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(file.getPath(), options);
  }
}
