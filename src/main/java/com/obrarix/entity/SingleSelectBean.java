package com.obrarix.entity;

/** A row of a single-choice list. */
public class SingleSelectBean {
	private String text;

	public SingleSelectBean(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
