/*
 * Server reply carrying the detail blocks; the list is typed as Block, so its entries can be any
 * Block subclass.
 */
package com.torrelia.foodguard.entity;

import java.util.List;

/**
 * 商品详情：图片、键值对与文字块
 */
public class ProductionDetail extends JsonEntity {

	private static final long serialVersionUID = -1482290566318940627L;
	private List<Block> blocks;

	public List<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
	}
}
