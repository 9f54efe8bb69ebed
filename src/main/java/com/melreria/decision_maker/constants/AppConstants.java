/*
 * Holds app-wide constants for naming stored files and formatting dates. Several derive from
 * APP_NAME, e.g. STORED_IMAGE_PATH becomes "/harmony" and DEFAULT_FILE_NAME becomes "HARMONY_".
 */
package com.melreria.decision_maker.constants;

public class AppConstants {
  public static final boolean mDebugMode = false;
  public static final String APP_NAME = "HARMONY";
  public static final String STORED_IMAGE_DIRECTORY = APP_NAME.toLowerCase();
  public static final String STORED_IMAGE_PATH = "/" + STORED_IMAGE_DIRECTORY;
  public static final String SHARE_IMAGE_DIRECTORY = "/Share";
  public static final String DEFAULT_FILE_NAME = APP_NAME + "_";
  public static final int DEFAULT_FILE_SIZE_LIMIT = 5120;
  public static final String UNIVERSAL_DATE_FORMAT = "dd/MM/yyyy";
  public static final String UNIVERSAL_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
