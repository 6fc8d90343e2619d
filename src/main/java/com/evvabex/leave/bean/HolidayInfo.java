/*
 * Holds one leave application summary as strings. HistoryFragment fills an array of these from
 * JSON and shows one per list row; it trims and parses state as an integer and passes leaveId and
 * state on to the detail screen.
 */
package com.evvabex.leave.bean;

/**
 * 假期信息类
 */
public class HolidayInfo {
	/**
	 * 请假id号
	 */
	private String leaveId;
	/**
	 * 0驳回,1审核中，2通过,3撤销
	 */
	private String state;
	/**
	 * 员工名字
	 */
	private String realName;
	/**
	 * 发生时间
	 */
	private String timeAp;
	/**
	 * 天数
	 */
	private String days;
	
	/**
	 * 假期类型
	 */
	private String typeDictName;
	/**
	 * 理由
	 */
	private String reason;
	
	
	public String getLeaveId() {
		return leaveId;
	}


	public void setLeaveId(String leaveId) {
		this.leaveId = leaveId;
	}


	public String getRealName() {
		return realName;
	}


	public void setRealName(String realName) {
		this.realName = realName;
	}


	public String getTimeAp() {
		return timeAp;
	}


	public void setTimeAp(String timeAp) {
		this.timeAp = timeAp;
	}


	public String getDays() {
		return days;
	}


	public void setDays(String days) {
		this.days = days;
	}


	public String getTypeDictName() {
		return typeDictName;
	}


	public void setTypeDictName(String typeDictName) {
		this.typeDictName = typeDictName;
	}


	public String getReason() {
		return reason;
	}


	public void setReason(String reason) {
		this.reason = reason;
	}


	/**
	 * 0驳回,1审核中，2通过，3撤销
	 */
	public String getState() {
		return state;
	}


	/**
	 * Stored untrimmed; readers trim it before use, so surrounding spaces from the server are
	 * tolerated.
	 */
	public void setState(String state) {
		this.state = state;
	}


	
}
