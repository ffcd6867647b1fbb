/*
 * Holds the app's push message permission name as a string constant.
 */
package com.sollerio.PileSmartMi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.sollerio.PileSmartMi.permission.JPUSH_MESSAGE";
  }
}
