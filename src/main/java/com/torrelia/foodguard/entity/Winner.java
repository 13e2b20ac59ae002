/*
 * One line of the winners list: a date string and a phone number string, serializable like the
 * other entities.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;

/**
 * 中奖名单的一条：日期与电话
 */
public class Winner implements Serializable {

	private static final long serialVersionUID = 8845126059377400219L;
	private String date;
	private String tel;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
