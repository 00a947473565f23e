/*
 * Groups alarm windows with a seven-slot int weeks array. The no-arg constructor starts with an
 * empty list and every slot 0, and the factory fills in a default schedule.
 */
package com.obrarix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmTimeListInfo implements Serializable{
	private static final long serialVersionUID = 4924294123193985037L;
	
	public List<AlarmTimeInfo> timeList;
	public int[] weeks;
	
	public AlarmTimeListInfo(){
		timeList = new ArrayList<AlarmTimeInfo>();
		weeks = new int[7];
	}
	
	/**
	 * Each of the two loop passes adds a morning and an afternoon window, so the list ends as
	 * morning, afternoon, morning, afternoon. Slots 0 and 1 are set inside the loop and slots 2
	 * and 3 after it, which leaves weeks as {1,1,1,1,0,0,0}.
	 */
	public static AlarmTimeListInfo createAlarmTimeListInfo(){
		AlarmTimeListInfo timeListInfo = new AlarmTimeListInfo();
		for (int i = 0; i < 2; i++) {
			timeListInfo.timeList.add(AlarmTimeInfo.createMorningTimeInfo());
			timeListInfo.timeList.add(AlarmTimeInfo.createAfternoonTimeInfo());
			timeListInfo.weeks[i] = 1;
		}
		timeListInfo.weeks[2] = 1;
		timeListInfo.weeks[3] = 1;
		return timeListInfo;
	}

	public List<AlarmTimeInfo> getTimeList() {
		return timeList;
	}

	public int[] getWeeks() {
		return weeks;
	}

	public void setTimeList(List<AlarmTimeInfo> timeList) {
		this.timeList = timeList;
	}

	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}

	/**
	 * Keeps both references as given; weeks is not checked for seven slots.
	 */
	public AlarmTimeListInfo(List<AlarmTimeInfo> timeList, int[] weeks) {
		super();
		this.timeList = timeList;
		this.weeks = weeks;
	}
}
