/*
 * Drives the stock-take activity and its calculator: item lookups by ten-key, hardware keys and
 * scanner; counts kept in the local tana table through SeDbHelper and listed; the calculator
 * opened for a server count or a tapped row; deletion by long press; and sending the table to the
 * server. The screen keeps its request and table work in the private fields mThread and mThreadH,
 * and settle reads both by reflection and waits until they are null, so every step that may start
 * one is followed by settle. Calculator activities are built from the intent the stock-take screen
 * started, and their result is fed back with receiveResult.
 */
package jp.co.cylalin.android.rpospad;

import static jp.co.cylalin.android.rpospad.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedList;

import jp.co.cylalin.android.rpospad.common.SeDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import rposmodule.RposModuleServer;

/** Stock-take: Act_tana and Act_tanaadd against the stand-in and the local tana table. */
@RunWith(RobolectricTestRunner.class)
public class TanaTest {
	private static final String TEA = "4901234567894"; // no count on the server
	private static final String CHIPS = "4901234567917"; // server count 15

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
	 * The session is a parameter so that aSendFaultShowsTheMessageAndKeepsTheRows can start with
	 * an unknown one. The screen is settled before it is returned, because it may start work on
	 * creation.
	 */
	private Act_tana start(String session) {
		Act_tana act = Robolectric.buildActivity(Act_tana.class, screen(Act_tana.class, session)).setup().get();
		settle(act);
		return act;
	}

	/** Waits until no request or local-table thread of the screen is pending. */
	private static void settle(Act_tana act) {
		waitFor(() -> field(act, "mThread") == null && field(act, "mThreadH") == null);
	}

