package com.Player.web.websocket;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the cloud SDK's user-name encoder (the SDK can't be had): the local-mode user name
 * is a stable id made from the client's identity.
 */
public class AesEncryptionUtil {
	public static String encryptUser(String customFlag, String clientType, String clientId) {
		String identity = customFlag + "|" + clientType + "|" + clientId;
		return UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
