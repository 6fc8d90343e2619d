/*
 * Holds one leave type as two strings, an id and a display name, with plain getters and setters.
 */
package com.evvabex.leave.bean;

/**
 * 请假类型
 */
public class HolidayType {
	/**
	 * 类型编号
	 */
	private String typeId;
	/**
	 * 类型名称
	 */
	private String typeDictName;
	
	
	public String getTypeId() {
		return typeId;
	}


	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}


	public String getTypeDictName() {
		return typeDictName;
	}


	public void setTypeDictName(String typeDictName) {
		this.typeDictName = typeDictName;
	}
}
