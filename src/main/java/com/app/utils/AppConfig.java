package com.app.utils;

/**
 * App-wide settings: the cloud host and client id, this phone's id, the remembered account and the
 * paths of the saved config.
 */
public class AppConfig {
	public static String serverHost = "";
	public static String clientId = "";
	public static String imsi = "";
	public static String payServer = "";
	public static String userName = "";
	public static String password = "";
	public static String configFileName = "config.xml";
	public static String configFilePath = "";
	public static String dataFileName = "data.dat";
	public static String dataFilePath = "";
}
