/*
 * Plain record of one scan, holding the raw scanned text, a type tag and a timestamp; its natural
 * order sorts a list of them newest first.
 */
package com.torrelia.foodguard.db;

/**
 * 一条扫码记录
 */
public class HistoryItem implements Comparable<HistoryItem> {
	private long id;
	private String name;
	private String result; // 扫到的原文
	private String content;
	private String type; // QR_CODE, PRODUCT, PROMOTE 或 TEXT、URI、TEL 等
	private long timeStamp;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	// 最新的记录在前
	@Override
	public int compareTo(HistoryItem another) {
		// Swapping the arguments makes the order descending: timestamps 200 and 100 put the 200
		// item first. Long.compare avoids the overflow that subtracting two longs into an int
		// could cause.
		return Long.compare(another.getTimeStamp(), this.timeStamp);
	}
}
