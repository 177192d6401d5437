package com.obdario.yhhd.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obdario.yhhd.driver.permission.JPUSH_MESSAGE";
  }
}
