/*
 * Drives the start menu activity: its buttons and their listeners, master-only buttons that follow
 * the master preference, and the two-step ten-key login (staff code, then password) that opens the
 * chosen screen with GUID and TACD extras. It also covers encrypted login, a refused password, the
 * ten-key layout preference, logout with its confirmation, and the settings screen with its keys.
 * Login state lives in the static RposSys fields currentGuid, currentTacd and userName. setUp
 * blanks them before every test, so a session from one test cannot decide the next.
 */
package jp.co.cylalin.android.rpospad;

import static jp.co.cylalin.android.rpospad.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.cylalin.android.rpospad.common.RposSys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rposmodule.RposModuleServer;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
	private RposModuleServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		// These statics outlive each activity, so they are reset here for every test.
		RposSys.currentGuid = "";
		RposSys.currentTacd = "";
		RposSys.userName = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Act_index start() {
		return Robolectric.buildActivity(Act_index.class).setup().get();
	}

	@Test
	public void startsWithItsButtonsAndHidesMasterScreensWithoutMaster() {
		Act_index act = start();
		for (int id : new int[] { R.id.index_btn_hacyu, R.id.index_btn_tana, R.id.index_btn_plu,
				R.id.index_btn_toku, R.id.index_btn_preference, R.id.index_btn_logout }) {
			// wired checks that each menu button has a listener attached.
			assertTrue(wired(act.findViewById(id)));
		}
		assertNotNull(act.findViewById(R.id.index_user_name));
		// With the master preference unset, the item master and bargain buttons start invisible.
		// Once it is committed, a rebuilt activity shows them.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.index_btn_plu).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.index_btn_toku).getVisibility());

		prefs().putBoolean("master", true).commit();
		act = start();
		assertEquals(View.VISIBLE, act.findViewById(R.id.index_btn_plu).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.index_btn_toku).getVisibility());
	}

	@Test
	public void loginOpensTheChosenScreenWithItsExtras() {
		Act_index act = start();
		act.findViewById(R.id.index_btn_tana).performClick();
		// The first ten-key box takes the staff code and the second takes the password. The login
		// answer comes back later, hence the wait on a started activity.
		tenkeyDialog("1001");
		tenkeyDialog("1234");
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);

		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_tana.class.getName(), started.getComponent().getClassName());
		// The GUID extra is the session now held in RposSys, and the next assertion rules out an
		// empty one.
		assertEquals(RposSys.currentGuid, started.getStringExtra("GUID"));
		assertFalse(RposSys.currentGuid.isEmpty());
		assertEquals("1001", started.getStringExtra("TACD"));
		assertEquals("山田太郎", ((TextView) act.findViewById(R.id.index_user_name)).getText().toString());
		assertTrue(act.findViewById(R.id.index_btn_logout).isEnabled());

		// logged in: the next screen opens without asking again
		act.findViewById(R.id.index_btn_hacyu).performClick();
		// Already logged in, the order screen starts with no dialog and no wait.
		started = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_hacyu.class.getName(), started.getComponent().getClassName());
		assertEquals("1001", started.getStringExtra("TACD"));
	}

	@Test
	public void encryptedLoginIsAccepted() {
		// With the encrypt preference on, the login still succeeds, and the second user's name is
		// stored.
		prefs().putBoolean("encrypt", true).commit();
		Act_index act = start();
		act.findViewById(R.id.index_btn_hacyu).performClick();
		tenkeyDialog("1002");
		tenkeyDialog("5678");
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals("佐藤花子", RposSys.userName);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
		Act_index act = start();
		act.findViewById(R.id.index_btn_hacyu).performClick();
		tenkeyDialog("1001");
		tenkeyDialog("9999");
		// The wait ends when the refused login's message appears. The session stays empty, no
		// screen starts, and logout stays disabled.
		waitFor(() -> dialogMessage().contains("パスワードが違います"));
		assertEquals("", RposSys.currentGuid);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.findViewById(R.id.index_btn_logout).isEnabled());
	}

	@Test
	public void tenkeySettingPutsSevenEightNineOnTopOfBothLoginKeypads() {
		prefs().putString("tenkey", "1").commit();
		Act_index act = start();
		act.findViewById(R.id.index_btn_hacyu).performClick();
		// Checked on the staff-code keypad and again on the password keypad that follows it.
		assertSevenRowAboveOneRow();
		tenkeyDialog("1001");
		assertSevenRowAboveOneRow();
	}

	private static void assertSevenRowAboveOneRow() {
		// The digit keys are found by the ids 7 and 1. Three parents up from a key is the
		// container of the keypad's rows, and two up is the row holding that key.
		View seven = latestDialog().findViewById(7), one = latestDialog().findViewById(1);
		ViewGroup rows = (ViewGroup) seven.getParent().getParent().getParent();
		// The row holding 7 must come before the row holding 1 among the container's children.
		assertTrue(rows.indexOfChild((View) seven.getParent().getParent()) < rows.indexOfChild((View) one.getParent().getParent()));
	}

	@Test
	public void logoutAsksThenClearsTheSession() {
		Act_index act = start();
		act.findViewById(R.id.index_btn_hacyu).performClick();
		tenkeyDialog("1001");
		tenkeyDialog("1234");
		// Waits for the session to be set before trying logout.
		waitFor(() -> !RposSys.currentGuid.isEmpty());

		Button logout = act.findViewById(R.id.index_btn_logout);
		logout.performClick();
		assertEquals("ログアウトしますか？", dialogMessage());
		// Logout only asks at first. Confirming clears the session and the name, and disables the
		// logout button.
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", RposSys.currentGuid);
		assertEquals("", ((TextView) act.findViewById(R.id.index_user_name)).getText().toString());
		assertFalse(logout.isEnabled());
	}

	@Test
	public void settingsButtonOpensPreferencesWithTheirKeys() {
		Act_index act = start();
		act.findViewById(R.id.index_btn_preference).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_preference.class.getName(), started.getComponent().getClassName());

		// The preference activity is built from the very intent the menu started, and its keys are
		// looked up in it.
		Act_preference pref = Robolectric.buildActivity(Act_preference.class, started).setup().get();
		for (String key : new String[] { "termno", "camera", "cameraapri", "scan", "frame" }) {
			assertNotNull(key, pref.findPreference(key));
		}
		// frame depends on camera.
		assertEquals("camera", pref.findPreference("frame").getDependency());
	}
}
