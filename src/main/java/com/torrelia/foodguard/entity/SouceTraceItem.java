/*
 * One group of origin information with a title, a list of images and either text or key/value
 * rows; the image list can also be read as two index-aligned lists of paths and names.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产地溯源的一组：标题、图片，以及文字(1)或键值对(2)
 */
public class SouceTraceItem implements Serializable {

	private static final long serialVersionUID = 1938573042177409716L;
	private int contentType;
	private String groupName;
	private String content;
	private List<QuImage> path;
	private List<KeyValueEntity> kves;

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<QuImage> getPath() {
		return path;
	}

	/**
	 * The list setters accept ArrayList only and store the list as given.
	 */
	public void setPath(ArrayList<QuImage> path) {
		this.path = path;
	}

	public List<KeyValueEntity> getKves() {
		return kves;
	}

	public void setKves(ArrayList<KeyValueEntity> kves) {
		this.kves = kves;
	}

	/**
	 * 图片地址，与getQuImageNames顺序一致、长度相同
	 */
	public ArrayList<String> getUrlPath() {
		// A new list on each call; a null image list gives an empty one, and an image with no path
		// adds a null entry so indexes still line up with the names.
		ArrayList<String> list = new ArrayList<String>();
		if (path != null) {
			for (QuImage qi : path) {
				list.add(qi.getImgPath());
			}
		}
		return list;
	}

	public ArrayList<String> getQuImageNames() {
		ArrayList<String> list = new ArrayList<String>();
		if (path != null) {
			for (QuImage qi : path) {
				list.add(qi.getName());
			}
		}
		return list;
	}
}
