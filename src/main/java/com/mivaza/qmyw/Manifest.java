package com.mivaza.qmyw;

/**
 * Permission name, prefixed with the application ID com.mivaza.qmyw.
 */
public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.mivaza.qmyw.permission.RECEIVE_MSG";
  }
}
