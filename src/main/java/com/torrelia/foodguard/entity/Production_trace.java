/*
 * Server reply for a trace query: a list of TraceInfo steps and one SouceTrace origin section, on
 * top of the inherited code and message.
 */
package com.torrelia.foodguard.entity;

import java.util.List;

/**
 * 追溯结果：各环节与产地溯源
 */
public class Production_trace extends JsonEntity {

	private static final long serialVersionUID = 2870469217434312596L;
	private List<TraceInfo> list;
	private SouceTrace st;

	public List<TraceInfo> getList() {
		return list;
	}

	public void setList(List<TraceInfo> list) {
		this.list = list;
	}

	public SouceTrace getSt() {
		return st;
	}

	public void setSt(SouceTrace st) {
		this.st = st;
	}
}
