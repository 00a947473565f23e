package com.app.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder helpers for the local gallery.
 */
public class FileUtil {

	/** Makes the folder if it is missing; false when it can't be had. */
	public static boolean checkDir(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	/** The full paths of the files in the folder, by name; empty when the folder is missing. */
	public static List<String> listFiles(String dir) {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					paths.add(file.getPath());
				}
			}
		}
		return paths;
	}
}
