package com.obrarix.entity;

import java.io.Serializable;

/**
 * One entry of the account's device tree: a folder, a DVR, a camera or a DVR's channel.
 */
public class PlayNode implements Serializable {
}
