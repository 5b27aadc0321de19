/*
 * Shows each SyseCompo dialog on a fresh Robolectric activity and reaches it through
 * TestSupport.latestDialog or the dialog the box builds. Each test drives the dialog by setting
 * text or clicking a row, and presses its buttons with pressDialog. The selectableBox rows come
 * from PosUtils.makeMapListFromCursor, over the same cursor columns and rows the PosUtils test
 * reads.
 */
package jp.co.cylalin.android.rpospad.widget;

import static jp.co.cylalin.android.rpospad.TestSupport.latestDialog;
import static jp.co.cylalin.android.rpospad.TestSupport.pressDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cylalin.android.rpospad.R;
import jp.co.cylalin.android.rpospad.common.PosUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SyseCompo's InputBox and selectableBox show themselves and give back what was typed or chosen. */
@RunWith(RobolectricTestRunner.class)
public class SyseCompoTest {

	private Activity activity() {
		// setup runs create, start and resume, so the activity can show dialogs; each call gives a
		// new activity.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void inputBoxGivesBackWhatWasTyped() {
		int[] pressed = { 0 };
		// The constructor shows the dialog itself, and the listener keeps the pressed button.
		SyseCompo.InputBox box = new SyseCompo.InputBox(activity(), "Code", "Enter a code", "OK", "Cancel",
				(d, which) -> pressed[0] = which);
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Enter a code", String.valueOf(shadowOf(dialog).getMessage()));
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		((EditText) shadowOf(dialog).getView()).setText("4901234567894");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
		assertEquals("4901234567894", box.getText());
		// getNumber parses the text as a long, since these 13 digits are past int range.
		assertEquals(4901234567894L, box.getNumber());

		// ids: a cancel id of 0 leaves the cancel button out; text that is no number gives 0
		box = new SyseCompo.InputBox(activity(), R.string.error_diarog_title, R.string.error_code_11,
				R.string.error_diarog_btn_conf, 0, null);
		assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		((EditText) shadowOf(latestDialog()).getView()).setText("12a");
		assertEquals("12a", box.getText());
		assertEquals(0, box.getNumber());
	}

	@Test
	public void selectableBoxListsRowsAndGivesBackTheChosenOne() {
		MatrixCursor cur = new MatrixCursor(new String[] { "plcd", "a", "b", "c", "d", "shnm" });
		cur.addRow(new Object[] { "4901234567894", 1, 2, 3, 4, "Tea" });
		cur.addRow(new Object[] { "49123456", 1, 2, 3, 4, "Milk" });
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Each map's text is the plcd and its description is the shnm, which the rows show as
		// text1 and text2.
		assertTrue(PosUtils.makeMapListFromCursor(null, data, cur));

		SyseCompo.selectableBox box = new SyseCompo.selectableBox(activity(), data, "OK", "Cancel");
		int[] chosen = { -1 };
		box.setOnListItemClickListener((parent, view, position, id) -> chosen[0] = position);
		// selectableBox does not show itself: create builds the dialog, setMyObject hands it back
		// to the box, and the test shows it.
		AlertDialog dialog = box.create();
		box.setMyObject(dialog);
		dialog.show();
		// Runs the tasks that show queued on the main looper before the dialog's views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, box.getMyObject());

		ListView list = (ListView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		// getView builds row 1 straight from the adapter, without the list laying it out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("49123456", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Milk", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		// true means an item listener ran, and the one set above records position 1.
		assertTrue(shadowOf(list).performItemClick(1));
		assertEquals(1, chosen[0]);
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}
}
