/*
 * Robolectric tests of the log-in flow: account log-in to the main screen, local mode, refused
 * inputs, remembered and forgotten passwords across a second launch, the start screen's routing,
 * and a saved config naming another server. Each test begins with Ui.begin and with the config
 * file removed. It drives the app's own activities, then reads the next started activity with
 * Ui.nextScreen along with the application's player client, user info and node list.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.app.utils.AppConfig;
import com.app.utils.PrefsUtil;
import com.obrarix.entity.PlayNode;
import com.umeye.Wixmeye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcLoginTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();
	/**
	 * The saved config the start screen reads; it is deleted before and after each test so one
	 * test's server and account don't carry over.
	 */
	File config = new File("/data/data/com.umeye.Wixmeye/config.xml");

	@Before
	public void setUp() {
		Ui.begin();
		config.delete();
	}

	@After
	public void tearDown() {
		config.delete();
	}

	/** The start goes on without asking: consent given, permissions granted. */
	AcLogo start() {
		// Sets the consent flag and grants the four permissions so AcLogo shows no dialog and asks
		// nothing; the 2 s wait covers its delay before it starts the next screen.
		PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
		shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE);
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		Ui.wait(2000);
		return logo;
	}

	static List<String> names(List<PlayNode> nodes) {
		List<String> names = new ArrayList<String>();
		for (PlayNode node : nodes) {
			names.add(node.getName());
		}
		return names;
	}

	@Test
	public void logInOpensMainWithTheAccountsDevices() {
		AcLogin login = Ui.logIn("alice", "alice123", false, false);
		assertEquals(AcMain.class.getName(), Ui.nextScreen(login));
		assertTrue(login.isFinishing());
		// A successful log-in also starts PushService.
		assertEquals(PushService.class.getName(), shadowOf((Application) app).getNextStartedService().getComponent().getClassName());
		assertTrue(app.getPlayerClient().IsLogin());
		assertEquals("alice", app.getUserInfo().getUserName());
		List<String> names = names(app.getNodeList());
		// The account's node list has seven entries; the sample names must be among them and
		// "Office" must not be.
		assertEquals(7, names.size());
		assertTrue(names.containsAll(java.util.Arrays.asList("Front Door", "Garage", "Shop DVR", "Shop DVR CH4")));
		assertFalse(names.contains("Office"));
	}

	@Test
	public void localModeLoadsTheCameraClientsOwnList() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText("alice");
		((EditText) login.findViewById(R.id.et_user_password)).setText("alice123");
		((CheckBox) login.findViewById(R.id.cb_local)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		Ui.idle();
		assertEquals(AcMain.class.getName(), Ui.nextScreen(login));
		// Local mode is stored both in the AcAccountManage preferences and in the user info, and
		// it loads its own seven-node list whose third entry has four children.
		assertTrue(app.getSharedPreferences("AcAccountManage", 0).getBoolean("LOGIN_isLocal", false));
		assertTrue(app.getUserInfo().isLocalMode());
		assertEquals(7, app.getNodeList().size());
		assertEquals("UM100003", app.getNodeList().get(2).umid);
		assertEquals(4, app.getNodeList().get(2).getChildrenCount());
	}

	@Test
	public void refusalsShowTheirNoteAndStay() {
		AcLogin login = Ui.logIn("alice", "wrong", false, false);
		// Each refusal has its own toast: wrong password, unknown user, empty password and empty
		// user name; none of them leaves the log-in screen or logs the client in.
		assertEquals(app.getString(R.string.passworderro), ShadowToast.getTextOfLatestToast());
		login = Ui.logIn("nobody", "alice123", false, false);
		assertEquals(app.getString(R.string.usererro), ShadowToast.getTextOfLatestToast());
		login = Ui.logIn("alice", "", false, false);
		assertEquals(app.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		login = Ui.logIn("", "alice123", false, false);
		assertEquals(app.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
		assertNull(Ui.nextScreen(login));
		assertFalse(login.isFinishing());
		assertFalse(ClientCore.getInstance().IsLogin());
	}

	@Test
	public void rememberedAccountLogsInByItselfAfterRestart() {
		AcLogo logo = start();
		assertEquals(AcLogin.class.getName(), Ui.nextScreen(logo));
		AcLogin login = Ui.logIn("bob", "bob456", true, true);
		assertEquals(AcMain.class.getName(), Ui.nextScreen(login));

		// Together with a null player client, Ui.newProcess begins a second launch; the remembered
		// account must then fill AcLogin, and auto-login must reach AcMain once the looper runs.
		Ui.newProcess();
		app.setPlayerClient(null);
		logo = start();
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
		login = Robolectric.buildActivity(AcLogin.class, next).setup().get();
		assertEquals("bob", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
		assertEquals("bob456", ((EditText) login.findViewById(R.id.et_user_password)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.auto_login)).isChecked());
		Ui.idle();
		assertEquals(AcMain.class.getName(), Ui.nextScreen(login));
	}

	@Test
	public void forgottenPasswordIsNotFilled() {
		Ui.nextScreen(start());
		Ui.nextScreen(Ui.logIn("bob", "bob456", false, false));
		Ui.newProcess();
		Ui.nextScreen(start());
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		assertEquals("bob", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
		// Without remember, only the user name comes back; with the password field empty, running
		// the looper starts no log-in.
		assertEquals("", ((EditText) login.findViewById(R.id.et_user_password)).getText().toString());
		Ui.idle();
		assertNull(Ui.nextScreen(login));
	}

	@Test
	public void startRouteFollowsLoginAndNodeList() {
		// A logged-in client with an empty node list still routes to AcLogin; once the list has a
		// node it routes to AcMain, and after the tabs theme is picked in AcThemes it routes to
		// AcMainStyle.
		PlayerClient client = new PlayerClient();
		client.InitParam("", 0, "alice", "alice123", "", null);
		client.LoginEx();
		app.setPlayerClient(client);
		assertEquals(AcLogin.class.getName(), Ui.nextScreen(start()));

		List<PlayNode> nodes = new ArrayList<PlayNode>();
		nodes.add(new PlayNode());
		app.setNodeList(nodes);
		assertEquals(AcMain.class.getName(), Ui.nextScreen(start()));
		AcThemes themes = Robolectric.buildActivity(AcThemes.class).setup().get();
		themes.findViewById(R.id.rb_tabs).performClick();
		assertEquals(AcMainStyle.class.getName(), Ui.nextScreen(start()));
	}

	@Test
	public void configFromAnotherServerReleasesTheClient() throws Exception {
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		// A config naming the server already in use keeps the session and routes to AcMain; a
		// different server releases the client and the start routes somewhere else.
		writeConfig("p2p-host.example");
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		assertTrue(ClientCore.getInstance().IsLogin());
		assertEquals(AcMain.class.getName(), Ui.nextScreen(logo));

		writeConfig("other-host.example");
		logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		assertFalse(ClientCore.getInstance().IsLogin());
		assertNotEquals(AcMain.class.getName(), Ui.nextScreen(logo));
	}

	void writeConfig(String server) throws Exception {
		config.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(config)) {
			// A single Item element holding the server, the account name and a password attribute,
			// the shape the start screen reads.
			out.write(("<Config><Item server=\"" + server + "\" username=\"alice\" password=\"\"/></Config>").getBytes("UTF-8"));
		}
	}
}
