/*
 * Checks small helpers one at a time: date arithmetic, a clickable HTML tag, Option's saved
 * settings, the domain parser's reachability probe, several adapters, and a confirm dialog that
 * must survive recreation. Each test builds only what it needs. The only global state changed is
 * the default time zone, which the day-start test restores in finally.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.Player.Source.TFileListNode;

import com.Player.web.websocket.DomainParser;
import com.Player.web.websocket.Option;
import com.Player.web.websocket.SharedPrefsUtil;
import com.app.utils.ClickableTagHandler;
import com.app.utils.DateUtils;
import com.lorvirio.adapter.DeviceManageAdapter;
import com.lorvirio.adapter.FragmentAdapter;
import com.lorvirio.adapter.FragmentPageAdapter;
import com.lorvirio.adapter.GeneralConfigAdapter;
import com.lorvirio.adapter.PlayDeviceAdapter;
import com.obrarix.entity.PlayNode;
import com.obrarix.ui.component.ConfirmDialogFragment;
import com.umeye.Wixmeye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The rules of the small helpers that other parts rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Test
	public void compareTimesTellsWhetherTheStartComesFirst() {
		// Returns 1 when the start is earlier, -1 when it is later and 0 when the two are equal.
		// Here 08:00 is compared with 09:30 on the same day and on the previous day.
		assertEquals(1, DateUtils.compareTimes("2026-12-16 08:00", "2026-12-16 09:30"));
		assertEquals(-1, DateUtils.compareTimes("2026-12-17 08:00", "2026-12-16 09:30"));
		assertEquals(0, DateUtils.compareTimes("2026-12-16 08:00", "2026-12-16 08:00"));
	}

	@Test
	public void dayStartIsLocalMidnightAndAnUnreadableDateAddsNoDays() {
		TimeZone before = TimeZone.getDefault();
		// a zone whose date differs from UTC's now: behind it before noon UTC, ahead of it after
		TimeZone zone = TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12 ? "Etc/GMT+12" : "Etc/GMT-14");
		TimeZone.setDefault(zone);
		try {
			Calendar midnight = Calendar.getInstance(zone);
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			assertEquals(midnight.getTimeInMillis(), DateUtils.getDayStartMillis());
		} finally {
			TimeZone.setDefault(before);
		}
		// addDays parses with the given format, so 2026-12-16 plus 2 gives 2026-12-18. A date it
		// cannot parse gives an empty string.
		assertEquals("2026-12-18", DateUtils.addDays("2026-12-16", 2, DateUtils.FORMAT_DATE));
		assertEquals("", DateUtils.addDays("16.12.2026", 2, DateUtils.FORMAT_DATE));
	}

	@Test
	public void clickableTagSpansOnlyItsOwnText() {
		// The handler is given the mxgsa tag. Its single ClickableSpan must start and end exactly
		// on the enclosed word.
		Spanned text = Html.fromHtml("Read the <mxgsa>terms</mxgsa> now", Html.FROM_HTML_MODE_LEGACY, null,
				new ClickableTagHandler(RuntimeEnvironment.getApplication()));
		ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("terms", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
	}

	@Test
	public void optionSavesItsSettings() {
		// Option needs its context before it can save. The stored Options value is only checked to
		// contain the host and the port.
		Option.setContext(RuntimeEnvironment.getApplication());
		Option.setaHost("cloud.example");
		Option.setaPort(8888);
		Option.setOptionInfo(Option.getInstance());
		String saved = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "Options", "");
		assertTrue(saved, saved.contains("cloud.example") && saved.contains("8888"));
		assertNotNull(Option.getOptionInfo());
	}

	@Test
	public void domainParserFindsTheAddressThatAnswersForEachHost() throws Exception {
		DomainParser parser = new DomainParser();
		// Each socket binds port 0, which gets a free port, on its own loopback address. The
		// parser must return the address that accepts the connection, and for localhost that is
		// 127.0.0.1.
		try (ServerSocket first = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				ServerSocket second = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"))) {
			assertEquals("127.0.0.1", parser.parser("localhost", first.getLocalPort()));
			assertEquals("127.0.0.2", parser.parser("127.0.0.2", second.getLocalPort()));
		}
		// A port that has been closed answers on no address, so the parser gives an empty string.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		assertEquals("", parser.parser("localhost", closed.getLocalPort()));
	}

	@Test
	public void adaptersBindFromTheirFirstUse() {
		// The adapters are built against a plain FragmentActivity, and both fragment adapters
		// start empty.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		assertNotNull(new GeneralConfigAdapter(activity, Arrays.asList("date")).getView(0, null, parent));
		assertEquals(0, new FragmentAdapter(activity.getSupportFragmentManager()).getCount());
		assertEquals(0, new FragmentPageAdapter(activity.getSupportFragmentManager()).getCount());

		PlayDeviceAdapter devices = new PlayDeviceAdapter(activity);
		PlayNode node = new PlayNode();
		node.node = new TFileListNode();
		node.node.dwNodeId = "7";
		node.node.sNodeName = "Front Door";
		devices.setItems(Arrays.asList(node));
		// The id is a new String equal to the node id but a different instance. The selected
		// background therefore depends on the adapter comparing ids by value.
		devices.setCurrentId(new String("7"));
		View row = devices.getView(0, null, parent);
		assertEquals(activity.getColor(R.color.select_item_bg_h), ((ColorDrawable) row.findViewById(R.id.item_img).getBackground()).getColor());

		// Message 3 shows the get_parameters_failed toast even though the adapter was built with
		// null.
		new DeviceManageAdapter(activity, null).handler.sendEmptyMessage(3);
		Ui.idle();
		assertEquals(activity.getString(R.string.get_parameters_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmDialogKeepsItsTextAndAnswerAcrossRotation() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The dialog is shown, then the activity is recreated. The dialog that comes back must
		// show the same title and pass one positive answer to the callback set before recreation.
		ConfirmDialogFragment dialog = new ConfirmDialogFragment.Builder().setTitle("Update").setMessage("A new version is out").build();
		List<String> answers = new ArrayList<String>();
		dialog.setCallback(new ConfirmDialogFragment.Callback() {
			@Override
			public void onNegative(DialogInterface d) {
				answers.add("no");
			}

			@Override
			public void onPositive(DialogInterface d) {
				answers.add("yes");
			}
		});
		dialog.show(screen.get().getSupportFragmentManager(), "confirm");
		Ui.idle();
		screen.recreate();
		Ui.idle();
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("Update", shadowOf(shown).getTitle().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		assertEquals(Arrays.asList("yes"), answers);
	}
}
