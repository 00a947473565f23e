package com.Player.web.response;

/**
 * Answer to the file-address query.
 */
public class ResponseBatchQueryFileUrl {
	public ResponseHeader h;
	public ResponseBatchQueryFileUrlBody b;
}
