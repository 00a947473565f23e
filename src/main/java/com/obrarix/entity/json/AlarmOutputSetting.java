/*
 * Holds the request that changes one alarm output. Set Operation and Request_Type, put a ValueBean
 * with the Channel and its new Enable into Value, then read Result from the answer.
 */
package com.obrarix.entity.json;

import com.obrarix.entity.BaseCommandModel;

/** Custom function 0x69, Request_Type 1: sets one alarm output's enable. */
public class AlarmOutputSetting extends BaseCommandModel {
	private int Operation;
	private int Request_Type;
	private int Result;
	private ValueBean Value;

	/**
	 * Has setters only, so Channel and Enable are written for sending and never read back here.
	 */
	public static class ValueBean {
		private int Channel;
		private int Enable;

		public void setChannel(int channel) {
			Channel = channel;
		}

		public void setEnable(int enable) {
			Enable = enable;
		}
	}

	public void setOperation(int operation) {
		Operation = operation;
	}

	public void setRequest_Type(int request_Type) {
		Request_Type = request_Type;
	}

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public ValueBean getValue() {
		return Value;
	}

	public void setValue(ValueBean value) {
		Value = value;
	}
}
