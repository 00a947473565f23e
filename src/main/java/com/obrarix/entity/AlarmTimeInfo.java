/*
 * Describes one serializable alarm window as a start and an end Time, plus factories for two fixed
 * windows. The constructor gives each end its own fresh Time, so the factories can set hour,
 * minute and second in place.
 */
package com.obrarix.entity;

import java.io.Serializable;

public class AlarmTimeInfo implements Serializable{
	private static final long serialVersionUID = 1079062005313550256L;
	
	public Time startTime;
	public Time endTime;
	
	public AlarmTimeInfo(){
		startTime = new Time();
		endTime = new Time();
	}
	
	/**
	 * Builds the window 09:00:00 to 12:30:00.
	 */
	public static AlarmTimeInfo createMorningTimeInfo(){
		AlarmTimeInfo timeInfo = new AlarmTimeInfo();
		timeInfo.startTime.hour = 9;
		timeInfo.startTime.minute = 0;
		timeInfo.startTime.second = 0;
		timeInfo.endTime.hour = 12;
		timeInfo.endTime.minute = 30;
		timeInfo.endTime.second = 0;
		return timeInfo;
	}
	
	/**
	 * Builds the window 14:00:00 to 18:00:00.
	 */
	public static AlarmTimeInfo createAfternoonTimeInfo(){
		AlarmTimeInfo timeInfo = new AlarmTimeInfo();
		timeInfo.startTime.hour = 14;
		timeInfo.startTime.minute = 0;
		timeInfo.startTime.second = 0;
		timeInfo.endTime.hour = 18;
		timeInfo.endTime.minute = 0;
		timeInfo.endTime.second = 0;
		return timeInfo;
	}

	public Time getEndTime() {
		return endTime;
	}

	public Time getStartTime() {
		return startTime;
	}

	/**
	 * Stores the given reference, so the caller's Time and this window share one object.
	 */
	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}
}
