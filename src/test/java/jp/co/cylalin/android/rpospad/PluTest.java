/*
 * Drives the item master activity: item lookup by ten-key, hardware keys, scanner result and a
 * tapped search row; class and name searches and the blank-condition check; choosing a cost slot;
 * the markup shown for a price; and registering a price with its checks. setUp switches on real
 * spinner selection and the camera preference before building the activity with a logged-in
 * session. Every lookup goes through lookupBy, and its answer is checked with assertChips. Markups
 * are (price - slot cost) / price with two decimals.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rposmodule.RposModuleServer;

/** The item master screen (Act_plu) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PluTest {
	/** Slots 1 to 3 in use (costs 90, 88, 92; registered prices 148, 145, 150), blend 2, price 148. */
	private static final String CHIPS = "4901234567917";
	/**
	 * Title of the box for a code that is not found. lookupBy's wait also ends when this title
	 * shows.
	 */
	private static final String UNKNOWN = "未登録のコードです";


	private RposModuleServer server;
	private Act_plu act;

	@Before
	public void setUp() throws Exception {
		// a spinner tells its selection on the layout pass, as on a device (not at once inside setSelection)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		server = startServer();
		// Enables the scanner that scannerAnswerLooksUp opens with a long press.
		prefs().putBoolean("camera", true).commit();
		act = Robolectric.buildActivity(Act_plu.class, screen(Act_plu.class, login(server))).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		// Unlike the order screen's helper, this one presses the view without checking that it is
		// enabled.
		act.findViewById(id).performClick();
	}

	private boolean enabled(int id) {
		return act.findViewById(id).isEnabled();
	}

	/** Presses the screen's ten-key buttons by their labels. */
	private void keys(String digits) {
		pressKeys(act, "plu_btn_ten_", digits);
	}

	private static void settle() {
		// Runs the main looper's tasks, including delayed ones, up to 100 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private String title() {
		// String.valueOf turns a missing title into the text null instead of failing, so an
		// assertion reports the difference.
		return String.valueOf(shadowOf(latestDialog()).getTitle());
	}

	/**
	 * Runs a step that looks a code up. The server is held until the screen has settled, as the
	 * network delay of a device would, so the answer never overtakes the layout pass of the cleared screen.
	 */
	private void lookupBy(Runnable step) {
		// The step and the idle run while holding the server object's monitor.
		synchronized (server) {
			step.run();
			settle();
		}
		// The lookup button comes back enabled when an item is found. When the code is unknown,
		// the box with that title appears instead.
		waitFor(() -> enabled(R.id.plu_btn_plcd) || UNKNOWN.equals(title()));
		// A second idle lets the layout pass after the answer, including the spinner's report, run
		// before the assertions.
		settle();
	}

	private void lookup(String code) {
		lookupBy(() -> {
			keys(code);
			click(R.id.plu_btn_plcd);
		});
	}

	/**
	 * Slots 1 to 3 carry suppliers 00102, 00103 and 00101, and slots 4 and 5 are empty. The blend
	 * spinner and its number field both show 2.
	 */
	private void assertChips(String price, String markup) {
		assertEquals(CHIPS, text(R.id.plu_view_plcd));
		assertEquals("ポテトチップス うすしお", text(R.id.plu_view_shnm));
		assertEquals(price, text(R.id.plu_view_batn));
		assertEquals(markup, text(R.id.plu_view_neiri));
		assertEquals("00102", text(R.id.plu_view_sicd1));
		assertEquals("90", text(R.id.plu_view_getn1));
		assertEquals("148", text(R.id.plu_view_enbatn1));
		assertEquals("00103", text(R.id.plu_view_sicd2));
		assertEquals("88", text(R.id.plu_view_getn2));
		assertEquals("00101", text(R.id.plu_view_sicd3));
		assertEquals("", text(R.id.plu_view_sicd4));
		assertEquals("", text(R.id.plu_view_getn5));
		assertEquals("2", ((Spinner) act.findViewById(R.id.plu_spn_cyogo)).getSelectedItem());
		assertEquals("2", text(R.id.plu_view_cyogo_no));
		assertTrue(enabled(R.id.plu_btn_enter));
	}

	private void assertChips() {
		// the loaded price's markup over blend slot 2's cost: (148 - 88) / 148
		assertChips("148", "40.54%");
	}

	@Test
	public void tenKeyLookupFillsTheItem() {
		lookup(CHIPS);
		assertChips();
	}

	@Test
	public void hardwareKeysAndEnterLookUp() {
		// the keys a hardware keyboard passes to the screen
		lookupBy(() -> {
			// A trailing newline stands for Enter, and each digit maps to consecutive key codes
			// starting at KEYCODE_0.
			for (char c : (CHIPS + "\n").toCharArray()) {
				int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
				// onKeyDown is called directly with each key, not through dispatchKeyEvent.
				act.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			}
		});
		assertChips();
	}

	@Test
	public void scannerAnswerLooksUp() {
		act.findViewById(R.id.plu_view_plcd).performLongClick();
		Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		lookupBy(() -> shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CHIPS)));
		assertChips();
	}

	@Test
	public void unknownCodeIsRefused() {
		// An eight-digit code is padded to 13. After the unknown-code box, registration is off and
		// lookup stays available.
		lookup("12345670");
		assertEquals(UNKNOWN, title());
		assertEquals("0000012345670", text(R.id.plu_view_plcd));
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(enabled(R.id.plu_btn_enter));
		assertTrue(enabled(R.id.plu_btn_plcd));
	}

	@Test
	public void classSearchListsItsItemsAndATappedRowLooksUp() {
		click(R.id.plu_view_clcd);
		// The class code is entered through the ten-key box that clicking the class field opens.
		tenkeyDialog("102");
		assertEquals("102", text(R.id.plu_view_clcd));
		click(R.id.plu_btn_search);
		// The search button stays disabled while the request runs. Its return marks the answer.
		waitFor(() -> enabled(R.id.plu_btn_search));
		ListView list = act.findViewById(R.id.plu_list_data);
		assertEquals(2, list.getAdapter().getCount());
		// Each row is the code and the name, separated by a newline.
		assertEquals("4901234567924\nチョコレート", list.getAdapter().getItem(1));
		// The row tap passes no view, and a lookup of the first row's code follows.
		lookupBy(() -> list.performItemClick(null, 0, 0));
		assertChips();
	}

	@Test
	public void nameModeSearchesByName() {
		// Choosing name mode shows the name field and hides the class field. Choosing the class
		// radio reverses that.
		click(R.id.plu_rad_shnm2);
		assertTrue(((RadioButton) act.findViewById(R.id.plu_rad_shnm2)).isChecked());
		assertEquals(View.VISIBLE, act.findViewById(R.id.plu_view_shnm2).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.plu_view_clcd).getVisibility());
		click(R.id.plu_view_shnm2);
		((EditText) latestDialog().findViewById(R.id.shnmdialog_edit)).setText("茶");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("茶", text(R.id.plu_view_shnm2));
		click(R.id.plu_btn_search);
		waitFor(() -> enabled(R.id.plu_btn_search));
		ListView list = act.findViewById(R.id.plu_list_data);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("4901234567900\n麦茶 2L", list.getAdapter().getItem(1));

		click(R.id.plu_rad_clcd);
		assertTrue(((RadioButton) act.findViewById(R.id.plu_rad_clcd)).isChecked());
		assertEquals(View.VISIBLE, act.findViewById(R.id.plu_view_clcd).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.plu_view_shnm2).getVisibility());
	}

	@Test
	public void blankConditionIsNotSearched() {
		click(R.id.plu_btn_search);
		// With the class mode and then the name mode empty, search only shows this box, the button
		// comes back after OK, and no adapter is ever set on the list.
		assertEquals("検索条件が未入力です", title());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(enabled(R.id.plu_btn_search));
		click(R.id.plu_rad_shnm2);
		click(R.id.plu_btn_search);
		assertEquals("検索条件が未入力です", title());
		assertNull(((ListView) act.findViewById(R.id.plu_list_data)).getAdapter());
	}

	@Test
	public void choosingASlotTakesItsPriceAndMarkup() {
		lookup(CHIPS);
		((Spinner) act.findViewById(R.id.plu_spn_cyogo)).setSelection(2);
		settle();
		assertEquals("150", text(R.id.plu_view_batn));
		assertEquals("38.67%", text(R.id.plu_view_neiri)); // (150 - 92) / 150
	}

	@Test
	public void typedPriceShowsItsMarkup() {
		lookup(CHIPS);
		click(R.id.plu_btn_ten_cl);
		// A cleared price and a price of 0 both show 0%, with no division by a zero price.
		assertEquals("0%", text(R.id.plu_view_neiri));
		keys("0");
		assertEquals("0%", text(R.id.plu_view_neiri));
		keys("200");
		assertEquals("200", text(R.id.plu_view_batn));
		assertEquals("56.00%", text(R.id.plu_view_neiri)); // (200 - 88) / 200
	}

	@Test
	public void registerStoresThePriceForTheNextLookup() {
		lookup(CHIPS);
		click(R.id.plu_btn_ten_cl);
		// Registers 160 while blend slot 2 is selected.
		keys("160");
		click(R.id.plu_btn_enter);
		assertEquals("登録しますか？", dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !latestDialog().isShowing());
		// After the register is confirmed, the screen clears the price and turns registration off.
		assertEquals("", text(R.id.plu_view_batn));
		assertFalse(enabled(R.id.plu_btn_enter));

		lookup(CHIPS);
		assertEquals("160", text(R.id.plu_view_batn));
		// (160 - 88) / 160 = 45.00%. Slot 2's registered price becomes 160, and slot 1 keeps 148.
		assertEquals("45.00%", text(R.id.plu_view_neiri));
		assertEquals("160", text(R.id.plu_view_enbatn2));
		assertEquals("148", text(R.id.plu_view_enbatn1));
	}

	@Test
	public void registerChecksCodeAndPriceAndAsksFirst() {
		lookup(CHIPS);
		click(R.id.plu_btn_ten_cl);
		// Checks in order: blank price, price 0, and then the confirm box. NO on the confirm box
		// leaves registration available.
		click(R.id.plu_btn_enter);
		assertEquals("売単価が未入力です", title());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		keys("0");
		click(R.id.plu_btn_enter);
		assertEquals("売単価が0です", title());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		keys("5");
		click(R.id.plu_btn_enter);
		assertEquals("登録確認", title());
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(enabled(R.id.plu_btn_enter));

		// the code is edited after its lookup
		act.findViewById(R.id.plu_view_plcd)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		click(R.id.plu_btn_ten_bs);
		click(R.id.plu_btn_enter);
		assertEquals("未確定のコードです", title());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(enabled(R.id.plu_btn_enter));
	}

	@Test
	public void cancelCloses() {
		// cancel must finish the activity.
		click(R.id.plu_btn_cancel);
		assertTrue(act.isFinishing());
	}
}
