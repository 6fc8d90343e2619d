/*
 * Holds one clock-in record as three strings: the time, whether it is the first or last of the
 * day, and whether it was normal; both flags are the text codes "0" and "1".
 */
package com.evvabex.leave.bean;

/**
 * 打卡信息
 */
public class TimeInfo {
	/**
	 * 打卡时间
	 */
	private String clockTime;
	/**
	 * 0首次,1末次
	 */
	private String attendNum;
	/**
	 * 0正常,1异常
	 */
	private String attendState;
	
	
	public String getClockTime() {
		return clockTime;
	}


	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}


	public String getAttendNum() {
		return attendNum;
	}


	public void setAttendNum(String attendNum) {
		this.attendNum = attendNum;
	}


	public String getAttendState() {
		return attendState;
	}


	public void setAttendState(String attendState) {
		this.attendState = attendState;
	}
}
