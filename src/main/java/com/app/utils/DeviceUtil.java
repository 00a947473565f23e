package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.json.AlertOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Identifies this phone to the cloud.
 */
public class DeviceUtil {

	/**
	 * The SIM's IMSI needs a permission the app does not ask for, so the id is one made for this
	 * install and kept.
	 */
	public static String getImsi(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String imsi = prefs.getString("imsi", null);
		if (imsi == null) {
			imsi = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("imsi", imsi).commit();
		}
		return imsi;
	}

	/** The push service's client id, empty until it has one. */
	public static String getPushId(Context context) {
		return PushManager.getInstance().getClientid(context);
	}

	/** Writes the object to the file (Java serialization). */
	public static void saveObject(NodeMemory object, String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The AlertOption file, in the app's own storage. */
	public static String alertOptionPath(Context context) {
		return new File(context.getFilesDir(), "setting.dat").getPath();
	}

	/** Writes the options as JSON, replacing the file. */
	public static void saveAlertOption(AlertOption option, String path) {
		try {
			Files.write(new File(path).toPath(), new Gson().toJson(option).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The saved options; all off when the file is missing or unreadable. */
	public static AlertOption readAlertOption(String path) {
		try {
			AlertOption option = new Gson().fromJson(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8), AlertOption.class);
			if (option != null) {
				return option;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AlertOption();
	}
}
