package com.Player.web.response;

import java.util.List;

/**
 * The account's device tree, one item per folder, device or channel.
 */
public class ResponseDevListBody {
	public List<DevItemInfo> nodes;
}
