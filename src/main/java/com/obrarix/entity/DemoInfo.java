/*
 * Serializable record of one device's connection parameters, with public fields and plain getters
 * and setters. Defaults are channel 0, port 0, vendor id 1009, stream number 1, and empty strings
 * for address, id, user name and password.
 */
package com.obrarix.entity;

import com.Player.Source.TDemoDevInfo;

import java.io.Serializable;

public class DemoInfo implements Serializable{
	private static final long serialVersionUID = 7303074247808620453L;
	public int DevChNo=0;
	public int DevPort=0;
	public int VendorId=1009; 
	public int DevStreamNo=1;
	public String DevIp="";	
	public String DevId="";
	public String DevUserName="";
	public String DevUserPwd="";
	/**
	 * Has no default, so it stays null until setInfo assigns it.
	 */
	public TDemoDevInfo info;
	
	public int getDevChNo() {
		return DevChNo;
	}
	public String getDevId() {
		return DevId;
	}
	public String getDevIp() {
		return DevIp;
	}
	public int getDevPort() {
		return DevPort;
	}
	public int getDevStreamNo() {
		return DevStreamNo;
	}
	public String getDevUserName() {
		return DevUserName;
	}
	public String getDevUserPwd() {
		return DevUserPwd;
	}
	public TDemoDevInfo getInfo() {
		return info;
	}
	public int getVendorId() {
		return VendorId;
	}
	/**
	 * Setters assign without checks, so any int, negatives included, is kept.
	 */
	public void setDevChNo(int devChNo) {
		DevChNo = devChNo;
	}
	public void setDevId(String devId) {
		DevId = devId;
	}
	public void setDevIp(String devIp) {
		DevIp = devIp;
	}
	public void setDevPort(int devPort) {
		DevPort = devPort;
	}
	public void setDevStreamNo(int devStreamNo) {
		DevStreamNo = devStreamNo;
	}
	public void setDevUserName(String devUserName) {
		DevUserName = devUserName;
	}
	public void setDevUserPwd(String devUserPwd) {
		DevUserPwd = devUserPwd;
	}
	public void setInfo(TDemoDevInfo info) {
		this.info = info;
	}
	public void setVendorId(int vendorId) {
		VendorId = vendorId;
	}
	
}
