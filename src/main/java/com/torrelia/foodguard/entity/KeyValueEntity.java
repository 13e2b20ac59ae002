/*
 * One key/value text pair, used in the lists of Block_keyvalue and SouceTraceItem and extended
 * unchanged by TextViewKeyValue.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;

/**
 * 一条键值对文字
 */
public class KeyValueEntity implements Serializable {

	private static final long serialVersionUID = -2794581735017163284L;
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
