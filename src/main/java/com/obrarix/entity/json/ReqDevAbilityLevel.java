package com.obrarix.entity.json;

import com.obrarix.entity.BaseCommandModel;

/** Custom function 0x6D: asks a device for its abilities (DevAbilityLevel). */
public class ReqDevAbilityLevel extends BaseCommandModel {
	private int Operation;
	private int Request_Type;

	public void setOperation(int operation) {
		Operation = operation;
	}

	public void setRequest_Type(int request_Type) {
		Request_Type = request_Type;
	}
}
