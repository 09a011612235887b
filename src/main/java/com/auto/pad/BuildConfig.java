package com.auto.pad;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.auto.wlz_pad";
  public static final String APP_VERSION_NAME_CODE = "52602211";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "V5.12.15.2502022";
  public static final boolean DEVICE_SELF_CHECK = true;
  public static final Integer ENVIRONMENT = 0;
  public static final String BASE_URL = "https://server.example/prod-api/";
  public static final String BASE_WEB_SOKECT_URL = "ws://server.example:52002/systemSocket/";
  public static final String BASE_WEB_SOKECT_PAY_URL = "ws://server.example:52006/noticeSocket/";
  public static final String BACKEND = "server.example";
}
