/*
 * Loads locally stored alarm messages and the PTZ step from XML files through XmlParser, and
 * creates an empty file when the path does not exist yet.
 */
package com.app.utils;

import com.obrarix.entity.MessageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序配置文件操作类
 * 
 */
public class ConfigFileUtil {

    /**
     * 读取本地保存的详细报警信息
     * @param filePath 报警信息文件路径
     * @return 报警信息列表，文件不存在或读取失败时为空列表
     */
    public static List<MessageInfo> readMessages(String filePath) {
        List<MessageInfo> msgList = new ArrayList<MessageInfo>();
        try {
            File xmlFile = new File(filePath);
            if (xmlFile.exists()) {
                // A file that exists but holds no valid XML gives an empty list, because
                // parseMessages catches the parse failure. If the file cannot be opened or
                // created, the starting empty list is returned.
                msgList = XmlParser.parseMessages(new FileInputStream(xmlFile));
            } else {
                xmlFile.createNewFile();
                msgList = new ArrayList<MessageInfo>();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msgList;
    }


    public static  int readPtzStep(String filePath) {
        // 5 is the fallback. A missing file is created and 5 is returned, and the next call parses
        // that empty file and also gets 5.
        int p=5;
        File xmlFile=null;
        try {
            xmlFile = new File(filePath);
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            }else {
                p=XmlParser.parsePtzStep(new FileInputStream(xmlFile));
            }
        }catch (IOException e){

        }
        return p;
    }

}
