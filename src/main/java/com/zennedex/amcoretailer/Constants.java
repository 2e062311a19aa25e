/*
 * Holds the app-wide preference keys, the base service URLs and mutable static session values that
 * the activities read and write. Login sets sUserName after a successful login, and the network
 * tasks build request URLs by appending paths and query strings to sAPI or sAPI2.
 */
package com.zennedex.amcoretailer;

public class Constants {
    public static final String PACKAGE_NAME = "com.zennedex.amcoretailer";
    /**
     * Each base URL can be overridden by a JVM system property of the same name; otherwise the
     * built-in default is used.
     */
    public static final String sAPI = System.getProperty("sAPI", "http://203.0.113.10:83/api/account/");
    public static final String sAPI2 = System.getProperty("sAPI2", "http://retailer-service.example/WebService/api/");
    public static final String sSecureValue = "&SecureKey=YOUR_SECURE_KEY";

    public static int iFlow = 0;

    public static int SCR_WIDTH = 0;
    public static int SCR_HEIGHT = 0;

    public static final String shk_USER_NAME = "username";
    public static final String shk_MOBILE_NO = "mobile_no";
    public final static String shk_PASSWORD = "password";
    public static final String shk_VERSION_NO = "versionno";
    public final static String shk_SAVE_DETAIL = "save_detail";

    public static String sUserName;
    public static String sPassword;
    public static String sMobileNo;
    public static long lBalance = 0;

}
