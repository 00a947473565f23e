package com.Player.web.websocket;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.World;

/**
 * Stand-in for the cloud SDK's QR code decoder (the SDK can't be had): the inverse of how the
 * stand-in cameras encode their QR payload (World.Camera.qrCode).
 */
public class QrcodeEncUtil {
	/** The JSON that the payload holds; throws when it is no such payload. */
	public static String decrypt(String payload) {
		return new String(World.mask(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
	}
}
