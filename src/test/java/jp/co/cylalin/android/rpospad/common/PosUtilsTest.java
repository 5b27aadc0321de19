package jp.co.cylalin.android.rpospad.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.MatrixCursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PosUtils: JAN check digit and kind check, panel file lookup by date, cursor to list rows. */
@RunWith(RobolectricTestRunner.class)
public class PosUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final List<String> NONE = Collections.emptyList();

	@Test
	public void checkDigitWeighsOneAndThreeFromTheLeftOfThirteenDigits() {
		assertEquals(4, PosUtils.cdMod10w3(4901234567894L));
		assertEquals("4", PosUtils.cdMod10w3("4901234567890"));
		// a sum that is already a multiple of ten gives 0
		assertEquals("0", PosUtils.cdMod10w3("1300000000005"));
		// an 8-digit code gets the weights 3,1,... counted from the right
		assertEquals("6", PosUtils.cdMod10w3("49123450"));
	}

	@Test
	public void janKindCheck() {
		List<String> lookup = Arrays.asList("02");
		List<String> magazine = Arrays.asList("49102");
		List<String> special = Arrays.asList("002", "003");
		// plain 13- and 8-digit codes pass on their check digit
		assertTrue(PosUtils.chkJanKind("4901234567894", lookup, magazine, special));
		assertFalse(PosUtils.chkJanKind("4901234567895", lookup, magazine, special));
		assertTrue(PosUtils.chkJanKind("49123456", lookup, magazine, NONE));
		assertFalse(PosUtils.chkJanKind("49123457", lookup, magazine, NONE));
		// lookup codes need zeros from the 8th digit on, not a check digit
		assertTrue(PosUtils.chkJanKind("0212345000000", lookup, magazine, special));
		assertFalse(PosUtils.chkJanKind("0212345000010", lookup, magazine, special));
		// magazine codes need zeros from the 9th digit on
		assertTrue(PosUtils.chkJanKind("4910212300000", lookup, magazine, special));
		assertFalse(PosUtils.chkJanKind("4910212345678", lookup, magazine, special));
		// special prefixes pass whatever the last digit
		assertTrue(PosUtils.chkJanKind("0031234567891", lookup, magazine, special));
		// too short and null codes fail
		assertFalse(PosUtils.chkJanKind("4901234", lookup, magazine, special));
		assertFalse(PosUtils.chkJanKind(null, lookup, magazine, special));
	}

	@Test
	public void panelFileIsFoundByTheDateRangeInItsName() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = tmp.newFolder(context.getPackageName());
		for (String name : new String[] { "panel-20261201-20261231.xml", "panel-20270101-20270131.xml",
				"panel-20261201-20261231.txt", "xpanel-20270201-20270228.xml" }) {
			assertTrue(new File(dir, name).createNewFile());
		}
		String root = tmp.getRoot().getPath();
		assertEquals("panel-20261201-20261231.xml", PosUtils.isValidPanelSettingExists(context, root, SyseUtils.StringToDate("20261201")));
		assertEquals("panel-20261201-20261231.xml", PosUtils.isValidPanelSettingExists(context, root, SyseUtils.StringToDate("20261231")));
		assertEquals("panel-20270101-20270131.xml", PosUtils.isValidPanelSettingExists(context, root, SyseUtils.StringToDate("2027-01-01")));
		assertEquals("", PosUtils.isValidPanelSettingExists(context, root, SyseUtils.StringToDate("20270215")));
		assertEquals("", PosUtils.isValidPanelSettingExists(context, root + "/missing", SyseUtils.StringToDate("20261215")));
	}

	@Test
	public void cursorRowsBecomeTextAndDescription() {
		MatrixCursor cur = new MatrixCursor(new String[] { "plcd", "a", "b", "c", "d", "shnm" });
		cur.addRow(new Object[] { "4901234567894", 1, 2, 3, 4, "Tea" });
		cur.addRow(new Object[] { "49123456", 1, 2, 3, 4, "Milk" });
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		assertTrue(PosUtils.makeMapListFromCursor(null, list, cur));
		assertEquals(2, list.size());
		assertEquals("4901234567894", list.get(0).get("text"));
		assertEquals("Tea", list.get(0).get("description"));
		assertEquals("Milk", list.get(1).get("description"));
		assertFalse(PosUtils.makeMapListFromCursor(null, list, new MatrixCursor(new String[] { "x" })));
		assertEquals(2, list.size());
	}
}
