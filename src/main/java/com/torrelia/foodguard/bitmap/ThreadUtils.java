/*
 * Reports the usable bytes on the partition that holds a given path.
 */
package com.torrelia.foodguard.bitmap;

import java.io.File;

public class ThreadUtils {

  /**
   * 所在分区的可用空间(字节)
   */
  public static long getUsableSpace(File path) {
    return path.getUsableSpace();
  }
}
