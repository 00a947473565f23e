/*
 * Plain record of device hardware and version details, with a toString that lists every field.
 * Strings print inside single quotes, so an unset one shows as 'null', while ints print bare.
 */
package com.obrarix.entity;

public class DevHardInfo {
	public String Dev_Type;
	public String Dev_Serial;
	public String Dev_Model;
	public String P2P_Version;
	public int Channel_Num;
	public String SYS_Version;
	public int Cloud_State;
	public int Cloud_Fail;
	public String SYS_Build;
	public String Dev_Name;
	/**
	 * Separate from SYS_Version, though the names differ only in case; each is set and printed on
	 * its own.
	 */
	public String Sys_Version;
	public String Extern_Version;
	public String Publish_Date;
	
	public int HDChannel_num;
	public int IPChannel_num;
	/**
	 * Likewise separate from P2P_Version.
	 */
	public String P2p_Version;
	public String P2p_Serial;
	
	@Override
	public String toString() {
		return "DevHardInfo{" +
				"Dev_Type='" + Dev_Type + '\'' +
				", Dev_Serial='" + Dev_Serial + '\'' +
				", Dev_Model='" + Dev_Model + '\'' +
				", P2P_Version='" + P2P_Version + '\'' +
				", Channel_Num=" + Channel_Num +
				", SYS_Version='" + SYS_Version + '\'' +
				", Cloud_State=" + Cloud_State +
				", Cloud_Fail=" + Cloud_Fail +
				", SYS_Build='" + SYS_Build + '\'' +
				", Dev_Name='" + Dev_Name + '\'' +
				", Sys_Version='" + Sys_Version + '\'' +
				", Extern_Version='" + Extern_Version + '\'' +
				", Publish_Date='" + Publish_Date + '\'' +
				", HDChannel_num=" + HDChannel_num +
				", IPChannel_num=" + IPChannel_num +
				", P2p_Version='" + P2p_Version + '\'' +
				", P2p_Serial='" + P2p_Serial + '\'' +
				'}';
	}
}
