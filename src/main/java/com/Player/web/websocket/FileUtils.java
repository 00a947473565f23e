/*
 * Static helpers for three jobs: text files, the device tree read through PlayerClient, and
 * building DevItemInfo objects. readFile and writeFile handle whole UTF-8 files, creating them
 * when missing. GetDevList walks the node tree depth-first from a parent id, adding companies,
 * departments and devices to one list supplied by the caller. The two toDevItemInfo overloads copy
 * their arguments into a new DevItemInfo and derive its connection parameters from them.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Source.LogOut;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class FileUtils {
	/**
	 * Lines are appended without their line breaks, so a file holding "a" and "b" on two lines
	 * returns "ab". A missing file is created and read as empty. Any failure also returns an empty
	 * string, so the caller cannot tell it apart from an empty file.
	 */
	public static String  readFile(String filePathName){
		 BufferedReader reader = null;  
		 StringBuilder s=new StringBuilder();
		 
		 File file =new File(filePathName);   
		 try {
			if(!file.exists()){
				     file.createNewFile() ; 
			}
			reader = new BufferedReader(   
			    new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String str="";
			while(  (str=reader.readLine()) != null){
				s.append(str);
			}
	   } catch (Exception e) {
		   LogOut.e("readFile", "读取记录出错");
		   e.printStackTrace(); 
           return "";
	   } finally {
		   // The reader, and with it the file, is closed whether reading worked or not.
		   try { if (reader != null) reader.close(); } catch (Exception e) { }
	   }
		 
		return s.toString();
	}
	 /**
	  * Null or empty content deletes the file instead of writing, yet the method still returns
	  * true. Otherwise the file is overwritten, not appended to. false is returned only when an
	  * exception is thrown.
	  */
	 public static boolean writeFile(String filePathName,String content){
		 File file =new File(filePathName);   
		    try{
		    	if(!file.exists()){
				     file.createNewFile() ; 
				}
		    	if(TextUtils.isEmpty(content)){
		    		file.delete();
		    	}else {
		    	
			        OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream(file), "UTF-8" );   
			        BufferedWriter bufwrite = new BufferedWriter(out);   
		            bufwrite.write(content);   
		            bufwrite.close();
		    	}
			    return true;
		    }catch(Exception e){
		    	LogOut.e("writeFile", "保存记录出错");
		    	e.printStackTrace(); 
		    	return false;
		    }   
	   } 
	 
	 
	 /**
	  * Returns true whenever list is non-empty afterwards, which also counts entries the caller
	  * added before the call. The parent id must parse as an int, since it reaches DevListQuery
	  * through Integer.parseInt.
	  */
	 public static boolean GetDevList(String strParentNodeId,List<TFileListNode> list){
		 boolean bRet = false;
		 // Created on first use and kept in a static field, so recursive and later calls all share
		 // one client.
		 if(playerClient == null){
			 playerClient = new PlayerClient();
		 }
		 long dwListHandle = playerClient.DevListQuery(Integer.parseInt(strParentNodeId));
		 if(dwListHandle != 0) {
			playerClient.DevListMoveFirst(dwListHandle);
			TFileListNode fileNode = null;
			while(true){
				fileNode = playerClient.DevListGetNextNode(dwListHandle);
				if(fileNode == null){
					break;
				}
				// Nodes read under parent id "0" get their parent id set to "0", so every
				// top-level entry shares the same parent id.
				if(strParentNodeId.equals("0")||TextUtils.isEmpty(strParentNodeId)){
					fileNode.dwParentNodeId = "0";//顶层节点的父ID统一为0
				}
				// Company and department nodes (types 0 and 1) are added and then recursed into at
				// once, so each node's children follow it directly in the list. Devices (type 2)
				// are leaves, and other types are skipped. Example: a company holding one device
				// yields [company, device].
				switch (fileNode.iNodeType) {
				case 0://公司
					LogOut.d("GetDevList",fileNode.toString());
					list.add(fileNode);
					GetDevList(fileNode.dwNodeId,list);
					break;
				case 1://部门
					LogOut.d("GetDevList",fileNode.toString());
					list.add(fileNode);
					GetDevList(fileNode.dwNodeId,list);
					break;
				case 2://设備
					LogOut.d("GetDevList",fileNode.toString());
					list.add(fileNode);
					break;
				}
				
			}
		 }
		 else{
			LogOut.e("GetDevList","读取列表失败:"+dwListHandle);
		 }
		 // Runs even when the handle is 0 and the query failed. A nested call releases its own
		 // handle before the parent's loop continues.
		 playerClient.DevListRelease(dwListHandle);//注意一定要释放，要不资源会被占用
		 if(list.size()>0){
			 bRet = true;
		 }
		return bRet;
	 }
	 
	 /**
	  * 设备对象创建
	  */
	 public static DevItemInfo toDevItemInfo(String node_name,String parent_node_id,int node_type,int conn_mode,int vendor_id,String node_id, String umid ,String ip,int port,String dev_user,String dev_passaword, int dev_ch_num,int dev_ch_no, int dev_stream_no,int dev_type, List<String> sub_names  ){
		 
		    // port is not stored as a field; it reaches the object only through conn_params.
		    DevItemInfo devItemInfo = new DevItemInfo();
		    devItemInfo.conn_mode = conn_mode;
			devItemInfo.node_name = node_name;
			devItemInfo.parent_node_id = parent_node_id;
			devItemInfo.node_type = node_type;
			devItemInfo.vendor_id = vendor_id;
			devItemInfo.node_id = node_id;
			devItemInfo.dev_ch_no = dev_ch_no;
			devItemInfo.dev_ch_num = dev_ch_num;
			devItemInfo.dev_user = dev_user;
			devItemInfo.ip = ip;
			devItemInfo.umid = umid;
			devItemInfo.dev_passaword = dev_passaword;
			devItemInfo.dev_stream_no = dev_stream_no;
			devItemInfo.dev_type = dev_type;
			devItemInfo.sub_names = sub_names;
			devItemInfo.conn_params = DevItemInfo.toConnectParams(
		    		vendor_id,umid ,ip,port,
		    		dev_user,dev_passaword,
		    		dev_ch_num,dev_ch_no,dev_stream_no);
		return devItemInfo;
	 }
	 
	 /**
	  *带有自定义参数的
	  *  设备对象创建
	  */
	 public static DevItemInfo toDevItemInfo(String node_name,String parent_node_id,int node_type,int conn_mode,int vendor_id,String node_id, String umid ,String ip,int port,String dev_user,String dev_passaword, int dev_ch_num,int dev_ch_no, int dev_stream_no,int dev_type, List<String> sub_names, String custom_param  ){
		 
		    // Identical to the overload above, except that custom_param is also set, last.
		    DevItemInfo devItemInfo = new DevItemInfo();
		    devItemInfo.conn_mode = conn_mode;
			devItemInfo.node_name = node_name;
			devItemInfo.parent_node_id = parent_node_id;
			devItemInfo.node_type = node_type;
			devItemInfo.vendor_id = vendor_id;
			devItemInfo.node_id = node_id;
			devItemInfo.dev_ch_no = dev_ch_no;
			devItemInfo.dev_ch_num = dev_ch_num;
			devItemInfo.dev_user = dev_user;
			devItemInfo.ip = ip;
			devItemInfo.umid = umid;
			devItemInfo.dev_passaword = dev_passaword;
			devItemInfo.dev_stream_no = dev_stream_no;
			devItemInfo.dev_type = dev_type;
			devItemInfo.sub_names = sub_names;
			devItemInfo.conn_params = DevItemInfo.toConnectParams(
		    		vendor_id,umid ,ip,port,
		    		dev_user,dev_passaword,
		    		dev_ch_num,dev_ch_no,dev_stream_no);
			devItemInfo.custom_param = custom_param;
		return devItemInfo;
	 }
	  
	  /**
	   * Shared by every GetDevList call and null until the first one runs.
	   */
	  static PlayerClient playerClient;
}
