/*
 * Loads server, port, credential and other settings from XML into public string fields and a
 * remember flag. getXml reads a file into a UTF-8 string. parseXml feeds a string to an Android
 * pull parser, which sends each start tag to startElement and each text node to characters. Only
 * attributes of elements named Item are copied, and a later Item overwrites earlier values.
 */
package com.obrarix.entity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXml {
	public String server = "";
	public String port = "";
	public String username = "";
	public String password = "";
	public String domain = "";
	public String imsi = "";
	public String information = "";
	/**
	 * Name of the last start tag seen; startElement sets it and characters clears it.
	 */
	private String key = null;
	public boolean rememberPassword = false;
	
	public void characters(XmlPullParser parser) {
		parser.getText();
		key = null;
	}
	
	/**
	 * Returns null if opening or reading fails, since the exception is only printed and str stays
	 * null; an error from close still propagates as IOException.
	 */
	public String getXml(String path) throws IOException {
		String str = null; 
		InputStream in = null;
		try {
			File file = new File(path);
			in = new FileInputStream(file);		
			//in.available()返回文件的字节长度
			byte [] buffer = new byte[in.available()];
			//将文件中的字节读到buffer中
			in.read(buffer);	
			str = new String(buffer,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, a failed read among them.
			if (in != null) in.close();
		}
		return str;  
	}
	
	public void parseXml(String sb){	
		
		// sb.getBytes() runs before the try, so a null string throws to the caller instead of
		// being swallowed below.
		ByteArrayInputStream stream = new ByteArrayInputStream(sb.getBytes());

		try {
			InputStreamReader inputStreamReader = new InputStreamReader(stream);
	        XmlPullParser parser = Xml.newPullParser();
	           
	        parser.setInput(inputStreamReader); 
			// 获得事件的类型
			boolean flag = true;
			// Runs until END_DOCUMENT clears flag. A parser exception ends the loop in the empty
			// catch and leaves the fields as far as they were filled.
			while (flag) {
				int eventType = parser.next();	
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					String presonList = "起始节点："  + parser.getName();
				break;
				case XmlPullParser.START_TAG:
					startElement(parser);	
					break;
				case XmlPullParser.TEXT:
					characters(parser);
					break;
				case XmlPullParser.END_DOCUMENT:
					flag = false;
				default:
					break;
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	public void startElement(XmlPullParser parser) throws Exception {

		key = parser.getName();
		
		// Other element names are ignored, and attribute names must match exactly, case included.
		if (key.equals("Item")) {
			int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String att = parser.getAttributeName(i);
				if(att.equals("server")){
					server = parser.getAttributeValue(i);
				}
				else if(att.equals("port")){
					port = parser.getAttributeValue(i);
				}
				else if(att.equals("username")){
					username = parser.getAttributeValue(i);
				}
				else if(att.equals("password")){
					password = parser.getAttributeValue(i);
				}
				else if(att.equals("domain")){
					domain = parser.getAttributeValue(i);
				}	
				else if(att.equals("imsi")){
					imsi = parser.getAttributeValue(i);
				}	
			    else if(att.equals("information")){
					information = parser.getAttributeValue(i);
				}
			    else if(att.equals("remember")){
			    	// Only "true" in any letter case sets the flag; any other value clears it.
			    	String b  = parser.getAttributeValue(i);
					rememberPassword = b.equalsIgnoreCase("true");
				}				   				
			}
		} 		
	}

	public void endElement(XmlPullParser parser) {
								
	}
	
}
