package com.obrarix.entity.json;

/** A camera's answer to the restart custom function (operation 11): Result 1 done, -1 refused. */
public class RestartInfoRet {
	public int Operation;
	public int Result;
}
