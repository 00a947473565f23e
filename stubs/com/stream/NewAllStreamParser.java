package com.stream;

/**
 * Stand-in for the vendor's stream parser (not available): it keeps the stream head type.
 */
public class NewAllStreamParser {
	static int headType = 1;

	public static void setHeadType(int type) {
		headType = type;
	}
}
