package com.Player.Core;

/**
 * Stand-in for the vendor camera SDK's client, which can't be had. It acts on the shared stand-in
 * world (standin.World).
 */
public class PlayerClient {
	boolean loggedIn;

	public boolean IsLogin() {
		return loggedIn;
	}
}
