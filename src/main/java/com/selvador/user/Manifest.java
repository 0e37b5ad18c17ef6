/*
 * Holds the app's custom permission names as string constants in the nested permission class.
 */
package com.selvador.user;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.selvador.user.permission.JPUSH_MESSAGE";

    public static final String RECEIVE_MSG = "com.selvador.user.permission.RECEIVE_MSG";
  }
}
