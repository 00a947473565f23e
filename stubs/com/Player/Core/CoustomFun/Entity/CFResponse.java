package com.Player.Core.CoustomFun.Entity;

/** Stand-in for the camera SDK's custom-function reply: ret -1 when the camera can't be reached. */
public class CFResponse {
	public int ret;
	public String responseJson;
}
