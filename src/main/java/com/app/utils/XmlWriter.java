/*
 * Serializes data to XML with Android's XmlSerializer, writing a UTF-8 standalone document into a
 * writer the caller owns. writeEvents emits an Events root with one Event per MessageInfo, each
 * holding ID, AlarmId, Name, Type, Message, Time and New text elements in that fixed order;
 * writeLocalConfig emits a Config, LocalConfig, ptzStep tree. Neither method closes the writer.
 */
package com.app.utils;

import android.util.Xml;

import com.obrarix.entity.MessageInfo;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 类表述：xml编写
 */
public class XmlWriter {

	public static boolean writeEvents(List<MessageInfo> infos,
			OutputStreamWriter writer) throws IllegalArgumentException,
			IllegalStateException, IOException {
		
		// Any exception, including those named in the throws clause, is swallowed and turned into
		// false, so callers only see the boolean; anything already written before the failure
		// stays in the writer.
		try{
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			// <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
			serializer.startDocument("UTF-8", true);
			{
				serializer.startTag(null, "Events");
				
				// An empty list still yields an empty Events element; a null list throws
				// NullPointerException, which the catch below turns into false.
				for (MessageInfo info : infos) {
					serializer.startTag(null, "Event");
					{
						{
							serializer.startTag("", "ID");
							serializer.text(String.valueOf(info.getId()));
							serializer.endTag("", "ID");
						}

						{
							serializer.startTag("", "AlarmId");
							serializer
									.text(String.valueOf(info.getAlarmId()));
							serializer.endTag("", "AlarmId");
						}

						{
							serializer.startTag("", "Name");
							// If getName returns a null object, String.valueOf writes the literal
							// text null instead of leaving the element empty.
							serializer.text(String.valueOf(info.getName()));
							serializer.endTag("", "Name");
						}

						{
							serializer.startTag("", "Type");
							serializer.text(String.valueOf(info.getType()));
							serializer.endTag("", "Type");
						}

						{
							serializer.startTag("", "Message");
							serializer
									.text(String.valueOf(info.getMessage()));
							serializer.endTag("", "Message");
						}

						{
							serializer.startTag("", "Time");
							serializer.text(String.valueOf(info.getTime()));
							serializer.endTag("", "Time");
						}

						{
							serializer.startTag("", "New");
							// The flag is written as its string form, for example true or false.
							serializer.text(String.valueOf(info.isNew()));
							serializer.endTag("", "New");
						}
					}
					serializer.endTag(null, "Event");
				}
				
				serializer.endTag(null, "Events");
			}
			serializer.endDocument();
		}catch(Exception e){
			return false;
		}
		
		return true;
	}

	/**
	 * Unlike writeEvents, exceptions reach the caller. A ptzStep of 5 is written as
	 * <Config><LocalConfig><ptzStep>5</ptzStep></LocalConfig></Config>, as XmlParser reads it.
	 */
	public static void writeLocalConfig(int ptzStep,
			OutputStreamWriter writer) throws IllegalArgumentException,
			IllegalStateException, IOException {
		
		
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "Config");
		{
			serializer.startTag(null, "LocalConfig");
			
			
			{
				//云台步长
				serializer.startTag("", "ptzStep");
				serializer.text(String.valueOf(ptzStep));
				serializer.endTag("", "ptzStep");
			}

			
			serializer.endTag(null, "LocalConfig");
		}
		serializer.endTag(null, "Config");
		serializer.endDocument();
	}

}
