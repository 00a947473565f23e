/*
 * Serializes any subclass to JSON with Gson through toString; toBytes encodes that JSON in the
 * platform default charset.
 */
package com.obrarix.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseCommandModel implements Serializable{
	public  byte[] toBytes() {
		return this.toString().getBytes();
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
