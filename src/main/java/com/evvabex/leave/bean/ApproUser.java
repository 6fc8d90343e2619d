/*
 * A plain get/set bean holding a leave type id and a username; neither value is checked or
 * converted.
 */
package com.evvabex.leave.bean;

/**
 * 审核人员信息
 */
public class ApproUser {
	/**
	 * 请假类型
	 */
	private String leaveTypeId;
	/**
	 * 请假人编号
	 */
	private String username;
	public String getLeaveTypeId() {
		return leaveTypeId;
	}

	public void setLeaveTypeId(String leaveTypeId) {
		this.leaveTypeId = leaveTypeId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
