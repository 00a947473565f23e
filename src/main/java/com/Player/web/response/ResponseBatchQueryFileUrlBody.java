package com.Player.web.response;

import java.util.List;

/**
 * The addresses of the files asked for that the cloud holds.
 */
public class ResponseBatchQueryFileUrlBody {
	public List<CloudFiles> file_list;
}
