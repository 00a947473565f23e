package com.obrarix;

import static org.junit.Assert.*;

import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.Player.web.websocket.Option;
import com.Player.web.websocket.SharedPrefsUtil;
import com.app.utils.ClickableTagHandler;
import com.app.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the small helpers that other parts rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Test
	public void compareTimesTellsWhetherTheStartComesFirst() {
		assertEquals(1, DateUtils.compareTimes("2026-12-16 08:00", "2026-12-16 09:30"));
		assertEquals(-1, DateUtils.compareTimes("2026-12-17 08:00", "2026-12-16 09:30"));
		assertEquals(0, DateUtils.compareTimes("2026-12-16 08:00", "2026-12-16 08:00"));
	}

	@Test
	public void clickableTagSpansOnlyItsOwnText() {
		Spanned text = Html.fromHtml("Read the <mxgsa>terms</mxgsa> now", Html.FROM_HTML_MODE_LEGACY, null,
				new ClickableTagHandler(RuntimeEnvironment.getApplication()));
		ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("terms", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
	}

	@Test
	public void optionSavesItsSettings() {
		Option.setContext(RuntimeEnvironment.getApplication());
		Option.setaHost("cloud.example");
		Option.setaPort(8888);
		Option.setOptionInfo(Option.getInstance());
		String saved = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "Options", "");
		assertTrue(saved, saved.contains("cloud.example") && saved.contains("8888"));
		assertNotNull(Option.getOptionInfo());
	}
}
