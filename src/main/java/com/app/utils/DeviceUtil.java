package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.PushManager;
import com.obrarix.entity.NodeMemory;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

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
}
