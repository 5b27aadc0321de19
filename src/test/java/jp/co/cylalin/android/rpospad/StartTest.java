/*
 * Starts each screen once with a logged-in session, plus the extras that screen reads, and fails
 * when anything printed to standard error during setup mentions Exception, or when the view given
 * as the last listener has none. Act_tokubaika and Act_mm are started with the same bargain
 * extras.
 */
package jp.co.cylalin.android.rpospad;

import static jp.co.cylalin.android.rpospad.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rposmodule.RposModuleServer;

/** Each screen starts with its layout fitting the code: no swallowed exception, last listener wired. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private RposModuleServer server;
	private String guid;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		guid = login(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the intent for the screen with the session, adds any extras, and captures standard
	 * error while the activity is set up.
	 */
	private <T extends Activity> T start(Class<T> type, Intent extras, int lastListener) {
		Intent intent = screen(type, guid);
		if (extras != null) {
			intent.putExtras(extras);
		}
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The stream flushes on every println, so all output of setup is in log when it is read.
		System.setErr(new PrintStream(log, true));
		T act;
		try {
			act = Robolectric.buildActivity(type, intent).setup().get();
		} finally {
			// Restored in finally, so later tests write to the real stream even when setup throws.
			System.setErr(err);
		}
		assertFalse(type.getSimpleName() + " swallowed: " + log, log.toString().contains("Exception"));
		assertTrue(type.getSimpleName() + " did not wire its last listener", wired(act.findViewById(lastListener)));
		return act;
	}

	@Test
	public void everyScreenStarts() {
		start(Act_hacyu.class, null, R.id.input_btn_return);
		start(Act_plu.class, null, R.id.plu_btn_cancel);
		start(Act_tana.class, null, R.id.tananyu_btn_ten_dot);
		// Act_tanaadd needs the previous count under Zen.
		start(Act_tanaadd.class, new Intent().putExtra("Zen", "3"), R.id.tanaadd_btn_cancel);
		start(Act_toku.class, null, R.id.tokusearch_btn_return);
		// Bargain code and name, item code and name, two date ranges in yyyyMMdd form, and three
		// prices.
		Intent bargain = new Intent().putExtra("Tbcd", "0001").putExtra("Tbnm", "年末特売")
				.putExtra("Plcd", "4901234567894").putExtra("Shnm", "緑茶 500ml").putExtra("Stymd", "20260101")
				.putExtra("Enymd", "20991231").putExtra("Tbstymd", "20260101").putExtra("Tbenymd", "20991231")
				.putExtra("Tbbatn", "98").putExtra("Getn", "80").putExtra("Batn", "128");
		start(Act_tokubaika.class, bargain, R.id.tokubaika_btn_ten_bs);
		start(Act_mm.class, bargain, R.id.mm_btn_return);
	}
}
