/*
 * Drives the order-entry activity in Robolectric the way a user would, against a server started
 * and logged into for each test. It covers code lookups by ten-key, hardware keys and scanner
 * result, code padding and prefix rules, prompts for earlier orders, count and case figures,
 * registration checks, supplier search and the seven-day view tab. The click, touch and type
 * helpers act on the field act, so a test that rebuilds the activity after changing preferences
 * reassigns it. Each request is followed through the progress dialog it shows: answered() waits
 * for that box to close and keeps it in lastProgress, so the next call can tell a new request from
 * one already seen.
 */
package jp.co.cylalin.android.rpospad;

import static jp.co.cylalin.android.rpospad.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import rposmodule.RposModuleServer;

/** The ordering screen driven as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HacyuTest {
	/**
	 * YES and NO are the DialogInterface button constants that pressDialog is given in the
	 * order-prompt tests.
	 */
	private static final int YES = DialogInterface.BUTTON_POSITIVE;
	private static final int NO = DialogInterface.BUTTON_NEGATIVE;

	/**
	 * Started in setUp and stopped in tearDown, so each test runs against its own server.
	 */
	private RposModuleServer server;
	/**
	 * Session returned by login(server); start() puts it into the activity's intent through
	 * screen().
	 */
	private String guid;
	private Act_hacyu act;
	/**
	 * Progress dialog that answered() last waited on. It is null at first, so the first request's
	 * box always counts as new.
	 */
	private Dialog lastProgress;

	@Before
	public void setUp() throws Exception {
		// The server must be running before login, and the activity needs the session that login
		// returns, so these three steps keep this order.
		server = startServer();
		guid = login(server);
		act = start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Act_hacyu start() {
		// setup() moves the activity through create, start, resume and visible, so its views and
		// listeners exist when the test begins.
		return Robolectric.buildActivity(Act_hacyu.class, screen(Act_hacyu.class, guid)).setup().get();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs a view's listener even when the view is disabled, so the assertion stops a
	 * test from pressing a button a user could not press.
	 */
	private void click(int id) {
		View v = act.findViewById(id);
		// getResourceEntryName puts the id's name into the failure message.
		assertTrue("disabled: " + act.getResources().getResourceEntryName(id), v.isEnabled());
		v.performClick();
	}

	/**
	 * Sends only an ACTION_DOWN at (0, 0). That is enough to make the touched field the one the
	 * ten-key edits, as lookup and the backspace check in registrationChecksShowTheirBoxes rely
	 * on.
	 */
	private void touch(int id) {
		act.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private void type(String digits) {
		// Presses the screen's ten-key buttons, whose ids share this prefix, once for each
		// character of digits.
		pressKeys(act, "input_btn_ten_", digits);
	}

	/** Waits until the request behind the progress box just shown has been answered. */
	private void answered() {
		Dialog progress = null;
		// Shown dialogs are walked in order and the last ProgressDialog wins, so progress ends up
		// as the newest request box.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progress = d instanceof ProgressDialog ? d : progress;
		}
		// If the newest progress box is still the one from the previous call, the step sent no
		// request, and the test fails here instead of waiting.
		assertNotSame("no request sent", lastProgress, progress);
		lastProgress = progress;
		// progress is reassigned in the loop, so it cannot be captured by the lambda. p is an
		// effectively final copy.
		Dialog p = progress;
		waitFor(() -> !p.isShowing());
	}

	private void lookup(String code) {
		// The code field is touched first so that clear and the digits go to it and not to the
		// count field, which takes focus after a lookup.
		touch(R.id.input_view_plcd);
		click(R.id.input_btn_ten_cl);
		type(code);
		click(R.id.input_btn_plcd);
		answered();
	}

	private void dates(int hc, int nh) {
		// Picks the order date and then the delivery date, both in December 2026, on the given
		// days.
		pickDate(act, R.id.input_view_hcymd1, 2026, 12, hc);
		pickDate(act, R.id.input_view_nhymd1, 2026, 12, nh);
	}

	private boolean enterEnabled() {
		return act.findViewById(R.id.input_btn_enter).isEnabled();
	}

	@Test
	public void tenkeyLookupFillsTheItemAndMovesFocusToTheCount() {
		lookup("4901234567931");
		assertEquals("カップ麺 しょうゆ", text(R.id.input_view_shnm));
		assertEquals("12", text(R.id.input_view_irsu));
		assertEquals("個", text(R.id.input_view_nm));
		assertEquals("00103", text(R.id.input_view_sicd1));
		assertEquals("名古屋商事", text(R.id.input_view_sinm1));
		assertTrue(enterEnabled());
		// A digit typed right after the lookup lands in the count field and leaves the code as it
		// was. This shows the lookup moved the ten-key target to the count.
		type("3");
		assertEquals("3", text(R.id.input_view_hcsu));
		assertEquals("4901234567931", text(R.id.input_view_plcd));
	}

	@Test
	public void hardwareDigitsThenEnterLookUpAnEightDigitCode() {
		// Touch mode is set before start() so that the rebuilt activity's window opens in touch
		// mode. That is why act is replaced on the next line.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a touch screen's window
		act = start();
		for (char c : "49123456".toCharArray()) {
			// Key codes for 0 to 9 are consecutive, so for example '4' maps to KEYCODE_0 + 4,
			// which is KEYCODE_4.
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
		}
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		answered();
		// The eight typed digits are left-padded with five zeros to make 13.
		assertEquals("0000049123456", text(R.id.input_view_plcd));
		assertEquals("ミントガム", text(R.id.input_view_shnm));
		assertTrue(enterEnabled());
	}

	@Test
	public void scannerAnswerLooksUpATwelveDigitCode() {
		// With the camera preference on, a long press on the code field starts the scanner. The
		// preference is committed before the activity is rebuilt.
		prefs().putBoolean("camera", true).commit();
		act = start();
		act.findViewById(R.id.input_view_plcd).performLongClick();
		Intent scan = shadowOf((Activity) act).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scanner result has 12 digits and a trailing space. The field then shows 13 digits,
		// so the space is dropped and one zero is added in front.
		shadowOf((Activity) act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "012345678905 "));
		answered();
		assertEquals("0012345678905", text(R.id.input_view_plcd));
		assertEquals("輸入クッキー", text(R.id.input_view_shnm));
	}

	@Test
	public void unknownCodeShowsItsBoxAndKeepsRegistrationOff() {
		lookup("4909999999999");
		assertEquals("入力されたPLUコードは登録されていません。", dialogMessage());
		pressDialog(YES);
		assertFalse(enterEnabled());
		assertEquals("", text(R.id.input_view_shnm));
	}

	@Test
	public void codesArePaddedAndPrefixRulesFollowThePreferences() {
		touch(R.id.input_view_plcd);
		type("49012345679310");
		// Fourteen digits are typed, and the fourteenth is not taken.
		assertEquals("4901234567931", text(R.id.input_view_plcd)); // 13 digits at most
		// Worked cases for the default preferences: 11 digits get two leading zeros. A code
		// starting 02 keeps its first 7 digits and zeroes the rest. A code starting 4910 and then
		// 2 keeps its first 8 digits. A code starting 49108 keeps its first 9 digits.
		String[][] cases = { { "12345678901", "0012345678901" }, { "0212345678901", "0212345000000" },
				{ "4910234567890", "4910234500000" }, { "4910812345678", "4910812340000" } };
		for (String[] c : cases) {
			lookup(c[0]);
			// The input code is passed as the failure message, so a failing case names itself.
			assertEquals(c[0], c[1], text(R.id.input_view_plcd));
		}
		// a length other than 8, 11, 12 or 13 sends nothing
		Dialog before = ShadowDialog.getLatestDialog();
		touch(R.id.input_view_plcd);
		click(R.id.input_btn_ten_cl);
		type("12345");
		click(R.id.input_btn_plcd);
		// The newest dialog is unchanged, so no progress box opened and no request went out for
		// the five-digit code.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals("12345", text(R.id.input_view_plcd));
		assertTrue(act.findViewById(R.id.input_btn_plcd).isEnabled());

		// With nonplu set to 21 and bookplu to 49100, a 02 code is kept whole and a 21 code is cut
		// after 7 digits. The 49108 code, which was cut after 9 digits under the defaults, is now
		// kept whole.
		prefs().putString("nonplu", "21").putString("bookplu", "49100").commit();
		act = start();
		lookup("0212345678901");
		assertEquals("0212345678901", text(R.id.input_view_plcd));
		lookup("2112345678901");
		assertEquals("2112345000000", text(R.id.input_view_plcd));
		lookup("4910812345678");
		assertEquals("4910812345678", text(R.id.input_view_plcd));
	}

	@Test
	public void earlierOrdersAskToChangeOrAdd() {
		dates(10, 12);
		lookup("4901234567894");
		String msg = dialogMessage();
		assertTrue(msg, msg.startsWith("この商品は既に発注済です。変更を行いますか？"));
		assertTrue(msg, msg.contains("担当者　　：山田太郎さん\n発注数　　：48個\n前同日数量：72個"));
		// The remark from the existing order is shown as soon as the order is found. It is empty
		// again for an order on another delivery date.
		assertEquals("特売用", text(R.id.input_view_tknm));
		pressDialog(YES);
		assertTrue(enterEnabled());

		dates(11, 12);
		lookup("4901234567894");
		assertTrue(dialogMessage().startsWith("この商品は前日に発注済です。更に発注を行いますか？"));
		// Answering NO to adding a further order disables both the count field and registration.
		pressDialog(NO);
		assertFalse(enterEnabled());
		assertFalse(act.findViewById(R.id.input_view_hcsu).isEnabled());

		dates(10, 14);
		lookup("4901234567894");
		assertTrue(dialogMessage().startsWith("この商品は別の納品日で発注済です。更に発注を行いますか？"));
		pressDialog(YES);
		assertTrue(enterEnabled());
		assertEquals("", text(R.id.input_view_tknm));
	}

	@Test
	public void datePickersSetTheDatesAndAChangedDateNeedsANewLookup() {
		dates(10, 12);
		assertTrue(text(R.id.input_view_hcymd1).startsWith("2026年12月10日"));
		assertTrue(text(R.id.input_view_nhymd1).startsWith("2026年12月12日"));
		lookup("4901234567931");
		assertTrue(enterEnabled());
		// Picking the delivery date it already had keeps registration on. Changing the order date
		// turns it off until the next lookup.
		pickDate(act, R.id.input_view_nhymd1, 2026, 12, 12);
		assertTrue(enterEnabled());
		pickDate(act, R.id.input_view_hcymd1, 2026, 12, 11);
		assertFalse(enterEnabled());
	}

	@Test
	public void countFollowsTheTenkeyAndGivesCases() {
		lookup("4901234567931");
		type("25");
		assertEquals("25", text(R.id.input_view_hcsu));
		// The item holds 12 per case (irsu from the lookup), so 25 / 12 = 2.083, shown as 2.08.
		// After backspace, 2 / 12 = 0.1667, shown as 0.17.
		assertEquals("2.08", text(R.id.input_view_cssu));
		click(R.id.input_btn_ten_bs);
		assertEquals("0.17", text(R.id.input_view_cssu));
		click(R.id.input_btn_ten_cl);
		assertEquals("", text(R.id.input_view_hcsu));
	}

	@Test
	public void remarkIsEditedInItsDialog() {
		click(R.id.input_view_tknm);
		// Clicking the remark field opens a dialog. The text typed into its edit box is copied to
		// the field only when YES is pressed.
		EditText edit = latestDialog().findViewById(R.id.tknmdialog_edit);
		edit.setText("至急");
		pressDialog(YES);
		assertEquals("至急", text(R.id.input_view_tknm));
	}

	@Test
	public void registeredOrderShowsAsOrderedOnTheNextLookup() {
		dates(15, 15); // delivery on the order day is allowed
		lookup("4901234567931");
		type("24");
		click(R.id.input_btn_enter);
		answered();
		// A successful registration clears the count and turns registration off until the next
		// lookup.
		assertEquals("", text(R.id.input_view_hcsu));
		assertFalse(enterEnabled());

		// The same lookup now reports the order just made, with count 24.
		lookup("4901234567931");
		String msg = dialogMessage();
		assertTrue(msg, msg.startsWith("この商品は既に発注済です。変更を行いますか？"));
		assertTrue(msg, msg.contains("担当者　　：山田太郎さん\n発注数　　：24個"));
	}

	@Test
	public void registrationChecksShowTheirBoxes() {
		lookup("4901234567931");
		// Registration is checked in this order: count missing, count 0, code edited after its
		// lookup (touch and backspace), then delivery date before order date.
		click(R.id.input_btn_enter);
		assertEquals("発注数が未入力です。発注数を入力してから登録してください。", dialogMessage());
		pressDialog(YES);
		type("0");
		click(R.id.input_btn_enter);
		assertEquals("発注数が0です。1以上の数値を入力してから登録してください。", dialogMessage());
		pressDialog(YES);
		touch(R.id.input_view_plcd);
		click(R.id.input_btn_ten_bs);
		click(R.id.input_btn_enter);
		assertTrue(dialogMessage().startsWith("入力されているPLUコードと確定時のPLUコードが違います。"));
		pressDialog(YES);

		dates(15, 14);
		lookup("4901234567931");
		type("5");
		click(R.id.input_btn_enter);
		assertTrue(dialogMessage().startsWith("納品指定日が発注日より前です。"));
		pressDialog(YES);

		// 0 is allowed when it changes an existing order
		dates(10, 12);
		// For the already-ordered item, YES turns the lookup into a change, and a count of 0 is
		// then sent and accepted.
		lookup("4901234567894");
		pressDialog(YES);
		type("0");
		click(R.id.input_btn_enter);
		answered();
		assertEquals("", text(R.id.input_view_hcsu));
	}

	@Test
	public void supplierFilterAndSearchFillTheList() {
		// The number of dialogs is counted first, so the next assertion proves the supplier field
		// opens exactly one box.
		int shown = ShadowDialog.getShownDialogs().size();
		click(R.id.input_view_sicd2);
		assertEquals("one box opens", shown + 1, ShadowDialog.getShownDialogs().size());
		tenkeyDialog("999");
		answered();
		assertEquals("入力された仕入先コードは登録されていません。", dialogMessage());
		// An unknown supplier code leaves the field empty. A known one is padded to five digits,
		// 101 becoming 00101, and shown with its name.
		assertEquals("", text(R.id.input_view_sicd2));
		click(R.id.input_view_sicd2);
		tenkeyDialog("101");
		answered();
		assertEquals("00101", text(R.id.input_view_sicd2));
		assertEquals("東京食品", text(R.id.input_view_sinm2));

		click(R.id.input_chk_hcymd2);
		// Clicking the order-date check hides the order-date field, and the search that follows
		// returns five rows.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.input_view_hcymd2).getVisibility());
		click(R.id.input_btn_search);
		answered();
		ListView list = act.findViewById(R.id.input_list_data);
		assertEquals(5, list.getAdapter().getCount());

		click(R.id.input_chk_nhymd2);
		assertEquals(View.VISIBLE, act.findViewById(R.id.input_view_nhymd2).getVisibility());
		pickDate(act, R.id.input_view_nhymd2, 2026, 12, 10);
		click(R.id.input_btn_search);
		answered();
		assertEquals(1, list.getAdapter().getCount());
		// A row shows order date, delivery date, supplier, code and name, separated by spaces.
		assertEquals("20261208 20261210 00101 4901234567900 麦茶 2L", list.getAdapter().getItem(0));

		click(R.id.input_chk_sicd2);
		// Clicking the supplier check hides the supplier field. The next row comes from supplier
		// 00102, so the earlier filter for 00101 no longer applies.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.input_view_sicd2).getVisibility());
		pickDate(act, R.id.input_view_nhymd2, 2026, 12, 11);
		click(R.id.input_btn_search);
		answered();
		assertEquals("20261209 20261211 00102 4901234567917 ポテトチップス うすしお", list.getAdapter().getItem(0));
	}

	@Test
	public void tappedSearchRowLooksUpItsOrder() {
		pickDate(act, R.id.input_view_hcymd2, 2026, 12, 9);
		click(R.id.input_btn_search);
		answered();
		ListView list = act.findViewById(R.id.input_list_data);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the single row sends a lookup that fills the code and both dates from that
		// order.
		shadowOf(list).performItemClick(0);
		answered();
		assertEquals("4901234567917", text(R.id.input_view_plcd));
		assertTrue(text(R.id.input_view_hcymd1).startsWith("2026年12月09日"));
		assertTrue(text(R.id.input_view_nhymd1).startsWith("2026年12月11日"));
		assertEquals("ポテトチップス うすしお", text(R.id.input_view_shnm));
		// The order is already confirmed, so after the box registration stays off.
		assertEquals("この商品は既に発注が確定済です。", dialogMessage());
		pressDialog(YES);
		assertFalse(enterEnabled());
	}

	@Test
	public void viewTabShowsSevenDaysOfOrdersAndStock() {
		dates(10, 12);
		lookup("4901234567894");
		pressDialog(YES);
		// Opening tab 1 sends a request, and answered() waits for it.
		act.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		answered();
		assertTrue(text(R.id.view_view_vhcymd1).startsWith("2026年12月07日"));
		assertEquals("12", text(R.id.view_view_vcscn1));
		assertTrue(text(R.id.view_view_vhcymd2).startsWith("2026年12月10日"));
		assertEquals("72", text(R.id.view_view_vcscn2));
		assertEquals("", text(R.id.view_view_vcscn3));
		assertEquals("120", text(R.id.view_view_nowsu));
		assertEquals("45", text(R.id.view_view_urisu));
		assertEquals("48", text(R.id.view_view_shiiresu));
		assertEquals("123", text(R.id.view_view_zaikosu));

		// another order date reloads the seven days in place of the old ones
		act.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
		pickDate(act, R.id.input_view_hcymd1, 2026, 12, 5);
		act.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		answered();
		assertTrue(text(R.id.view_view_vhcymd1).startsWith("2026年12月01日"));
		assertEquals("24", text(R.id.view_view_vcscn1));
		assertEquals("", text(R.id.view_view_vcscn2));
	}

	@Test
	public void returnClosesTheScreen() {
		// click checks that the return button is enabled, and pressing it must finish the
		// activity.
		click(R.id.input_btn_return);
		assertTrue(act.isFinishing());
	}
}