	private static Object field(Object o, String name) {
		try {
			// Only Act_tana's own declared fields are searched. A missing field becomes an
			// AssertionError, which fails the test.
			Field f = Act_tana.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static ShadowActivity sh(Activity act) {
		return shadowOf(act);
	}

	private static void tap(Activity act, int id) {
		View v = act.findViewById(id);
		// Fails on a disabled view, because performClick would still run its listener.
		assertTrue("disabled: " + v, v.isEnabled());
		v.performClick();
	}

	private static void touch(Activity act, int id) {
		// A single ACTION_DOWN at (1, 1) makes the code field the one the ten-key edits.
		act.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void lookUp(Act_tana act, String code) {
		touch(act, R.id.tananyu_view_plcd);
		tap(act, R.id.tananyu_btn_ten_cl);
		// Presses clear and then the digits of the code on the ten-key.
		pressKeys(act, "tananyu_btn_ten_", code);
		tap(act, R.id.tananyu_btn_plcd);
		settle(act);
	}

	private static void register(Act_tana act, String code, String count) {
		lookUp(act, code);
		// After a lookup the ten-key edits the count field, so these keys become the count.
		pressKeys(act, "tananyu_btn_ten_", count);
		tap(act, R.id.tananyu_btn_enter);
		settle(act);
	}

	private static LinkedList<ContentValues> rows() {
		// A new helper on the application context reads every row of the table the screen writes
		// to.
		SeDbHelper helper = new SeDbHelper(RuntimeEnvironment.getApplication());
		return helper.selectTanaAll(helper.getReadableDatabase());
	}

	private static String title() {
		return String.valueOf(shadowOf(latestDialog()).getTitle());
	}

	private static void assertShowsTea(Act_tana act) {
		assertEquals(TEA, text(act, R.id.tananyu_view_plcd));
		assertEquals("緑茶 500ml", text(act, R.id.tananyu_view_shnm));
		assertEquals("24", text(act, R.id.tananyu_view_irsu));
		assertEquals("80", text(act, R.id.tananyu_view_getn));
		assertEquals("本", text(act, R.id.tananyu_view_hctn));
		assertEquals("123", text(act, R.id.tananyu_view_zksu));
		// TEA has no count on the server, so its lookup must not open the calculator.
		assertNull(sh(act).getNextStartedActivity());
	}

	/** Runs the calculator opened by the stock-take screen: checks the previous count, types, presses a button. */
	private static void calculator(Act_tana act, String zen, String add, int button) {
		Intent started = sh(act).getNextStartedActivity();
		assertEquals(Act_tanaadd.class.getName(), started.getComponent().getClassName());
		assertEquals(zen, started.getStringExtra("Zen"));
		// Named add_ because add already holds the figure to type.
		Act_tanaadd add_ = Robolectric.buildActivity(Act_tanaadd.class, started).setup().get();
		pressKeys(add_, "tanaadd_btn_ten_", add);
		tap(add_, button);
		assertTrue(add_.isFinishing());
		// The finished calculator's result code and intent are handed back to the stock-take
		// screen, which may start table work, hence the settle.
		sh(act).receiveResult(started, shadowOf(add_).getResultCode(), shadowOf(add_).getResultIntent());
		settle(act);
	}

	private static void assertRow(String plcd, String shnm, String insu) {
		LinkedList<ContentValues> rows = rows();
		// Exactly one row must exist, and its code, name and count are checked.
		assertEquals(1, rows.size());
		assertEquals(plcd, rows.get(0).getAsString("plcd"));
		assertEquals(shnm, rows.get(0).getAsString("shnm"));
		assertEquals(insu, rows.get(0).getAsString("insu"));
	}

	@Test
	public void tenKeyCodeLooksUpTheItemAndAnUnknownCodeSaysSo() {
		Act_tana act = start(guid);
		lookUp(act, TEA);
		assertShowsTea(act);
		assertTrue(act.findViewById(R.id.tananyu_btn_enter).isEnabled());

		lookUp(act, "4909999999999");
		assertEquals("未登録のコードです", title());
	}

	@Test
	public void hardwareKeysAndEnterLookUpTheItem() {
		// Set before start, so that the screen's window opens in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a touch screen, as on the device
		Act_tana act = start(guid);
		for (char c : TEA.toCharArray()) {
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
		}
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle(act);
		assertShowsTea(act);
	}

	@Test
	public void scannerAnswerLooksUpTheItem() {
		prefs().putBoolean("camera", true).commit();
		Act_tana act = start(guid);
		act.findViewById(R.id.tananyu_view_plcd).performLongClick();
		// A plain started activity here, not one started for a result.
		Intent scan = sh(act).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		sh(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", TEA));
		settle(act);
		assertShowsTea(act);
	}

	@Test
	public void enteredCountIsStoredLocallyAndListed() {
		Act_tana act = start(guid);
		// Twelve is stored and listed. Each list item is the row's ContentValues, and the count
		// field is emptied afterwards.
		register(act, TEA, "12");
		assertRow(TEA, "緑茶 500ml", "12");
		ListView list = act.findViewById(R.id.tanalist_list_data);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(TEA, ((ContentValues) list.getAdapter().getItem(0)).getAsString("plcd"));
		assertEquals("", text(act, R.id.tananyu_view_insu));
	}

	@Test
	public void enterAfterTheCodeWasEditedWarnsAndKeepsTheField() {
		Act_tana act = start(guid);
		lookUp(act, TEA);
		pressKeys(act, "tananyu_btn_ten_", "5");
		touch(act, R.id.tananyu_view_plcd);
		// Backspace removes the last digit of the code that was looked up, leaving 12 digits.
		// Enter then refuses, keeps both fields and stores nothing.
		tap(act, R.id.tananyu_btn_ten_bs);
		tap(act, R.id.tananyu_btn_enter);
		assertEquals("未確定のコードです", title());
		assertEquals(TEA.substring(0, 12), text(act, R.id.tananyu_view_plcd));
		assertEquals("5", text(act, R.id.tananyu_view_insu));
		assertTrue(rows().isEmpty());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(act.findViewById(R.id.tananyu_btn_enter).isEnabled());
	}

	@Test
	public void serverCountOpensTheCalculatorAndItsTotalIsInserted() {
		Act_tana act = start(guid);
		lookUp(act, CHIPS);
		// The server count of 15 opens the calculator with Zen 15, and adding 5 inserts a row of
		// 20.
		calculator(act, "15", "5", R.id.tanaadd_btn_enter);
		assertRow(CHIPS, "ポテトチップス うすしお", "20");
	}

	@Test
	public void tappedRowOpensTheLocalCountToUpdateOrCancel() {
		Act_tana act = start(guid);
		register(act, TEA, "12");
		ListView list = act.findViewById(R.id.tanalist_list_data);

		// A tap on the local row opens the calculator with the stored 12. Enter with 3 updates it
		// to 15, and cancel with 4 leaves it at 15.
		list.performItemClick(null, 0, 0);
		settle(act);
		calculator(act, "12", "3", R.id.tanaadd_btn_enter);
		assertRow(TEA, "緑茶 500ml", "15");

		list.performItemClick(null, 0, 0);
		settle(act);
		calculator(act, "15", "4", R.id.tanaadd_btn_cancel);
		assertRow(TEA, "緑茶 500ml", "15");
	}

	@Test
	public void calculatorAddsTheSignedFigureToThePreviousCount() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_tanaadd.class).putExtra("Zen", "10");
		Act_tanaadd act = Robolectric.buildActivity(Act_tanaadd.class, intent).setup().get();
		// The previous count is shown as given. Once a figure is typed, the new total is shown
		// with one decimal, so 10 + 3 is 13.0.
		assertEquals("10", text(act, R.id.tanaadd_view_new));
		pressKeys(act, "tanaadd_btn_ten_", "3");
		assertEquals("13.0", text(act, R.id.tanaadd_view_new));
		// alt flips the sign of the figure being typed, so 3 followed by .5 becomes -3.5 and 10 -
		// 3.5 = 6.5. Backspace then leaves -3, which gives 7.0.
		tap(act, R.id.tanaadd_btn_ten_alt);
		pressKeys(act, "tanaadd_btn_ten_", ".5");
		assertEquals("-3.5", text(act, R.id.tanaadd_view_add));
		assertEquals("6.5", text(act, R.id.tanaadd_view_new));
		tap(act, R.id.tanaadd_btn_ten_bs);
		assertEquals("7.0", text(act, R.id.tanaadd_view_new));
		tap(act, R.id.tanaadd_btn_ten_alt);
		assertEquals("13.0", text(act, R.id.tanaadd_view_new));
		tap(act, R.id.tanaadd_btn_ten_cl);
		// After clear, alt shows only the minus sign, and the total stays 10.0.
		tap(act, R.id.tanaadd_btn_ten_alt);
		assertEquals("-", text(act, R.id.tanaadd_view_add));
		assertEquals("10.0", text(act, R.id.tanaadd_view_new));
		tap(act, R.id.tanaadd_btn_enter);
		assertEquals("10.0", sh(act).getResultIntent().getStringExtra("New"));
		// Enter returns the total under New and a Result of 0.
		assertEquals("0", sh(act).getResultIntent().getStringExtra("Result"));
	}

	@Test
	public void calculatorAddsDecimalsExactlyAndADotFirstGivesZeroPoint() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_tanaadd.class).putExtra("Zen", "0.1");
		Act_tanaadd act = Robolectric.buildActivity(Act_tanaadd.class, intent).setup().get();
		tap(act, R.id.tanaadd_btn_ten_cl);
		pressKeys(act, "tanaadd_btn_ten_", ".2");
		assertEquals("0.2", text(act, R.id.tanaadd_view_add));
		// 0.1 + 0.2 in double arithmetic gives 0.30000000000000004, so the plain 0.3 shows the sum
		// is kept exact. A leading dot is shown as 0.2.
		assertEquals("0.3", text(act, R.id.tanaadd_view_new));
	}

