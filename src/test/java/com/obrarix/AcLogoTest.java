/*
 * Robolectric tests of the start screen AcLogo: the consent dialog and permission requests on
 * first launch, refusing consent, the policy link, a second launch with everything granted, and
 * loading the account from a saved config.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.app.utils.AppConfig;
import com.app.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcLogoTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Ui.begin();
	}

	@Test
	public void firstLaunchAsksConsentAndPermissionsThenOpensLogin() {
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Agreeing stores the consent flag. The four permission requests are then answered through
		// Ui.answerPermissions with the camera permission, and the latest toast is that
		// permission's name followed by the permission_note_2 text.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		assertTrue(PrefsUtil.getBoolean(app, "IS_AGREE_PRIVACY_POLICY", false));
		List<String> asked = Ui.answerPermissions(logo, Manifest.permission.CAMERA);
		assertEquals(4, asked.size());
		assertEquals(Manifest.permission.CAMERA + app.getString(com.umeye.Wixmeye.R.string.permission_note_2),
				ShadowToast.getTextOfLatestToast());

		// the cloud stand-in has answered the best-server query; the next screen waits 2 s
		assertEquals("127.0.0.1:8300", AppConfig.payServer);
		// Nothing has started at 1900 ms and AcLogin has by 2100 ms, bracketing that delay; AcLogo
		// finishes itself once it starts AcLogin.
		Ui.wait(1900);
		assertNull(shadowOf(logo).getNextStartedActivity());
		Ui.wait(200);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void disagreeClosesTheApp() {
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		// Disagreeing finishes AcLogo and leaves the consent flag unset.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Ui.idle();
		assertTrue(logo.isFinishing());
		assertFalse(PrefsUtil.getBoolean(app, "IS_AGREE_PRIVACY_POLICY", false));
	}

	@Test
	public void policyLinkOpensProtocol() {
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(com.umeye.Wixmeye.R.id.tv_link).performClick();
		assertEquals(AcProtocol.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		// The link opens AcProtocol while the dialog stays up, so the user still has to answer it.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void secondLaunchSkipsConsentAndAsksNothingGranted() {
		PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE);
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		// With consent stored and all four permissions granted, there is neither a dialog nor a
		// permission request, and AcLogin follows after the delay.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(logo).getNextStartedActivityForResult());
		Ui.wait(2000);
		assertEquals(AcLogin.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedConfigGivesTheAccount() throws Exception {
		// The config sits in the app's data directory under AppConfig.configFileName; the finally
		// block removes it so no other test starts with this account.
		File config = new File("/data/data/" + app.getPackageName() + "/" + AppConfig.configFileName);
		config.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(config)) {
			out.write("<Config><Item server=\"p2p-host.example\" username=\"bob\" password=\"bob456\" remember=\"true\"/></Config>".getBytes("UTF-8"));
		}
		try {
			// Building AcLogo alone is enough to load the Item's user name and password into
			// AppConfig.
			Robolectric.buildActivity(AcLogo.class).setup();
			assertEquals("bob", AppConfig.userName);
			assertEquals("bob456", AppConfig.password);
		} finally {
			config.delete();
		}
	}
}
