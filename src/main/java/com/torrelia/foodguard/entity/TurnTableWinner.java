/*
 * Result of one turntable draw: a numeric prize id, the winning segment, and the prize date and
 * name as text; toString prints all four fields.
 */
package com.torrelia.foodguard.entity;

/**
 * 转盘抽奖结果
 */
public class TurnTableWinner {
	private long priceUid;
	private int winnedDiscId; // 中奖的块，从1开始
	private String priceDate;
	private String priceName;

	public long getPriceUid() {
		return priceUid;
	}

	public void setPriceUid(long priceUid) {
		this.priceUid = priceUid;
	}

	public int getWinnedDiscId() {
		return winnedDiscId;
	}

	public void setWinnedDiscId(int winnedDiscId) {
		this.winnedDiscId = winnedDiscId;
	}

	public String getPriceDate() {
		return priceDate;
	}

	public void setPriceDate(String priceDate) {
		this.priceDate = priceDate;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	@Override
	public String toString() {
		return "TurnTableWinner [priceUid=" + priceUid + ", winnedDiscId=" + winnedDiscId + ", priceDate="
				+ priceDate + ", priceName=" + priceName + "]";
	}
}
