/*
 * Origin section of a trace reply: a list of SouceTraceItem groups and a link string.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 产地溯源
 */
public class SouceTrace implements Serializable {

	private static final long serialVersionUID = -7006124785531960318L;
	private List<SouceTraceItem> list;
	private String link;

	public List<SouceTraceItem> getList() {
		return list;
	}

	public void setList(List<SouceTraceItem> list) {
		this.list = list;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
