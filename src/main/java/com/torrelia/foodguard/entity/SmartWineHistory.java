/*
 * One saved quiz result: a time string and an array of scores, sorted newest first by id.
 */
package com.torrelia.foodguard.entity;

/**
 * 智能选酒的一条保存记录：时间与七项得分
 */
public class SmartWineHistory implements Comparable<SmartWineHistory> {
	private long id;
	private String time;
	private int[] select_wines;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int[] getSelect_wines() {
		return select_wines;
	}

	public void setSelect_wines(int[] select_wines) {
		this.select_wines = select_wines;
	}

	// 最新的记录在前
	@Override
	public int compareTo(SmartWineHistory another) {
		// Swapping the arguments gives descending order: ids 9 and 5 put the 9 first.
		return Long.compare(another.getId(), this.id);
	}
}
