package com.obrarix.entity.json;

/**
 * The alarm options that the settings keep in their file: do-not-disturb (ckwurao) and sound
 * (ckVioce), each 1 for on and 0 for off.
 */
public class AlertOption {
	public int ckwurao;
	public int ckVioce;
}
