/*
 * One step of a product trace: step type, name, address, date, phone and free text, all filled in
 * through setters.
 */
package com.torrelia.foodguard.entity;

/**
 * 追溯的一个环节
 */
public class TraceInfo {
	private int type; // 流程类型 产品加工：121 批发：131 零售：141
	private String name;
	private String address;
	/**
	 * Kept as text exactly as received; nothing here parses or checks its format.
	 */
	private String date;
	private String phone;
	private String info;

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
