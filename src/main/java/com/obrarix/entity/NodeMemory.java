package com.obrarix.entity;

import java.io.Serializable;
import java.util.List;

/** The nodes last played in the live view, saved at AcLogin.savePath. */
public class NodeMemory implements Serializable {
	public List<PlayNode> nodeList;
}
