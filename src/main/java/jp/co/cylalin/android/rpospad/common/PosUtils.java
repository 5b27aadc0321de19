/*
 * Validates and derives barcode data, reads rows out of a cursor and picks a dated panel file.
 * cdMod10w3 computes a modulus-10, weight-3 check digit from a 13-digit form. chkJanKind sorts a
 * code by prefix against three caller-supplied prefix lists and falls back to that check digit for
 * ordinary codes. makeMapListFromCursor copies two cursor columns into maps, and
 * isValidPanelSettingExists finds the panel file whose embedded date range covers a given day.
 * Errors are mostly caught and printed, and show up as false, 0 or an empty string.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosUtils {
	public static final String SCAN_ACTIVITY = "jp.co.cylalin.android.posscanner";
	public static final String SCAN_ACTIVITY_CLASS = "jp.co.cylalin.android.posscanner.PosScanner";
	public static final String PRINT_SERVICE = "jp.co.cylalin.android.posprintservice";
	public static final String PRINT_SERVICE_CLASS = "jp.co.cylalin.android.posprintservice.PosPrintService";
	public static final String KEY_MACADDRESS = "mac_address";
	public static final String KEY_PRINTDATA = "print_data";
	public static final String KEY_LOGO = "logoname";
	public static final String KEY_KIND = "kind";
	public static final String KEY_LEFT = "key_left";
	public static final String KEY_RIGHT = "key_right";
	public static final String KEY_DEBUG = "debug";
	
	/**
	 * Matches names of the form panel-<8 digits>-<8 digits>.xml. Group 1 is the start day and
	 * group 2 the end day, and both are compared below as yyyyMMdd integers.
	 */
	public static final String FILE_PANEL_MASK = "^panel\\-([0-9]{8})\\-([0-9]{8})\\.xml";
	
	/**
	 * チェックデジットの生成
	 * Mod10・ウエイト3
	 */
	public static int cdMod10w3(long val) {
		// The value is zero-padded to 13 digits and only the first 12 are weighted, so callers
		// pass the full 13-digit code and its last digit is ignored. A 12-digit number would be
		// shifted right by one place.
		String wval = String.format("%013d", val);
		int result = 0;
		if (wval.length() < 12) {
			return -1;
		}
		try {
			int wsum = 0;
			int i = 0;
			// Positions are taken in pairs, with the even index counted once and the odd index
			// three times. For 490123456789 the sum is 4+27+0+3+2+9+4+15+6+21+8+27 = 126.
			while(i < 12) {
				int ptr = wsum + Integer.valueOf(wval.substring(i, i + 1));
				wsum = ptr + (Integer.valueOf(wval.substring(i + 1, i + 2)) * 3);
				Log.d(String.format("ord%d", i), String.format("%d - %d", ptr, wsum));
				i = i + 2;
			}
			// For an integer sum, adding 0.9 before floor rounds up to the next multiple of ten. A
			// sum of 126 gives 130, so the digit is 4; a sum of 120 stays 120 and gives 0.
			Double csum = Math.floor(((double) wsum / 10.0) + 0.9) * 10.0;
			Log.d("newChkDigit", String.format("%d", csum.intValue()));
			result = (csum.intValue() - wsum ) % 10;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The text is parsed as a long before delegating, so a non-numeric string throws
	 * NumberFormatException to the caller. The empty-string branch follows only a negative result.
	 */
	public static String cdMod10w3(String val) {
		int result = cdMod10w3(Long.valueOf(val));
		if (result < 0)
			return "";
		else
			return String.valueOf(result);
	}
	/**
	 * JANコードの妥当性チェック
	 */
	public static boolean chkJanKind(String val, List<String> bookplus, List<String> magazineplus, List<String> specialplus) {
		return chkJanKind(val, bookplus, magazineplus, specialplus, val, 0);
	}
	/**
	 * Returns true only if no exception occurs and no rule rejects the code. Null, too-short or
	 * non-numeric input ends in the catch and yields false.
	 */
	public static boolean chkJanKind(String val, List<String> bookplus, List<String> magazineplus, List<String> specialplus, String oval, int kubun) {
		boolean result = false;
		try {
			String lval = "";
			// An 8-digit code is left-padded with five zeros so the 13-position substrings below
			// apply; for example, 49012345 becomes 0000049012345.
			if (val.length() == 8) {
				lval = "00000" + val;
				oval = "00000" + oval; 
			} else {
				lval = val;
			}
			// Only the first two characters are compared with the bookplus entries, and positions
			// 7 to 12 must be zero. This branch does not verify the check digit.
			if (bookplus.contains(lval.substring(0, 2))) {
				if (!lval.substring(7, 13).equals("000000")) {
					return false;
				}
				// 数値でなければ例外となり false を返す
				Integer.valueOf(lval.substring(7, 12));
			} else if (magazineplus.contains(lval.substring(0, 5))) {
				// For a five-character magazineplus prefix, positions 8 to 12 must be zero, and
				// the check digit is not verified.
				if (!lval.substring(8, 13).equals("00000")) {
					return false;
				}
			} else {
				if (specialplus.size() != 0) {
					boolean specflg = false;
					// A code that starts with any specialplus entry skips the check-digit test. An
					// entry longer than the code throws, which makes the result false.
					for (String pluCode : specialplus) {
						if (lval.substring(0, pluCode.length()).equals(pluCode)) {
							specflg = true;
							break;
						}
					}
					if (specflg) {
						lval = "0" + lval.substring(1, 13);
					} else {
						// Ordinary codes must end with the digit that cdMod10w3 computes from
						// their first 12 positions.
						if (lval.substring(12, 13).equals(PosUtils.cdMod10w3(lval)) == false) {
							return false;
						}
					}
				} else {
					if (lval.substring(12, 13).equals(PosUtils.cdMod10w3(lval)) == false) {
						return false;
					}
				}
			}
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns false for a null or empty cursor. Otherwise it adds one map per row, with column 0
	 * as text and column 5 as description, so the cursor needs at least six columns. If a row
	 * fails, the maps already added stay in dstList and false is returned.
	 */
	public static boolean makeMapListFromCursor(Context context, ArrayList<HashMap<String, Object>> dstList, Cursor srcCursor) {
		ArrayList<String> tokenList = new ArrayList<String>();
		boolean result = false;
		
		if (srcCursor == null || srcCursor.getCount() == 0) {
			return false;
		}
		try {			
			srcCursor.moveToFirst();
			// moveToNext past the last row sets the position to getCount, which ends the loop.
			while (srcCursor.getPosition() < srcCursor.getCount()) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("text", srcCursor.getString(0));
				item.put("description", srcCursor.getString(5));
				dstList.add(item);
				srcCursor.moveToNext();
			}
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the name of the first listed file whose inclusive start-to-end range contains
	 * today's yyyyMMdd value. It returns an empty string when no file matches or no list comes
	 * back.
	 */
	public static String isValidPanelSettingExists(Context context, String dirPath, Date today) {
		String result = "";
		String[] files = FilesUtil.filesEnum(context.getPackageName(), dirPath, FILE_PANEL_MASK);
		
		if (files != null) {
			int intDay = Integer.valueOf(SyseUtils.convDateSqlFormat(today, "yyyyMMdd"));
			for (String file : files) {
				String srStart = "";
				String srFinis = "";
				Pattern p = Pattern.compile(FILE_PANEL_MASK);
				Matcher m = p.matcher(file);
				try {
					m.matches();
					srStart = m.group(1);
					srFinis = m.group(2);
				} catch(Exception e) {
					e.printStackTrace();
				}
				if (srStart != null && srFinis != null) {
					if (Integer.valueOf(srStart) <= intDay && Integer.valueOf(srFinis) >= intDay) {
						result = file;
						break;
					}
				}
			}
		}
		return result;
	}

	
}
