/*
 * A detail block whose content is one piece of text.
 */
package com.torrelia.foodguard.entity;

/**
 * 文字块
 */
public class Block_text extends Block {

	private static final long serialVersionUID = 3561927870352164488L;
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
