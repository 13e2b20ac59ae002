/*
 * Process-wide image cache with two levels. The memory level is an LRU map of decoded bitmaps
 * keyed by the caller (ImageWorker uses URL plus size). The disk level is the file DiskCache maps
 * each URL to, and ImageWorker fills it by downloading.
 */
package com.torrelia.foodguard.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * 图片缓存：内存里按网址和尺寸存放，磁盘上是DiskCache下载的文件
 */
public class ImageCache {
  public static final ImageCache INSTANCE = new ImageCache();

  private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
      (int) (Runtime.getRuntime().maxMemory() / 8)) {
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
      return bitmap.getByteCount();
    }
  };

  /**
   * Set by ImageWorker.newInstance; null until then.
   */
  DiskCache diskCache;

  private ImageCache() {
  }

  public static ImageCache createCache() {
    return INSTANCE;
  }

  /**
   * 解码时的目标尺寸(像素)
   */
  public static class ImageCacheParams {
    public int reqWidth = 312;
    public int reqHeight = 312;
  }

  Bitmap getBitmapFromMemCache(String key) {
    return memory.get(key);
  }

  void addBitmapToMemCache(String key, Bitmap bitmap) {
    memory.put(key, bitmap);
  }

  /**
   * 磁盘缓存里的原图，没有时返回null
   */
  public Bitmap getBitmapFromDiskCache(String url) {
    File file = getDiskFile(url);
    // Decodes the file at full size, without the sampling ImageWorker applies.
    return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
  }

  /**
   * 网址在磁盘缓存中对应的文件；没有打开磁盘缓存时用同一个目录
   */
  File getDiskFile(String url) {
    // With no opened disk cache, the path is built from DiskCache's static helpers for the same
    // directory, so lookups agree either way.
    return new File(diskCache != null ? diskCache.createFilePath(url) : DiskCache.getDiskCacheDir(
        DiskCache.DISK_CACHE_DIR) + File.separator + DiskCache.getFilePath(url));
  }

  public void clearCaches() {
    // Clears only the memory level; files on disk stay.
    memory.evictAll();
  }
}
