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
	/** The server as PushService reads it from the config file: the bare host that AcLogin saves, or host:port. */
	public static String serverAddr = "";
	/** The camera client's own folder, inside the app's data folder. */
	public static String saveDirName = "save";
	public static String saveDirPath = "";
	public static String clientOwner = "";
	/** This app's version, as the update check hands it to the server. */
	public static String appVersion = "";
}
