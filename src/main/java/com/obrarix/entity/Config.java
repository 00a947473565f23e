/*
 * Keeps app-wide storage paths in mutable static fields that start as relative suffixes or empty
 * strings. initCommonFileDir resolves the external storage root and turns the log and settings
 * suffixes into full paths. InitUserDir fills the per-device image, video and thumbnail folders
 * under that root.
 */
package com.obrarix.entity;

import android.content.Context;

import com.Player.Core.Utils.CommenUtil;
import com.app.utils.DeviceUtils;

public class Config {

	/**
	 * 设备日志目录
	 */
	public static  String DEV_LOG_PATH= "/DevLog/";
	/**
	 * 设置信息
	 */
	public static  String SETTING_PATH =  "/setting.dat";
	/**
	 * 当前所有的根目录
	 */
	public static String MEMORY_PATH = "";
	/**
	 * 用户所在目录
	 */
	public static String UserImageDir = ""; 
	public static String UserVideoDir = "";

	private static final String IMAGE_DIR = "/Snap/";
	private static final String VIDEO_DIR = "/Video/";
	private static final String THUMB_DIR = "/thumb/";
	public static String ThumbDir = ""; 
	
	public static final String IAMGE_EX = "jpeg";
	public static final String VIDEO_EX = "mp4";
	
	public static void InitUserDir(Context context,String devID,String devUser,String devPass){
		
		 String testStr="ExternalFilesDir:"+context.getExternalFilesDir(null).getPath();
		CommenUtil.isAcceptTargetQFileStorage=true;
		 String storageFile=CommenUtil.getExternalStorageFile(context);
		 
		 // Each folder is root + subfolder + DeviceUtils.getDevDirName(devID, devUser, devPass) +
		 // "/". For root R and name N, the image folder is R/Snap/N/.
		 UserImageDir = storageFile+ IMAGE_DIR + DeviceUtils.getDevDirName(devID, devUser, devPass) + "/";
		 UserVideoDir = storageFile+ VIDEO_DIR + DeviceUtils.getDevDirName(devID, devUser, devPass) + "/";
		 ThumbDir = storageFile+ THUMB_DIR + DeviceUtils.getDevDirName(devID, devUser, devPass) + "/";
	}
	
	 public static void  initCommonFileDir(Context context) {

			String tempMainDir = null;
			CommenUtil.isAcceptTargetQFileStorage = true;
			tempMainDir = CommenUtil.getExternalStorageFile(context);
			// The root is put in front of the field's current value, so these are full paths only
			// after one call, and a second call would prefix the root twice.
			DEV_LOG_PATH =tempMainDir+ Config.DEV_LOG_PATH;
            SETTING_PATH =tempMainDir+  Config.SETTING_PATH;
			MEMORY_PATH=tempMainDir;
			
		}
 
}
