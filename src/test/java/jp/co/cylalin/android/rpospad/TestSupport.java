package jp.co.cylalin.android.rpospad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rposmodule.RposModuleServer;

/** Shared steps of the tests: the stand-in server, the settings, waiting for answers, dialogs. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts a fresh stand-in on a free port and points the app's settings at it. */
	public static RposModuleServer startServer() throws Exception {
		RposModuleServer server = new RposModuleServer(Path.of("stubs/rposmodule/rposmodule-data.txt"));
		server.start(0);
		prefs().putString("address", "127.0.0.1").putString("port", String.valueOf(server.port())).commit();
		return server;
	}

	/** The intent that opens a screen as Act_index does, with the session GUID and staff code 1001. */
	public static Intent screen(Class<? extends Activity> type, String guid) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("GUID", guid).putExtra("TACD", "1001");
	}

	public static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Logs staff 1001 in at the stand-in and returns the session GUID. */
	public static String login(RposModuleServer server) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/service/RposModule")
				.openConnection();
		con.setDoOutput(true);
		try (OutputStream os = con.getOutputStream()) {
			os.write("<SeRPC><serviceLogin><Value>1001</Value><Value>1234</Value></serviceLogin></SeRPC>"
					.getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<Guid>(.*?)</Guid>").matcher(answer);
		if (!m.find()) {
			fail("no GUID in " + answer);
		}
		return m.group(1);
	}

	/** Runs the main looper until the condition holds (a request thread posts its answer there). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	/** The message of the latest dialog (MsgBox and the error boxes). */
	public static String dialogMessage() {
		return String.valueOf(shadowOf(latestDialog()).getMessage());
	}

	/** Types digits on the latest ten-key dialog (its keys have ids 1 to 10, 10 being 0) and presses OK. */
	public static void tenkeyDialog(String digits) {
		AlertDialog dialog = latestDialog();
		for (char c : digits.toCharArray()) {
			View key = dialog.findViewById(c == '0' ? 10 : c - '0');
			assertNotNull("no key " + c, key);
			key.performClick();
		}
		pressDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps a date view, checks that its picker opens on the date the view shows, sets y/m/d and presses OK. */
	public static void pickDate(Activity act, int viewId, int year, int month, int day) {
		View view = act.findViewById(viewId);
		assertTrue("disabled: " + view, view.isEnabled());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker shown = dialog.getDatePicker();
		assertEquals(((TextView) view).getText().toString().substring(0, 11),
				String.format("%04d年%02d月%02d日", shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth()));
		shown.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the latest dialog and runs what it posted. */
	public static void pressDialog(int which) {
		latestDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final String[] KEYS = { "0", "left_upper", "mid_upper", "right_upper", "left_center",
			"mid_center", "right_center", "left_lower", "mid_lower", "right_lower", "dot" };

	/** Presses a screen's own ten-key buttons (ids prefix + 0, left_upper, ..., dot) by their labels. */
	public static void pressKeys(Activity act, String prefix, String text) {
		for (char c : text.toCharArray()) {
			Button key = null;
			for (String name : KEYS) {
				Button b = act.findViewById(act.getResources().getIdentifier(prefix + name, "id", act.getPackageName()));
				if (key == null && b != null && b.getText().toString().equals(String.valueOf(c))) {
					key = b;
				}
			}
			assertNotNull("no key " + c, key);
			assertTrue("disabled key " + c, key.isEnabled());
			key.performClick();
		}
	}

	/** True when the view has a click listener set (onCreate swallows its exceptions). */
	public static boolean wired(View view) {
		return view != null && shadowOf(view).getOnClickListener() != null;
	}
}
