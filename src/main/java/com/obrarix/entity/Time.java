package com.obrarix.entity;

import java.io.Serializable;

/** A time of day. */
public class Time implements Serializable {
	public byte hour;
	public byte minute;
	public byte second;
}
