/*
 * Carries one leave application's details as strings: status code, employee id and name, time, day
 * count, work number, type name and reason, plus an array of ListDiscribe entries. Values are
 * stored exactly as set, with no parsing or checks.
 */
package com.evvabex.leave.bean;

/**
 * 假期信息类
 */
public class HolidayDetailInfo {
	/**
	 * 0驳回,1审核中，2通过，3撤销
	 */
	private String state;
	/**
	 * 员工编号
	 */
	private String userId;
	/**
	 * 员工名字
	 */
	private String userName;
	/**
	 * 发生时间
	 */
	private String timeAp;
	/**
	 * 天数
	 */
	private String days;
	/**
	 * 工号
	 */
	private String workNum;
	/**
	 * 假期类型
	 */
	private String typeDictName;
	/**
	 * 理由
	 */
	private String reason;
	/**
	 * 审核人员信息
	 */
	private ListDiscribe[] appDetails;
	
	
	/**
	 * 0驳回,1审核中，2通过，3撤销
	 */
	public String getState() {
		return state;
	}


	/**
	 * Any string is accepted, not only the four codes in the comment above, so code that parses
	 * the state has to cope with other values.
	 */
	public void setState(String state) {
		this.state = state;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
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


	public String getWorkNum() {
		return workNum;
	}


	public void setWorkNum(String workNum) {
		this.workNum = workNum;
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
	 * Returns the stored array itself, so changes the caller makes to its elements show up in this
	 * object.
	 */
	public ListDiscribe[] getAppDetails() {
		return appDetails;
	}


	public void setAppDetails(ListDiscribe[] appDetails) {
		this.appDetails = appDetails;
	}

}
