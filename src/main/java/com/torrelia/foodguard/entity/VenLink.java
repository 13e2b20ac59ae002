/*
 * A serializable merchant link made of a display name and an address string.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;

/**
 * 商家的一条链接：名称与地址
 */
public class VenLink implements Serializable {

	private static final long serialVersionUID = -3712096385047766312L;
	private String name;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
