package com.obrarix.entity;

import java.io.Serializable;

/**
 * One alarm message: the device id it came from, the device's name and its text.
 */
public class MessageInfo implements Serializable {
	private String id;
	private String name;
	private String message;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
