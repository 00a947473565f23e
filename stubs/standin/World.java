package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in world shared by the cloud stand-in (ClientCore) and the camera SDK stand-in
 * (PlayerClient). Its starting state is world.json beside this file: accounts, cameras and which
 * cameras each account holds. Changes last for the process.
 */
public class World {
	private static JSONObject data;

	public static synchronized JSONObject data() {
		if (data == null) {
			try (InputStream in = World.class.getResourceAsStream("/standin/world.json")) {
				data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	/** The address book of the world's servers (a setting that points at this machine). */
	public static JSONObject server() {
		return data().getJSONObject("server");
	}
}
