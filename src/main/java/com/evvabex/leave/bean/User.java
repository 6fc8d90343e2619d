/*
 * Holds one approver's id and name; the id's accessors are named getsPId and setsPId after the
 * field sPId.
 */
package com.evvabex.leave.bean;

/**
 * 审批人
 */
public class User {
	/**
	 * 审批人编号
	 */
	private String sPId;
	/**
	 * 审批人名字
	 */
	private String spName;
	
	
	public String getsPId() {
		return sPId;
	}


	public void setsPId(String sPId) {
		this.sPId = sPId;
	}


	public String getSpName() {
		return spName;
	}


	public void setSpName(String spName) {
		this.spName = spName;
	}
}
