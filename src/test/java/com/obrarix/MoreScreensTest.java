/*
 * Robolectric tests that drive the app's secondary screens and check what a user would see or what
 * ends up stored. The screens covered are the settings (PTZ step, do-not-disturb, voice alert),
 * the update check and download, the traffic statistics, the Wi-Fi list, the help pages and the
 * cloud test page. The super-password QR flow is tested last. Shared helpers open each screen and
 * pump the main looper through Ui. waitFor polls the looper until background work lands. setUp
 * calls Ui.begin before every test, so each test starts from the state it prepares.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.utils.AppConfig;
import com.app.utils.DeviceUtil;
import com.obrarix.entity.json.AlertOption;
import com.obrarix.fragment.PlayFragment;
import com.google.zxing.client.android.Intents;
import com.sun.net.httpserver.HttpServer;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.World;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	/**
	 * The running Robolectric application cast to AppMain; tests read strings, files, nodes and
	 * the data count through it.
	 */
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// JUnit runs this before every test method.
		Ui.begin();
	}

	/** Runs the main looper until the condition holds, as background work finishes. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Allows at most 500 rounds of 20 ms, about ten seconds. Each round idles the looper so
		// callbacks posted by worker threads can run. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			Ui.idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static String text(Object screen, int id) {
		// Accepts an Activity and treats anything else as a Dialog, so any other type throws
		// ClassCastException. The found view must be a TextView.
		View view = screen instanceof android.app.Activity ? ((android.app.Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	AcNativeSetting openSettings() {
		// setup() takes the activity through create, start and resume. The following idle flushes
		// work it posted during start-up.
		AcNativeSetting screen = Robolectric.buildActivity(AcNativeSetting.class).setup().get();
		Ui.idle();
		return screen;
	}

	Dialog openPtz(AcNativeSetting screen) {
		// Clicking the PTZ row shows a slider dialog, and getLatestDialog returns the most
		// recently shown one.
		screen.findViewById(R.id.layout_ptz).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsKeepThePtzStepAndDoNotDisturbAfterReopening() throws Exception {
		AcNativeSetting screen = openSettings();
		// With nothing saved, the shown step defaults to 4.
		assertEquals("4", text(screen, R.id.tv_ptz));
		Dialog slider = openPtz(screen);
		((SeekBar) slider.findViewById(R.id.seek_bar)).setProgress(6);
		// The shown value is the slider progress plus one, so progress 6 reads "7". The settings
		// row updates at once, not when the dialog closes.
		assertEquals("7", text(slider, R.id.tv_value));
		assertEquals("7", text(screen, R.id.tv_ptz));
		// Turns do-not-disturb on before the screen is finished, so reopening must read the saved
		// values back.
		screen.findViewById(R.id.cbwurao).performClick();
		screen.finish();

		AcNativeSetting again = openSettings();
		assertEquals("7", text(again, R.id.tv_ptz));
		assertTrue(((ToggleButton) again.findViewById(R.id.cbwurao)).isChecked());
		// Voice stays off because only the do-not-disturb toggle was clicked.
		assertFalse(((ToggleButton) again.findViewById(R.id.cbvoice)).isChecked());
		Dialog reopened = openPtz(again);
		// The slider reopens at progress 6, which is the saved 7 minus one.
		assertEquals(6, ((SeekBar) reopened.findViewById(R.id.seek_bar)).getProgress());
		assertEquals("7", text(reopened, R.id.tv_value));
		// the live page's PTZ speed, read when the page shows
		AcMain main = openMain().get();
		// Tab 1 shows the live page, which reads the saved step when it appears. Its private
		// progressLength field is read by reflection and must also be 7.
		main.selectTab(1);
		Ui.idle();
		Field speed = PlayFragment.class.getDeclaredField("progressLength");
		speed.setAccessible(true);
		assertEquals(7, speed.getInt(main.live));
	}

	@Test
	public void alertOptionFileIsAllOffUntilWrittenAndKeepsEachFlag() throws Exception {
		String path = DeviceUtil.alertOptionPath(app);
		// Deleting the file first makes the missing-file case hold regardless of earlier tests.
		new File(path).delete();
		AlertOption missing = DeviceUtil.readAlertOption(path);
		// A missing file reads as flags summing to zero rather than failing.
		assertEquals(0, missing.ckwurao + missing.ckVioce);
		// Unparseable content also reads back with voice off instead of throwing.
		Files.write(new File(path).toPath(), "not json".getBytes());
		assertEquals(0, DeviceUtil.readAlertOption(path).ckVioce);

		AcNativeSetting screen = openSettings();
		// Each toggle click rewrites the file straight away. The first click sets ckVioce to 1 and
		// leaves ckwurao at 0, and the second click clears ckVioce again.
		screen.findViewById(R.id.cbvoice).performClick();
		AlertOption saved = DeviceUtil.readAlertOption(path);
		assertEquals(1, saved.ckVioce);
		assertEquals(0, saved.ckwurao);
		screen.findViewById(R.id.cbvoice).performClick();
		assertEquals(0, DeviceUtil.readAlertOption(path).ckVioce);
		// The option file lives under the app's internal files directory.
		assertTrue(path.startsWith(app.getFilesDir().getPath()));
	}

	AcCheckUpdate checkUpdate(String newest) throws InterruptedException {
		// Sets the version the update service reports, then resets the dialog and toast shadows so
		// that "latest" refers only to this run. The wait ends on whichever appears, an offer
		// dialog or a no-update toast.
		World.update().put("version", newest);
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		AcCheckUpdate screen = Robolectric.buildActivity(AcCheckUpdate.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
		return screen;
	}

	@Test
	public void checkUpdateDownloadsTheNewVersionWithProgressAndAsksToInstallIt() throws Exception {
		byte[] apk = new byte[300000];
		// The seed 1 makes the 300000 payload bytes the same on every run.
		new Random(1).nextBytes(apk);
		// Port 0 lets the OS pick a free loopback port. The handler sends the exact length, so the
		// download can report progress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/Wixmeye.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			World.update().put("address", "http://127.0.0.1:" + server.getAddress().getPort() + "/Wixmeye.apk");
			// 1.1 is newer than the app's 1.0, so an offer dialog is expected rather than a toast.
			AcCheckUpdate screen = checkUpdate("1.1");
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.version_new), shadowOf(offer).getTitle().toString());
			// Accepting the offer starts the download, and a dialog with a progress bar replaces
			// the offer.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Ui.idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertNotNull(progress.findViewById(R.id.progressBar1));

			// The install intent is the last step, so once it exists the progress shows 100% and
			// the dialog has been dismissed.
			waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
			assertEquals("100%", text(progress, R.id.tv_percent));
			assertFalse(progress.isShowing());
			Intent install = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The download lands at the root of external storage as Wixmeye.apk. The intent points
			// at that path, and its bytes must match the served ones exactly.
			File file = new File(Environment.getExternalStorageDirectory(), "Wixmeye.apk");
			assertEquals(file.getPath(), install.getData().getPath());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void checkUpdateComparesVersionsPartByPart() throws Exception {
		// An equal version, 1.0 against 1.0, gives a no-update toast and no dialog.
		checkUpdate("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.version_noupdata), ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", AppConfig.appVersion);
		// Compared part by part, 0.10 loses on its first part (0 < 1), even though its second part
		// 10 is larger.
		checkUpdate("0.10");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 1.0.1 ties on 1 and 0, and its extra part 1 makes it newer, so the offer appears.
		checkUpdate("1.0.1");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Logs in and opens the main screen. */
	ActivityController<AcMain> openMain() {
		// Logs in as alice and consumes the screen that login starts, then builds AcMain and gives
		// its start-up work time to run.
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class).setup();
		Ui.wait(200);
		return main;
	}

	@Test
	public void statisticsShowADataCountThatGrowsAfterPlaying() {
		String before = text(Robolectric.buildActivity(AcStatistics.class).setup().get(), R.id.tv_data_count);
		// Before any playback, the counter is formatted from zero bytes.
		assertEquals(Formatter.formatFileSize(app, 0), before);
		ActivityController<AcMain> main = openMain();
		// Plays the first node for a while, then tears the main screen down. The data count must
		// then be positive, and a fresh statistics screen must show that count through the same
		// formatter.
		main.get().playNode(app.getNodeList().get(0));
		Ui.wait(2000);
		main.pause().stop().destroy();
		assertTrue(app.getDataCount() > 0);
		String after = text(Robolectric.buildActivity(AcStatistics.class).setup().get(), R.id.tv_data_count);
		assertEquals(Formatter.formatFileSize(app, app.getDataCount()), after);
	}

	static ScanResult network(String ssid, int level) {
		// Only SSID and level are set; level is the signal strength in dBm.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.level = level;
		return result;
	}

	@Test
	public void wifiToolListsTheNetworksWithSignalIcons() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Three networks at -50, -75 and -95 dBm, from strongest to weakest.
		shadowOf(wifi).setScanResults(Arrays.asList(network("Home", -50), network("Cafe", -75), network("Far", -95)));
		AcWifiTool screen = Robolectric.buildActivity(AcWifiTool.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_wifi);
		assertEquals(3, list.getAdapter().getCount());
		// Row i is expected to use icon i: -50 maps to wifi_rssi_0, -75 to wifi_rssi_1 and -95 to
		// wifi_rssi_2.
		int[] icons = {R.drawable.wifi_rssi_0, R.drawable.wifi_rssi_1, R.drawable.wifi_rssi_2};
		String[] names = {"Home", "Cafe", "Far"};
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.show_name)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.wifi_rssi)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void helpPagesOpenFromMore() {
		// Reuses AccountTest's login helper to reach the main screen.
		AcMain main = new AccountTest().logInToMain("alice", "alice123");
		int[] rows = {R.id.rl_about, R.id.rl_help_about, R.id.rl_help_wifi_set, R.id.rl_test};
		Class<?>[] screens = {AcHelp.class, AcHelpAbout.class, AcApWifiSetting.class, AcTest.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// Ui.nextScreen yields the class name of the activity the click started, so it is
			// compared with getName().
			assertEquals(screens[i].getName(), Ui.nextScreen(main));
		}
		assertNotNull(Robolectric.buildActivity(AcHelp.class).setup().get().findViewById(R.id.web_protocol));
		ActivityController<AcProtocol> policy = Robolectric.buildActivity(AcProtocol.class).setup();
		WebView web = (WebView) policy.get().findViewById(R.id.web_protocol);
		// Takes the WebViewClient the policy page installed and calls onReceivedError directly, as
		// a failed host lookup would.
		WebViewClient loader = shadowOf(web).getWebViewClient();
		loader.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://example.invalid/");
		assertEquals(app.getString(R.string.webview_load_error), ShadowToast.getTextOfLatestToast());
		// an error that comes after the user has left
		ShadowToast.reset();
		// After the page is destroyed, the same error must not toast, so the client checks whether
		// its screen is still alive.
		policy.pause().stop().destroy();
		loader.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://example.invalid/");
		assertNull(ShadowToast.getTextOfLatestToast());
		// The about page fills version_name with the app version 1.0.
		assertEquals(app.getString(R.string.version_name, "1.0"), text(Robolectric.buildActivity(AcHelpAbout.class).setup().get(), R.id.tv_version));
		assertEquals(app.getString(R.string.ap_wifi_help), text(Robolectric.buildActivity(AcApWifiSetting.class).setup().get(), R.id.tv_help));
	}

	@Test
	public void testPageShowsTheCloudAddressThatAnswers() throws Exception {
		// A loopback socket on a free port with backlog 1. The OS accepts connections on it even
		// though nothing reads.
		try (ServerSocket cloud = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AppConfig.serverHost = "localhost";
			AcTest screen = Robolectric.buildActivity(AcTest.class).setup().get();
			// Points the page's parser at that socket so the test reaches it instead of a real
			// cloud host.
			screen.parser.parserPort = cloud.getLocalPort();
			screen.findViewById(R.id.btn_test).performClick();
			waitFor(() -> !text(screen, R.id.tv_result).equals(app.getString(R.string.test_running)));
			assertEquals(app.getString(R.string.test_answer, "127.0.0.1"), text(screen, R.id.tv_result));
		}
	}

	/** Opens the super-password page from the menu. */
	AcMain openSuperPassword() {
		AcMain main = openMain().get();
		main.findViewById(R.id.menu_btn).performClick();
		// The super-password entry is found by its text in the sliding menu's second child.
		DeviceListTest.clickText(main.slidingMenu.getChildAt(1), main.getString(R.string.title_super_password));
		Ui.idle();
		return main;
	}

	/** The scanner hands AcMain the code it read; returns the page's result text. */
	static String scan(AcMain main, String payload) {
		// Takes the pending startActivityForResult, checks that it targets CustomCaptureActivity,
		// and answers RESULT_OK with the payload under Intents.Scan.RESULT as the scan result.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CustomCaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, payload));
		Ui.idle();
		return text(main, R.id.tv_result);
	}

	@Test
	public void superPasswordOfAScannedCameraIsShownAfterTheCameraIsAllowed() {
		AcMain main = openSuperPassword();
		// Without the camera permission, the first click requests it. Ui.answerPermissions returns
		// the list that was requested, and permission_camera_note_2 is toasted before the scanner
		// starts.
		main.findViewById(R.id.bt_find_sup_pwd).performClick();
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Ui.answerPermissions(main));
		assertEquals(app.getString(R.string.permission_camera_note_2), ShadowToast.getTextOfLatestToast());
		assertEquals("740213", scan(main, World.camera("UM100001").qrCode(0, "", "")));
	}

	@Test
	public void superPasswordFollowsTheQrTypeAndRefusesWhatDoesNotDecode() {
		// Granting the camera up front means each click goes straight to the scanner.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		AcMain main = openSuperPassword();
		String[] expected = {"912047", app.getString(R.string.sup_pwd_send_email), app.getString(R.string.sup_pwd_send_message)};
		// QR type 0 shows the password itself, type 1 shows the email-sent message and type 2
		// shows the message-sent message.
		for (int type = 0; type < 3; type++) {
			main.findViewById(R.id.bt_find_sup_pwd).performClick();
			assertEquals(expected[type], scan(main, World.camera("UM100003").qrCode(type, "bob@example.com", "5550100")));
		}
		// A Camera built here rather than taken from World.camera must end in get_pwd_send_failed.
		World.Camera unknown = new World.Camera();
		unknown.mac = "00:00:00:00:00:00";
		main.findViewById(R.id.bt_find_sup_pwd).performClick();
		assertEquals(app.getString(R.string.get_pwd_send_failed), scan(main, unknown.qrCode(0, "", "")));
		main.findViewById(R.id.bt_find_sup_pwd).performClick();
		// A URL that does not decode as a device code is refused with the parsing error.
		assertEquals(app.getString(R.string.qr_code_parsing_error), scan(main, "http://example.com/not-a-device"));
	}
}
