/*
 * A name paired with an image path; SouceTraceItem splits a list of these into index-aligned lists
 * of paths and names.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;

/**
 * 一张带名称的图片
 */
public class QuImage implements Serializable {

	private static final long serialVersionUID = 2177609812645907724L;
	private String name;
	private String imgPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