	@Test
	public void longPressDeletesTheRowAfterTheConfirmBoxWithoutOpeningIt() {
		Act_tana act = start(guid);
		register(act, TEA, "12");
		act.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		// Opens the list tab and idles so the row is laid out and getChildAt(0) exists.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = act.findViewById(R.id.tanalist_list_data);
		View row = list.getChildAt(0);
		// The press goes to the middle of the first row.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Simulated time passes the tap timeout plus the long-press timeout, with a margin, so the
		// long press fires before the UP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("選択商品を削除しますか？", dialogMessage());
		// The lookup button is still enabled and mThread is unset, so the long press did not also
		// run the row's click.
		assertTrue("the long press also clicked the row", act.findViewById(R.id.tananyu_btn_plcd).isEnabled());
		assertNull(field(act, "mThread"));
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		settle(act);
		assertTrue(rows().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		// After YES the row is deleted from the table and the list, and no calculator opens.
		assertNull(sh(act).getNextStartedActivity());
	}

	@Test
	public void sendPutsTheCountsOnTheServerAndEmptiesTheTable() {
		Act_tana act = start(guid);
		register(act, TEA, "12");
		register(act, "4901234567900", "3");
		assertEquals(2, rows().size());
		tap(act, R.id.tanalist_btn_send);
		settle(act);
		// A successful send empties the table and the list and re-enables the button.
		assertTrue(rows().isEmpty());
		assertEquals(0, ((ListView) act.findViewById(R.id.tanalist_list_data)).getAdapter().getCount());
		assertTrue(act.findViewById(R.id.tanalist_btn_send).isEnabled());

		lookUp(act, TEA);
		// The count sent for TEA now comes back from the server, opening the calculator with Zen
		// 12.
		assertEquals("12", sh(act).getNextStartedActivity().getStringExtra("Zen"));
	}

	@Test
	public void aSendFaultShowsTheMessageAndKeepsTheRows() {
		// The row is stored under a valid session. The second screen, started with an unknown
		// session, still lists it from the local table.
		register(start(guid), TEA, "12");
		Act_tana act = start("no-such-session");
		assertEquals(1, ((ListView) act.findViewById(R.id.tanalist_list_data)).getAdapter().getCount());
		tap(act, R.id.tanalist_btn_send);
		settle(act);
		// The failed send shows the server's not-logged-in message and keeps the row in both the
		// table and the list.
		assertEquals("ログインしていません", dialogMessage());
		assertRow(TEA, "緑茶 500ml", "12");
		assertEquals(1, ((ListView) act.findViewById(R.id.tanalist_list_data)).getAdapter().getCount());
		assertTrue(act.findViewById(R.id.tanalist_btn_send).isEnabled());
	}

	@Test
	public void sendingAnEmptyTableSaysSoAndReturnCloses() {
		Act_tana act = start(guid);
		tap(act, R.id.tanalist_btn_send);
		assertEquals("送信データがありません", title());
		// The send button stays disabled while the empty-table box is open and comes back after
		// OK.
		assertFalse(act.findViewById(R.id.tanalist_btn_send).isEnabled());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(act.findViewById(R.id.tanalist_btn_send).isEnabled());

		// Both tabs' return buttons finish the activity, so a fresh one is started to check the
		// second.
		tap(act, R.id.tanalist_btn_return);
		assertTrue(act.isFinishing());
		act = start(guid);
		tap(act, R.id.tananyu_btn_return);
		assertTrue(act.isFinishing());
	}
}
