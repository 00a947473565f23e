/*
 * Holds a device's answer to the ability query. Result carries the status, and Value holds three
 * per-channel lists, one for each talk mode: local, radio and front end.
 */
package com.obrarix.entity.json;

import java.util.List;

/** A device's answer to ReqDevAbilityLevel: per channel, 1 where a talk mode is supported. */
public class DevAbilityLevel {
	private int Result;
	/**
	 * Value stays null on a new instance until an answer fills it.
	 */
	private ValueBean Value;

	public static class ValueBean {
		/**
		 * Each list holds one element for each channel, in list order. A caller that wants to know
		 * whether a mode is offered looks for a 1 in the channel's element.
		 */
		private List<Integer> Talk_Local;
		private List<Integer> Talk_Radio;
		private List<Integer> Talk_Front_End;

		public List<Integer> getTalk_Local() {
			return Talk_Local;
		}

		public void setTalk_Local(List<Integer> talk_Local) {
			Talk_Local = talk_Local;
		}

		public List<Integer> getTalk_Radio() {
			return Talk_Radio;
		}

		public void setTalk_Radio(List<Integer> talk_Radio) {
			Talk_Radio = talk_Radio;
		}

		public List<Integer> getTalk_Front_End() {
			return Talk_Front_End;
		}

		public void setTalk_Front_End(List<Integer> talk_Front_End) {
			Talk_Front_End = talk_Front_End;
		}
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
