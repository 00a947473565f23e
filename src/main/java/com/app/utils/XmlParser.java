/*
 * Reads app settings: a manifest meta-data string through PackageManager, and two local XML files
 * parsed with DOM, one for the PTZ step and one for alarm messages. Both parsers read child
 * elements by name and fall back to defaults when a value is missing or malformed. They close the
 * stream through closeQuietly in a finally block, so callers hand over the stream. Exceptions are
 * caught inside, so neither parser throws them to the caller.
 */
package com.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obrarix.entity.MessageInfo;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML解析类
 * 
 */
public class XmlParser {

    /**
     * Returns null when context is null, key is empty, the package manager or metadata is missing,
     * the package is not found, or the key is absent. key itself must not be null, since equals is
     * called on it.
     */
    public static String getMetaDataString(Context context, String key) {
        String result = null;
        if (context != null && key.equals("") == false) {
            try {

                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ap = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ap != null) {
                        if (ap.metaData != null) {
                            result = ap.metaData.getString(key);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Searches the root's descendants for LocalConfig and reads each one's direct ptzStep child;
     * with several, the last one parsed wins.
     * <Config><LocalConfig><ptzStep>8</ptzStep></LocalConfig></Config> gives 8, while a root that
     * is itself LocalConfig is not matched and gives 5.
     */
    public static int parsePtzStep(FileInputStream inputStream) {
    	int p=5;
        try {
            // DocumentBuilder对象
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            // xml解析
            Document document = db.parse(inputStream);
            Element rootElement = document.getDocumentElement();
            NodeList rootNodeList = rootElement.getElementsByTagName("LocalConfig");
            for (int i = 0; i < rootNodeList.getLength(); i++) {
                Element dataElement = (Element) rootNodeList.item(i);
                NodeList cartScopeNodeList = dataElement.getChildNodes();
                for (int j = 0; j < cartScopeNodeList.getLength(); j++) {
                    Node cartScopeNode = cartScopeNodeList.item(j);
                    if (cartScopeNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element cartScopeElement = (Element) cartScopeNode;
                        if ("ptzStep".equals(cartScopeElement.getNodeName())) {
                            try {
                                // An empty ptzStep with no text child, or text like "fast", throws
                                // here and returns 5 at once. The finally block still closes the
                                // stream.
                                p = Integer.parseInt(cartScopeElement.getFirstChild().getNodeValue());
                            } catch (Exception ex) {
                                return 5;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed or empty XML, such as a newly created empty file, lands here.
            p = 5;
        } finally {
            closeQuietly(inputStream);
        }
        return p;
    }
    /**
     * 把xml文件的数据导入应用
     * 
     * @param inputStream
     *            xml文件的输入流
     * @return 解析出的报警信息列表
     */
    public static ArrayList<MessageInfo> parseMessages(FileInputStream inputStream) {


        ArrayList<MessageInfo> messageList = new ArrayList<MessageInfo>();

        try {
            // DocumentBuilder对象
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            // xml解析
            Document document = db.parse(inputStream);
            Element rootElement = document.getDocumentElement();
            // Every Event below the root yields one MessageInfo, even one with no known children,
            // so the list length equals the Event count.
            NodeList rootNodeList = rootElement.getElementsByTagName("Event");
            for (int i = 0; i < rootNodeList.getLength(); i++) {
                MessageInfo info = new MessageInfo();
                Element dataElement = (Element) rootNodeList.item(i);
                NodeList cartScopeNodeList = dataElement.getChildNodes();
                for (int j = 0; j < cartScopeNodeList.getLength(); j++) {
                    Node cartScopeNode = cartScopeNodeList.item(j);
                    if (cartScopeNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element cartScopeElement = (Element) cartScopeNode;
                        // Unknown child names are skipped, and a repeated name overwrites the
                        // earlier value. An empty element makes getFirstChild null, and the catch
                        // stores the fallback.
                        if ("Name".equals(cartScopeElement.getNodeName())) {
                            try {
                                info.setName(cartScopeElement.getFirstChild().getNodeValue());
                            } catch (Exception ex) {
                                info.setName("");
                            }
                        } else if ("Type".equals(cartScopeElement.getNodeName())) {
                            try {
                                // A missing or non-numeric Type, such as "abc" or an empty
                                // <Type/>, becomes -1.
                                info.setType(Integer.parseInt(cartScopeElement.getFirstChild().getNodeValue()));
                            } catch (Exception ex) {
                                info.setType(-1);
                            }
                        } else if ("Message".equals(cartScopeElement.getNodeName())) {
                            try {
                                info.setMessage(cartScopeElement.getFirstChild().getNodeValue());
                            } catch (Exception ex) {
                                info.setMessage("");
                            }
                        } else if ("Time".equals(cartScopeElement.getNodeName())) {
                            try {
                                info.setTime(cartScopeElement.getFirstChild().getNodeValue());
                            } catch (Exception ex) {
                                info.setTime("");
                            }
                        } else if ("ID".equals(cartScopeElement.getNodeName())) {
                            try {
                                info.setId(cartScopeElement.getFirstChild().getNodeValue());
                            } catch (Exception ex) {
                                info.setId("");
                            }
                        } else if ("AlarmId".equals(cartScopeElement.getNodeName())) {
                            try {
                                info.setAlarmId(cartScopeElement.getFirstChild().getNodeValue());
                            } catch (Exception ex) {
                                info.setAlarmId("");
                            }
                        } else if ("New".equals(cartScopeElement.getNodeName())) {
                            try {
                                // parseBoolean yields true only for "true" in any letter case.
                                // "yes" or "1" give false, and so does an empty element, through
                                // the catch.
                                info.setNew(Boolean.parseBoolean(cartScopeElement.getFirstChild().getNodeValue()));
                            } catch (Exception ex) {
                                info.setNew(false);
                            }
                        }
                    }
                }

                messageList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return messageList;
    }

    /** The stream is closed on every path, the early returns and failures among them. */
    static void closeQuietly(FileInputStream inputStream) {
        try {
            // A failed close is printed and not rethrown, so the parsers still return their
            // results.
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
