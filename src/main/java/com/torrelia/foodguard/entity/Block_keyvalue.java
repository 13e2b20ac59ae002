/*
 * A detail block made of a group title and its list of key/value rows.
 */
package com.torrelia.foodguard.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值对块，一个标题下面多行
 */
public class Block_keyvalue extends Block {

	private static final long serialVersionUID = -4218093367250142675L;
	private String groupName;
	private List<KeyValueEntity> mList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<KeyValueEntity> getmList() {
		return mList;
	}

	/**
	 * Accepts only an ArrayList although the field and getter use List; the list is stored as
	 * given, not copied.
	 */
	public void setmList(ArrayList<KeyValueEntity> mList) {
		this.mList = mList;
	}
}
