/*
 * Robolectric tests of the account screens reached after log-in: logging out from the More page,
 * that page's account, share and menu rows, the toggles in AcAccountManage and the user info they
 * lead to, and changing the password. Tests that need a second launch reuse AcLoginTest.start and
 * Ui.newProcess.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.web.websocket.ClientCore;
import com.umeye.Wixmeye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	AppMain app = (AppMain) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Ui.begin();
	}

	/**
	 * Logs in, builds AcMain, opens its sliding menu and clicks the More entry in the menu's
	 * second child; the returned main screen shows the More page.
	 */
	AcMain logInToMain(String user, String password) {
		Ui.nextScreen(Ui.logIn(user, password, false, true));
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		Ui.idle();
		main.findViewById(R.id.menu_btn).performClick();
		DeviceListTest.clickText(main.slidingMenu.getChildAt(1), main.getString(R.string.title_more));
		Ui.idle();
		return main;
	}

	@Test
	public void logoutFromMoreReturnsToLoginWithAutoLoginOff() {
		AcMain main = logInToMain("alice", "alice123");
		// The auto flag in the AcAccountManage preferences is 1 right after this log-in. It must
		// drop to 0 on logout, which also empties the node list and ends the client's session.
		assertEquals(1, app.getSharedPreferences("AcAccountManage", 0).getInt("auto", 0));
		main.findViewById(R.id.more_logout).performClick();
		Ui.idle();
		assertEquals(AcLogin.class.getName(), Ui.nextScreen(main));
		assertTrue(main.isFinishing());
		assertEquals(0, app.getSharedPreferences("AcAccountManage", 0).getInt("auto", 1));
		assertTrue(app.getNodeList().isEmpty());
		assertFalse(ClientCore.getInstance().IsLogin());
	}

	@Test
	public void moreRowsOpenTheirScreensAndShareTheApp() {
		AcMain main = logInToMain("alice", "alice123");
		main.findViewById(R.id.rl_account).performClick();
		assertEquals(AcAccountManage.class.getName(), Ui.nextScreen(main));
		main.findViewById(R.id.rl_share).performClick();
		// Sharing goes through a chooser whose wrapped intent carries the app name as its text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));
		main.findViewById(R.id.menu_btn).performClick();
		assertTrue(main.slidingMenu.isMenuShowing());
	}


	@Test
	public void accountTogglesPersistAndRememberAsksForStorage() {
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
		ActivityController<AcAccountManage> controller = Robolectric.buildActivity(AcAccountManage.class).setup();
		AcAccountManage screen = controller.get();
		// auto_login writes auto = 1 to the AcAccountManage preferences, and ismemory writes
		// memory = 1 to a preferences file named after the user. Remembering then asks for
		// storage, and answering with WRITE_EXTERNAL_STORAGE shows the storage note toast.
		screen.findViewById(R.id.auto_login).performClick();
		screen.findViewById(R.id.ismemory).performClick();
		Ui.idle();
		assertEquals(1, app.getSharedPreferences("AcAccountManage", 0).getInt("auto", 0));
		assertEquals(1, app.getSharedPreferences("memoryalice", 0).getInt("memory", 0));
		Ui.answerPermissions(screen, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(app.getString(R.string.permission_storage_note_2), ShadowToast.getTextOfLatestToast());

		// Destroying and rebuilding the screen shows that both toggles are read back from
		// preferences rather than kept in the activity.
		controller.pause().stop().destroy();
		screen = Robolectric.buildActivity(AcAccountManage.class).setup().get();
		assertTrue(((ToggleButton) screen.findViewById(R.id.auto_login)).isChecked());
		assertTrue(((ToggleButton) screen.findViewById(R.id.ismemory)).isChecked());
		screen.findViewById(R.id.rl_showuserinfo).performClick();
		Intent info = shadowOf(screen).getNextStartedActivity();
		AcShowCountInformation user = Robolectric.buildActivity(AcShowCountInformation.class, info).setup().get();
		assertEquals("alice", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("alice@example.com", ((TextView) user.findViewById(R.id.tv_email)).getText().toString());
	}

	/**
	 * Fills the old, new and repeated password fields, presses save and runs the looper; the
	 * screen is returned so the caller can check whether it finished.
	 */
	AcChangPassword change(String oldPassword, String newPassword, String repeat) {
		AcChangPassword screen = Robolectric.buildActivity(AcChangPassword.class).setup().get();
		((EditText) screen.findViewById(R.id.et_old_password)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
		((EditText) screen.findViewById(R.id.et_repeat_password)).setText(repeat);
		screen.findViewById(R.id.btn_save).performClick();
		Ui.idle();
		return screen;
	}

	@Test
	public void changedPasswordIsTheOneThatLogsInNextTime() {
		// A remembered, auto-logging account is needed so that the restart below logs in with
		// whatever password was saved.
		Ui.nextScreen(new AcLoginTest().start());
		Ui.nextScreen(Ui.logIn("bob", "bob456", true, true));
		// Refusals keep the screen open: a mismatched repeat, an empty new password and a wrong
		// old password each show their toast; only a valid change finishes it.
		assertFalse(change("bob456", "new1", "new2").isFinishing());
		assertEquals(app.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
		change("bob456", "", "");
		assertEquals(app.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		change("nope", "new1", "new1");
		assertEquals(app.getString(R.string.passworderro), ShadowToast.getTextOfLatestToast());
		assertTrue(change("bob456", "new1", "new1").isFinishing());

		Ui.newProcess();
		app.setPlayerClient(null);
		// The restart's auto-login must succeed after the change, so the saved password was
		// replaced by the new one; this account has one node.
		Intent next = shadowOf(new AcLoginTest().start()).getNextStartedActivity();
		AcLogin login = Robolectric.buildActivity(AcLogin.class, next).setup().get();
		Ui.idle();
		assertEquals(AcMain.class.getName(), Ui.nextScreen(login));
		assertEquals(1, app.getNodeList().size());
		Ui.newProcess();

		// A manual log-in then refuses the old password with the wrong-password toast and accepts
		// the new one.
		assertNull(Ui.nextScreen(Ui.logIn("bob", "bob456", false, false)));
		assertEquals(app.getString(R.string.passworderro), ShadowToast.getTextOfLatestToast());
		assertEquals(AcMain.class.getName(), Ui.nextScreen(Ui.logIn("bob", "new1", false, false)));
	}
}
