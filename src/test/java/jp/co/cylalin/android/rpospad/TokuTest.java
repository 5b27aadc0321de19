/*
 * Drives the bargain search screen, its price-change screen and its mix-and-match screen under
 * Robolectric against a local RposModuleServer loaded from a data file. Each test gets a fresh
 * server and a logged-in session GUID from setUp, opens Act_toku with that GUID, then clicks views
 * and presses ten-key buttons. After each search it idles the main looper until the search button
 * reads enabled again. Screens that the search screen starts are built from the intent it
 * recorded, and deliver hands the price screen's result back to it. Expected rows are the adapter
 * items' string forms: two dates and a product code, a newline, then the name.
 */
package jp.co.cylalin.android.rpospad;

import static jp.co.cylalin.android.rpospad.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import rposmodule.RposModuleServer;

/** The bargain screens: search (Act_toku), price change (Act_tokubaika) and mix-and-match view (Act_mm). */
@RunWith(RobolectricTestRunner.class)
public class TokuTest {
	/**
	 * Expected list rows: start and end date as yyyyMMdd and the product code separated by spaces,
	 * with the name on a second line; all four end in 2099, so they are current whenever the tests
	 * run.
	 */
	private static final String TEA = "20260101 20991231 4901234567894\n緑茶 500ml";
	private static final String CHIPS = "20260101 20991231 4901234567917\nポテトチップス うすしお";
	private static final String CHOCO = "20260101 20991231 4901234567924\nチョコレート";
	private static final String NOODLE = "20260101 20991231 4901234567931\nカップ麺 しょうゆ";

	/**
	 * A new server for each test, so a price registered by one test never shows up in another
	 * test's search.
	 */
	private RposModuleServer server;
	/**
	 * Session GUID from logging staff 1001 in; tests that need the server to refuse pass the
	 * string "unknown" instead.
	 */
	private String guid;

