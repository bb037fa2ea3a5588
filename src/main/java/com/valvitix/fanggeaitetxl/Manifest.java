/*
 * Holds the app's custom permission names used for push message delivery.
 */
package com.valvitix.fanggeaitetxl;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valvitix.fanggeaitetxl.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.valvitix.fanggeaitetxl.permission.MIPUSH_RECEIVE";
  }
}
