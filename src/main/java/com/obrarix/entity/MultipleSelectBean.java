package com.obrarix.entity;

/** A row of a multiple-choice list: its text and whether it is checked. */
public class MultipleSelectBean {
	private String text;
	private boolean check;

	public MultipleSelectBean(String text, boolean check) {
		this.text = text;
		this.check = check;
	}

	public String getText() {
		return text;
	}

	public boolean isCheck() {
		return check;
	}
}
