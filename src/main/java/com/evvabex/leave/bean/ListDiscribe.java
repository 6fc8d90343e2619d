/*
 * Holds one approval step as strings: who handled it, when, with what remark, and its state. The
 * state is text, so it is compared with the string codes "0" to "3", not numbers.
 */
package com.evvabex.leave.bean;

/**
 * 审批步骤
 */
public class ListDiscribe {
	/**
	 * 处理人名字
	 */
	private String userName;
	/**
	 * 处理时间
	 */
	private String endDate;
	/**
	 * 处理意见
	 */
	private String dealRemarks;
	/**
	 * 0提交,1等待审批,2审批通过,3审批不通过
	 */
	private String hiState;
	
	
	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getEndDate() {
		return endDate;
	}


	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


	public String getDealRemarks() {
		return dealRemarks;
	}


	public void setDealRemarks(String dealRemarks) {
		this.dealRemarks = dealRemarks;
	}


	public String getHiState() {
		return hiState;
	}


	public void setHiState(String hiState) {
		this.hiState = hiState;
	}
}
