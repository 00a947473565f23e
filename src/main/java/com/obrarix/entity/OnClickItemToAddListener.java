package com.obrarix.entity;

import java.util.List;

/**
 * What the main screen does with a node the lists hand it.
 */
public interface OnClickItemToAddListener {
	void playItemNode(PlayNode node);

	void playAllItemNode(List<PlayNode> nodes, String nodeId);
}
