package com.Player.web.response;

/**
 * Where one cloud file can be fetched.
 */
public class CloudFiles {
	public String file_id;
	public String url;
}
