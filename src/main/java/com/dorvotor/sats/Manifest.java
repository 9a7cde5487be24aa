package com.dorvotor.sats;

/**
 * Permission names, each prefixed with the com.dorvotor.sats package.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dorvotor.sats.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.dorvotor.sats.MAPS_RECEIVE";
  }
}
