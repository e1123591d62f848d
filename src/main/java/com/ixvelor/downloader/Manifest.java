/*
 * Exposes one string constant naming the app-scoped C2D_MESSAGE permission.
 */
package com.ixvelor.downloader;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixvelor.downloader.app.permission.C2D_MESSAGE";
  }
}