	@Before
	public void setUp() throws Exception {
		// startServer writes the server's address and port into the app's settings, so it must run
		// before any screen is built and sends a request.
		server = startServer();
		guid = login(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs Act_toku through create, start and resume with the intent Act_index sends; a GUID the
	 * server does not know provokes its not-logged-in fault.
	 */
	private Act_toku start(String guid) {
		return Robolectric.buildActivity(Act_toku.class, screen(Act_toku.class, guid)).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the recorded intent targets the expected screen, so opening the wrong screen
		// fails here rather than later as a missing view.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		// Idling runs what the click posted, such as tab switches and dialogs; answers from the
		// request thread arrive later and need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the ten-key buttons labelled with these digits. */
	private static void keys(Activity act, String digits) {
		// The two screens prefix their ten-key ids differently; Act_mm has no ten-key, so every
		// screen other than Act_toku is given the price screen's prefix.
		pressKeys(act, act instanceof Act_toku ? "tokusearch_btn_ten_" : "tokubaika_btn_ten_", digits);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void search(Act_toku act) {
		click(act, R.id.tokusearch_btn_search);
		// Returns once the button reads enabled after the looper has run; the tests rely on the
		// screen keeping it disabled until the answer is applied.
		waitFor(() -> act.findViewById(R.id.tokusearch_btn_search).isEnabled());
	}

	private static List<String> rows(Activity act, int listId) {
		ListAdapter adapter = ((ListView) act.findViewById(listId)).getAdapter();
		List<String> out = new ArrayList<>();
		// A null adapter, meaning the list was never filled, gives an empty list, so it compares
		// equal to List.of().
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(String.valueOf(adapter.getItem(i)));
		}
		return out;
	}

	private static void tapRow(Activity act, int listId, int position) {
		ListView list = act.findViewById(listId);
		// The row's own view, its position and an id equal to the position are passed, so a
		// listener that reads any of the three sees the same row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static ShadowActivity sh(Activity act) {
		return shadowOf(act);
	}

	private static int tab(Act_toku act) {
		// Tab 0 is the search form, 1 the bargain list and 2 the mix-and-match list, as the tests
		// below expect.
		return act.getTabHost().getCurrentTab();
	}

	/** Searches all of today's bargains (code box unchecked) and opens the price screen of the first row. */
	private Act_tokubaika openTea(Act_toku act) {
		// The code box starts checked, so this click unchecks it and the search covers every
		// current bargain, with the tea row first.
		click(act, R.id.toku_chk_plcd);
		search(act);
		tapRow(act, R.id.tokulist_list_data, 0);
		// peek leaves the intent queued so that deliver can take it later when handing back the
		// result.
		return open(Act_tokubaika.class, sh(act).peekNextStartedActivityForResult().intent);
	}

	/** Hands the closed price screen's result back to the search screen. */
	private static void deliver(Act_toku act, Act_tokubaika detail) {
		// Takes the intent the search screen started for a result and passes the price screen's
		// result code and data to its onActivityResult.
		ShadowActivity.IntentForResult started = sh(act).getNextStartedActivityForResult();
		sh(act).receiveResult(started.intent, sh(detail).getResultCode(),
				sh(detail).getResultIntent());
	}

	@Test
	public void todaysSearchSplitsBargainsFromMixAndMatchAndOpensTheTabWithRows() {
		Act_toku act = start(guid);
		search(act); // code box checked but empty: nothing is asked
		assertEquals(List.of(), rows(act, R.id.tokulist_list_data));

		// With the code box off, today's bargains and mix-and-match entries land in separate
		// lists, and the bargain tab opens because it has rows.
		click(act, R.id.toku_chk_plcd);
		search(act);
		assertEquals(List.of(TEA, CHIPS), rows(act, R.id.tokulist_list_data));
		assertEquals(List.of(CHOCO, NOODLE), rows(act, R.id.mmlist_list_data));
		assertEquals(1, tab(act));

		// With the box checked again, this code has only a mix-and-match entry, so the bargain
		// list stays empty and tab 2 opens.
		click(act, R.id.toku_chk_plcd);
		keys(act, "4901234567924");
		search(act);
		assertEquals(List.of(), rows(act, R.id.tokulist_list_data));
		assertEquals(List.of(CHOCO), rows(act, R.id.mmlist_list_data));
		assertEquals(2, tab(act));
		click(act, R.id.mmlist_btn_return);
		assertEquals(0, tab(act));

		click(act, R.id.tokusearch_btn_ten_cl);
		keys(act, "4901234567900"); // its bargain ended in November
		search(act);
		assertEquals(List.of(), rows(act, R.id.tokulist_list_data));
		assertEquals(List.of(), rows(act, R.id.mmlist_list_data));
		assertEquals(0, tab(act));

		// The return button on the search tab closes the whole screen.
		click(act, R.id.tokusearch_btn_return);
		assertTrue(act.isFinishing());
	}

	@Test
	public void pickedDateSearchesThatDay() {
		Act_toku act = start(guid);
		// Choosing a picked date shows the date view in place of the view for today.
		click(act, R.id.toku_rad_ymd);
		assertEquals(View.VISIBLE, act.findViewById(R.id.toku_view_ymd).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.toku_view_now).getVisibility());
		// On that day the bargain for code 4901234567900, which ends on the 30th of that month, is
		// still current, so the list grows from two rows to three with it last.
		pickDate(act, R.id.toku_view_ymd, 2026, 11, 15);
		assertTrue(text(act, R.id.toku_view_ymd).startsWith("2026年11月15日("));
		search(act);
		assertEquals(3, rows(act, R.id.tokulist_list_data).size());
		assertEquals("20260101 20261130 4901234567900\n麦茶 2L", rows(act, R.id.tokulist_list_data).get(2));

		click(act, R.id.toku_rad_now);
		assertEquals(View.VISIBLE, act.findViewById(R.id.toku_view_now).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.toku_view_ymd).getVisibility());
	}

	@Test
	public void tenKeyTypesTheCodeWithClearBackspaceAndCap() {
		Act_toku act = start(guid);
		// Trace: 9 then clear leaves nothing; thirteen digits go in, backspace drops the final 5,
		// 7 refills the thirteenth place, and 8 is refused because the box holds at most thirteen
		// digits.
		keys(act, "9");
		click(act, R.id.tokusearch_btn_ten_cl);
		keys(act, "4901234567915");
		click(act, R.id.tokusearch_btn_ten_bs);
		keys(act, "78"); // the 14th digit is ignored
		assertEquals("4901234567917", text(act, R.id.toku_view_plcd));
		search(act);
		assertEquals(List.of(CHIPS), rows(act, R.id.tokulist_list_data));
		// The return button on the bargain tab goes back to the search tab.
		click(act, R.id.tokulist_btn_return);
		assertEquals(0, tab(act));
	}

	@Test
	public void departmentCodeTakesTheKeysOnlyWhileItsBoxIsTheTarget() {
		Act_toku act = start(guid);
		click(act, R.id.toku_chk_bmcd);
		assertEquals(View.VISIBLE, act.findViewById(R.id.toku_view_bmcd).getVisibility());
		keys(act, "1"); // the code box keeps the keys while it is checked
		assertEquals("1", text(act, R.id.toku_view_plcd));

		// Unchecking the code box hides it and sends the keys to the department field, which holds
		// two digits: typing 1, 2, 3 leaves 12.
		click(act, R.id.toku_chk_plcd);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.toku_view_plcd).getVisibility());
		keys(act, "123");
		assertEquals("12", text(act, R.id.toku_view_bmcd));
		search(act);
		// Searching by department over today's entries finds one bargain and one mix-and-match
		// row.
		assertEquals(List.of(CHIPS), rows(act, R.id.tokulist_list_data));
		assertEquals(List.of(CHOCO), rows(act, R.id.mmlist_list_data));

