package com.app.utils;

import com.obrarix.entity.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The local alarm cache: the alarm list written as XmlWriter's Events file, which
 * ConfigFileUtil.readMessages reads back.
 */
public class AlarmListStore {

	/** Replaces the file with the list; false when it can't be written. */
	public static boolean saveAlarms(String path, List<MessageInfo> alarms) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			return XmlWriter.writeEvents(alarms, writer);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
