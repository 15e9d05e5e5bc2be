/*
 * Exposes one permission name string as a constant, grouped under a nested class.
 */
package com.zalvolor.today.weather.forecasting;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zalvolor.today.weather.forecasting.permission.C2D_MESSAGE";
  }
}