		// Backspace trims the department to 1 before its box is unchecked; after that, 5 and a
		// second backspace change neither field.
		click(act, R.id.tokusearch_btn_ten_bs);
		click(act, R.id.toku_chk_bmcd); // neither box checked: no field takes the keys
		keys(act, "5");
		click(act, R.id.tokusearch_btn_ten_bs);
		assertEquals("1", text(act, R.id.toku_view_bmcd));
		assertEquals("1", text(act, R.id.toku_view_plcd));
	}

	@Test
	public void nameDialogNarrowsTheSearch() {
		Act_toku act = start(guid);
		// With the code box off and the name box on, tapping the name view opens a text dialog; OK
		// copies its text into the view, and the search keeps only names containing it.
		click(act, R.id.toku_chk_plcd);
		click(act, R.id.toku_chk_shnm);
		assertEquals(View.VISIBLE, act.findViewById(R.id.toku_view_shnm).getVisibility());
		click(act, R.id.toku_view_shnm);
		((EditText) latestDialog().findViewById(R.id.tbnmdialog_edit)).setText("茶");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("茶", text(act, R.id.toku_view_shnm));
		search(act);
		assertEquals(List.of(TEA), rows(act, R.id.tokulist_list_data));
		assertEquals(List.of(), rows(act, R.id.mmlist_list_data));
	}

	/** A hardware key as the window hands it to the screen when no view takes it. */
	private static void key(Activity act, int code) {
		act.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void hardwareKeysAndEnterSearchTheCode() {
		Act_toku act = start(guid);
		for (char c : "4901234567894".toCharArray()) {
			// KEYCODE_0 through KEYCODE_9 are consecutive, so adding the digit's value gives each
			// character's key code.
			key(act, KeyEvent.KEYCODE_0 + c - '0');
		}
		key(act, KeyEvent.KEYCODE_ENTER);
		// Enter starts the search without a button click, so the test waits for rows to appear
		// instead of waiting on the button.
		waitFor(() -> !rows(act, R.id.tokulist_list_data).isEmpty());
		assertEquals("4901234567894", text(act, R.id.toku_view_plcd));
		assertEquals(List.of(TEA), rows(act, R.id.tokulist_list_data));
	}

	@Test
	public void scannerAnswerSearchesTheCode() {
		// The setting is committed before the screen is built; with the camera on, a long press on
		// the code view starts a scanner activity for a result.
		prefs().putBoolean("camera", true).commit();
		Act_toku act = start(guid);
		act.findViewById(R.id.toku_view_plcd).performLongClick();
		Intent scan = sh(act).getNextStartedActivityForResult().intent;
		// The scan answer carries a trailing space and still matches; the code has only a
		// mix-and-match entry, so tab 2 opens.
		sh(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4901234567931 "));
		waitFor(() -> !rows(act, R.id.mmlist_list_data).isEmpty());
		assertEquals(List.of(NOODLE), rows(act, R.id.mmlist_list_data));
		assertEquals(2, tab(act));
	}

	@Test
	public void searchFaultShowsTheServersMessage() {
		// A GUID the server does not know makes it answer with a fault, and the screen shows the
		// server's own message in a dialog.
		Act_toku act = start("unknown");
		click(act, R.id.toku_chk_plcd);
		search(act);
		assertEquals("ログインしていません", dialogMessage());
	}

	@Test
	public void mixAndMatchRowOpensItsFields() {
		Act_toku act = start(guid);
		click(act, R.id.toku_chk_plcd);
		search(act);
		// Row 1 of the mix-and-match list is the noodle entry; it starts Act_mm with a plain
		// start, not for a result.
		tapRow(act, R.id.mmlist_list_data, 1);
		Act_mm mm = open(Act_mm.class, sh(act).getNextStartedActivity());
		assertEquals("まとめ買い", text(mm, R.id.mm_view_tbnm));
		assertEquals("よりどり2個", text(mm, R.id.mm_view_mxnm));
		assertTrue(text(mm, R.id.mm_view_stymd).startsWith("2026年01月01日("));
		assertTrue(text(mm, R.id.mm_view_enymd).startsWith("2099年12月31日("));
		assertEquals("4901234567931", text(mm, R.id.mm_view_plcd));
		assertEquals("カップ麺 しょうゆ", text(mm, R.id.mm_view_shnm));
		assertEquals("一次 二次", text(mm, R.id.mm_view_lv1) + " " + text(mm, R.id.mm_view_lv2));
		// The texts are joined with spaces so that one assertion checks several fields in screen
		// order.
		assertEquals("2 300 3 420 168", text(mm, R.id.mm_view_lv1cn) + " " + text(mm, R.id.mm_view_lv1tn) + " "
				+ text(mm, R.id.mm_view_lv2cn) + " " + text(mm, R.id.mm_view_lv2tn) + " " + text(mm, R.id.mm_view_batn));
		click(mm, R.id.mm_btn_return);
		assertTrue(mm.isFinishing());
	}

	@Test
	public void newPriceAndEndDateAreRegisteredAndShownInTheList() {
		Act_toku act = start(guid);
		Act_tokubaika detail = openTea(act);
		assertEquals("0001 年末特売 4901234567894 緑茶 500ml", text(detail, R.id.tokubaika_view_tbcd) + " "
				+ text(detail, R.id.tokubaika_view_tbnm) + " " + text(detail, R.id.tokubaika_view_plcd) + " "
				+ text(detail, R.id.tokubaika_view_shnm));
		assertTrue(text(detail, R.id.tokubaika_view_stymd).startsWith("2026年01月01日("));
		// The rate is (98 - 80) / 98 = 18 / 98 = 18.37%, worked from the bargain price and the 80
		// shown beside it.
		assertEquals("98 80 128 18.37%", text(detail, R.id.tokubaika_view_tbbatn) + " "
				+ text(detail, R.id.tokubaika_view_getn) + " " + text(detail, R.id.tokubaika_view_batn) + " "
				+ text(detail, R.id.tokubaika_view_neiri));

		click(detail, R.id.tokubaika_btn_ten_cl);
		keys(detail, "105");
		// Clearing and typing 105 recomputes the rate at once: (105 - 80) / 105 = 25 / 105 =
		// 23.81%.
		assertEquals("23.81%", text(detail, R.id.tokubaika_view_neiri));
		pickDate(detail, R.id.tokubaika_view_enymd, 2099, 6, 30);
		assertTrue(text(detail, R.id.tokubaika_view_enymd).startsWith("2099年06月30日("));
		click(detail, R.id.tokubaika_btn_enter);
		assertEquals("登録しますか？", dialogMessage());
		// OK sends the change; the screen finishes only after the server's answer, so the test
		// waits for it to finish.
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(detail::isFinishing);
		deliver(act, detail);
		// The returned result updates the tea row in place with the new end date, without a new
		// search.
		assertEquals("20260101 20990630 4901234567894\n緑茶 500ml", rows(act, R.id.tokulist_list_data).get(0));

		search(act); // the server keeps the change
		assertEquals("20260101 20990630 4901234567894\n緑茶 500ml", rows(act, R.id.tokulist_list_data).get(0));
		tapRow(act, R.id.tokulist_list_data, 0);
		// Reopening the row passes the stored price to the price screen as the Tbbatn extra.
		assertEquals("105", sh(act).getNextStartedActivityForResult().intent.getStringExtra("Tbbatn"));
	}

	@Test
	public void returnLeavesTheRowUnchanged() {
		Act_toku act = start(guid);
		Act_tokubaika detail = openTea(act);
		// The digit typed and the date picked are dropped by return, so the search list still
		// shows the original rows.
		keys(detail, "5");
		pickDate(detail, R.id.tokubaika_view_enymd, 2099, 6, 30);
		click(detail, R.id.tokubaika_btn_return);
		assertTrue(detail.isFinishing());
		deliver(act, detail);
		assertEquals(List.of(TEA, CHIPS), rows(act, R.id.tokulist_list_data));
	}

	@Test
	public void registerRefusesBadPriceAndDatesAndEveryExitReenablesEnter() {
		Act_toku act = start(guid);
		Act_tokubaika detail = openTea(act);
		Button enter = detail.findViewById(R.id.tokubaika_btn_enter);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// Each case gives the price to type, the end date to pick (null keeps the current one) and
		// part of the expected refusal: an empty price, a zero price, an end before the bargain's
		// start, an end before today, and an end after the campaign's end.
		Object[][] refused = { { "", null, "未入力" }, { "0", null, "変更単価が0です" },
				{ "9", LocalDate.of(2025, 12, 31), "開始年月日より前" }, { "9", yesterday, "現在日付より前" },
				{ "9", LocalDate.of(2100, 1, 1), "企画の終了年月日2099年12月31日より後" } };
		for (Object[] r : refused) {
			// Clearing first makes every case start from an empty price.
			click(detail, R.id.tokubaika_btn_ten_cl);
			keys(detail, (String) r[0]);
			if (r[1] != null) {
				LocalDate d = (LocalDate) r[1];
				pickDate(detail, R.id.tokubaika_view_enymd, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
			}
			click(detail, R.id.tokubaika_btn_enter);
			assertTrue(dialogMessage(), dialogMessage().contains((String) r[2]));
			// Enter stays disabled while the refusal is shown and only the dialog's OK enables it
			// again, so it cannot be pressed twice.
			assertFalse(enter.isEnabled());
			pressDialog(DialogInterface.BUTTON_POSITIVE);
			assertTrue(enter.isEnabled());
		}

		// The price 9 is left from the last case; with a valid end date the confirm dialog
		// appears, and both backing out and pressing No re-enable Enter and leave the screen open.
		pickDate(detail, R.id.tokubaika_view_enymd, 2099, 6, 30);
		click(detail, R.id.tokubaika_btn_enter);
		assertEquals("登録しますか？", dialogMessage());
		latestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(enter.isEnabled());
		click(detail, R.id.tokubaika_btn_enter);
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(enter.isEnabled());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void registerFaultKeepsTheScreenOpenWithTheMessage() {
		Act_toku act = start(guid);
		click(act, R.id.toku_chk_plcd);
		search(act);
		tapRow(act, R.id.tokulist_list_data, 0);
		// Replacing the GUID in the recorded intent before the price screen is built makes its
		// register call fail at the server.
		Intent intent = sh(act).getNextStartedActivityForResult().intent.putExtra("GUID", "unknown");
		Act_tokubaika detail = open(Act_tokubaika.class, intent);
		click(detail, R.id.tokubaika_btn_enter);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// Enter is enabled again once the fault answer arrives; the server's message is shown
		// while the screen stays open.
		waitFor(() -> detail.findViewById(R.id.tokubaika_btn_enter).isEnabled());
		assertEquals("ログインしていません", dialogMessage());
		assertFalse(detail.isFinishing());
	}
}
