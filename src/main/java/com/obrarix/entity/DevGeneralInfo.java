/*
 * Plain record of device date, time, language and video options; sys_Time is text and the rest are
 * int codes. toString writes sys_Time with spaces around the equals sign, unlike the other fields.
 */
package com.obrarix.entity;

public class DevGeneralInfo {
	 public String sys_Time; 
	 public int date_Format;
	 public int date_Separator; 
	 public int time_Format; 
	 public int language_Choose; 
	 public int video_Type;
	 public int while_Full;

	@Override
	public String toString() {
		return "DevGeneralInfo [sys_Time = "+sys_Time+", date_Format=" + date_Format
				+ ", date_Separator=" + date_Separator
				+ ", time_Format=" + time_Format
				+ ", language_Choose=" + language_Choose + ", video_Type="
				+ video_Type + ", while_Full=" + while_Full + "]";
	}
}
