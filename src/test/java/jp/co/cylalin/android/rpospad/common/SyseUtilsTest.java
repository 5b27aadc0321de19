/*
 * Compares each SyseUtils helper's output with an exact expected string, number or byte run, and
 * the tests share no state. Dates start from one fixed calendar moment. Fixed-width results are
 * decoded in the charset they were encoded with. Encryption is checked by shape and round trip,
 * not against a fixed ciphertext.
 */
package jp.co.cylalin.android.rpospad.common;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SyseUtils conversions that no screen test takes: dates, times, prices, fixed widths, encryption. */
@RunWith(RobolectricTestRunner.class)
public class SyseUtilsTest {

	@Test
	public void dateConversions() {
		// Calendar months are 0-based, so MARCH is 2 and the fields read 2026-03-05 14:07:09.
		Calendar cal = new GregorianCalendar(2026, Calendar.MARCH, 5, 14, 7, 9);
		assertEquals("2026-03-05", SyseUtils.convDateSqlFormat(cal, "%04d-%02d-%02d"));
		// the month comes 0-based, as a date picker gives it
		assertEquals("20260305", SyseUtils.convDateSqlFormat(2026, 2, 5, "%04d%02d%02d"));
		assertEquals("2026/03/05 14:07:09", SyseUtils.convCalendarDatetime(cal, "%04d/%02d/%02d %02d:%02d:%02d"));
		assertEquals("14:07:09", SyseUtils.convCalendarTime(cal, "%02d:%02d:%02d"));
		// a null format gives yyyy-MM-dd
		assertEquals("2026-03-05", SyseUtils.convDateSqlFormat(cal.getTime(), null));
		assertEquals("2026年03月05日", SyseUtils.convDateSqlFormat(SyseUtils.StringToDate("2026-03-05"), SyseUtils.JAVA_SQL_DATEFORMATJP));
		assertEquals("2026-03-05", SyseUtils.convDateSqlFormat(SyseUtils.StringToDate("20260305"), "yyyy-MM-dd"));
		assertEquals("20260305", SyseUtils.convDateSqlFormat(SyseUtils.fromDatePickerDialogDate(2026, 2, 5), "yyyyMMdd"));
		int[] y = new int[1], m = new int[1], d = new int[1];
		// DateSeparateYYYYMMDD fills one-element arrays and gives the month 0-based, so March
		// comes back as 2.
		assertTrue(SyseUtils.DateSeparateYYYYMMDD(cal.getTime(), y, m, d));
		assertEquals("2026 2 5", y[0] + " " + m[0] + " " + d[0]);
		// an unreadable string gives the epoch day
		assertEquals(0L, SyseUtils.convDateSqlFormat("2026/03/05").getTime());
	}

	@Test
	public void timeConversions() {
		assertEquals("09:30:05", SyseUtils.convTimeFormat("093005", SyseUtils.JAVA_SQL_TIMEFORMAT));
		assertEquals("23時59分00秒", SyseUtils.convTimeFormat(235900, SyseUtils.JAVA_SQL_TIMEFORMATJP));
		// The int overload pads to six digits, so 107 is read as 00:01:07.
		assertEquals("000107", SyseUtils.convTimeFormat(107, SyseUtils.JAVA_SQL_TIMEFORMAT6));
		assertEquals("", SyseUtils.convTimeFormat(107, "HH-mm"));
	}

	@Test
	public void priceFormat() {
		// The first flag adds the yen sign and the second adds the thousands commas.
		assertEquals("￥1,234,567", SyseUtils.formatPrice(1234567, true, true));
		assertEquals("100,000", SyseUtils.formatPrice(100000L, false, true));
		assertEquals("999", SyseUtils.formatPrice("999", false, true));
		assertEquals("￥1234", SyseUtils.formatPrice(1234, true, false));
		// the minus sign is not a digit: no comma after it
		assertEquals("-100", SyseUtils.formatPrice(-100, false, true));
		// The yen sign goes before the minus, and the commas group only the digits.
		assertEquals("￥-123,456", SyseUtils.formatPrice(-123456L, true, true));
	}

	@Test
	public void numericStrings() {
		assertTrue(SyseUtils.isNumeric("4571234500018"));
		assertTrue(SyseUtils.isNumeric("00201"));
		assertFalse(SyseUtils.isNumeric("4571-23"));
		assertFalse(SyseUtils.isNumeric(""));
	}

	@Test
	public void fixedWidthStrings() throws Exception {
		// Width counts bytes: short text is padded with spaces on the right, and long text is cut
		// to the width.
		assertEquals("AB   ", new String(SyseUtils.formatStringL("AB", 5, "US-ASCII"), "US-ASCII"));
		assertEquals("ABCDE", new String(SyseUtils.formatStringL("ABCDEFG", 5, "US-ASCII"), "US-ASCII"));
		assertEquals("あ  ", new String(SyseUtils.formatStringL("あ", 4, "Shift_JIS"), "Shift_JIS"));
		assertEquals("AB   ", new String(SyseUtils.formatString("AB", 5, "US-ASCII", SyseUtils.LayoutDirection.LEFT), "US-ASCII"));
		assertEquals("   AB", new String(SyseUtils.formatString("AB", 5, "US-ASCII", SyseUtils.LayoutDirection.RIGHT), "US-ASCII"));
		// RIGHT pads on the left, yet a cut still keeps the first bytes.
		assertEquals("ABC", new String(SyseUtils.formatString("ABCDEFG", 3, "US-ASCII", SyseUtils.LayoutDirection.RIGHT), "US-ASCII"));
		// a cut inside a two-byte character leaves a blank in its place
		assertEquals("Aあ ", new String(SyseUtils.formatStringL("Aあいう", 4, "Shift_JIS"), "Shift_JIS"));
		// A is byte 1 and あ takes bytes 2 and 3; い would need bytes 4 and 5, so byte 4 becomes a
		// space.
		assertEquals("Aあ ", new String(SyseUtils.formatString("Aあいう", 4, "Shift_JIS", SyseUtils.LayoutDirection.LEFT), "Shift_JIS"));
	}

	@Test
	public void encryptDecryptRoundTrip() {
		String enc = SyseUtils.encrypt("1001");
		// 32 upper-case hex digits encode 16 bytes, and enc doubles as the failure message.
		assertTrue(enc, enc.matches("[0-9A-F]{32}"));
		assertEquals("1001", SyseUtils.decrypt(enc));
		assertEquals("パスワード1234567890", SyseUtils.decrypt(SyseUtils.encrypt("パスワード1234567890")));
		// Hex that does not decrypt gives an empty string, not an exception.
		assertEquals("", SyseUtils.decrypt("00FF"));
		// toHex writes upper case and fromHex reads lower case: A is 41 and J is 4A.
		assertEquals("414A", SyseUtils.toHex("AJ"));
		assertEquals("AJ", SyseUtils.fromHex("414a"));
	}
}
