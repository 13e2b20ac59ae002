/*
 * Serializable base for the blocks of a product detail page; it holds only the numeric type, and
 * subclasses add the content.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;

/**
 * 商品详情的一块：1图片 2键值对 3文字
 */
public class Block implements Serializable {

	private static final long serialVersionUID = 6517385206124097731L;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
