/*
 * Holds both sides of the alarm-output query. The caller sets Operation and Request_Type before
 * sending, and the answer fills Result and Value. Value's Channels list pairs each output's number
 * with its enable code.
 */
package com.obrarix.entity.json;

import com.obrarix.entity.BaseCommandModel;

import java.util.List;

/** Custom function 0x69, Request_Type 0: a device's alarm outputs and their enable (0 close, 1 auto, 2 open). */
public class AlarmOutput extends BaseCommandModel {
	private int Operation;
	private int Request_Type;
	private int Result;
	/**
	 * A new instance leaves Value null until an answer fills it.
	 */
	private ValueBean Value;

	public static class ValueBean {
		/**
		 * Holds one entry for each alarm output, with Channel naming the output and Enable giving
		 * its current mode.
		 */
		private List<ChannelsBean> Channels;

		public static class ChannelsBean {
			private int Channel;
			private int Enable;

			public int getChannel() {
				return Channel;
			}

			public void setChannel(int channel) {
				Channel = channel;
			}

			public int getEnable() {
				return Enable;
			}

			public void setEnable(int enable) {
				Enable = enable;
			}
		}

		public List<ChannelsBean> getChannels() {
			return Channels;
		}

		public void setChannels(List<ChannelsBean> channels) {
			Channels = channels;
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
