/*
 * Compile-time build constants: application id, build type, distribution flavor, version code and
 * name, API base address, and the debug and log switches.
 */
package com.obdario.yhhd.driver;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.obdario.yhhd.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "4.4.0";
  public static final String BASE_URL = "https://driver-api.example/";
  public static final boolean DEBUG = false;
  public static final boolean ENABLE_LOG = false;
}
