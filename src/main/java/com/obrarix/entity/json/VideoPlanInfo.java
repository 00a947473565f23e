/*
 * Nests the plan's beans in the order Value, Plan, WeekSect, Schedule. Only ScheduleBean carries
 * fields here, each read and written through a plain getter and setter.
 */
package com.obrarix.entity.json;

/** A camera's recording plan; each schedule is a span of the day (seconds) with the record triggers it enables (1 on, 0 off, -1 not offered). */
public class VideoPlanInfo {
	public static class ValueBean {
		public static class PlanBean {
			public static class WeekSectBean {
				public static class ScheduleBean {
					/**
					 * start_time and end_time count seconds from midnight; for example, 8:00 to
					 * 18:00 is 28800 to 64800.
					 */
					private int start_time;
					private int end_time;
					/**
					 * Each of the four ena_ fields below takes 1, 0 or -1 for its own trigger
					 * within this span, so one span can enable several triggers at once.
					 */
					private int ena_general;
					private int ena_inputalarm;
					private int ena_motion;
					private int ena_analyalarm;

					public int getStart_time() {
						return start_time;
					}

					public void setStart_time(int start_time) {
						this.start_time = start_time;
					}

					public int getEnd_time() {
						return end_time;
					}

					public void setEnd_time(int end_time) {
						this.end_time = end_time;
					}

					public int getEna_general() {
						return ena_general;
					}

					public void setEna_general(int ena_general) {
						this.ena_general = ena_general;
					}

					public int getEna_inputalarm() {
						return ena_inputalarm;
					}

					public void setEna_inputalarm(int ena_inputalarm) {
						this.ena_inputalarm = ena_inputalarm;
					}

					public int getEna_motion() {
						return ena_motion;
					}

					public void setEna_motion(int ena_motion) {
						this.ena_motion = ena_motion;
					}

					public int getEna_analyalarm() {
						return ena_analyalarm;
					}

					public void setEna_analyalarm(int ena_analyalarm) {
						this.ena_analyalarm = ena_analyalarm;
					}
				}
			}
		}
	}
}
