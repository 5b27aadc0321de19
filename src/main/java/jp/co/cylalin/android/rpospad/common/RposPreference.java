/*
 * Reads settings from the app's default SharedPreferences, with one static method per key that
 * returns the stored value or a built-in default. The list methods split a comma-separated string
 * and keep only tokens of a fixed length, so malformed entries are dropped without notice. When
 * reading or parsing throws, the list methods return hard-coded lists and the numeric readers keep
 * their defaults. Termno and the plain string and boolean readers do not catch.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class RposPreference {

	public static List<String> Nonplu(Context context) {
		List<String> datalist = new ArrayList<String>();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Only two-character tokens are kept. A stored value with none of them yields an empty
			// list, because the fallback runs only when an exception is thrown.
			String _nonplu = pref.getString("nonplu", "02");
			StringTokenizer st = new StringTokenizer(_nonplu, ",");
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				if (tmp.length() == 2)
					datalist.add(tmp);
			}
		} catch (Exception ex) {
			datalist.add("02");
		}
		return datalist;
	}

	public static List<String> Bookplu(Context context) {
		List<String> datalist = new ArrayList<String>();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// The bookplu setting is shared with EtcMagazineplu: this method drops 49102, and that
			// one keeps only 49102. With the default string this method yields 49108, 49101 and
			// 49100.
			String _bookplu = pref.getString("bookplu", "49108,49102,49101,49100");
			StringTokenizer st = new StringTokenizer(_bookplu, ",");
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				if (tmp.length() == 5 && !tmp.equals("49102"))
					datalist.add(tmp);
			}
		} catch (Exception ex) {
			datalist.add("49108");
			datalist.add("49101");
			datalist.add("49100");
		}
		return datalist;
	}

	public static List<String> EtcMagazineplu(Context context) {
		List<String> datalist = new ArrayList<String>();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Reads the same bookplu key as Bookplu but keeps only 49102. The default yields a
			// one-element list, and a setting without 49102 yields an empty one.
			String _bookplu = pref.getString("bookplu", "49108,49102,49101,49100");
			StringTokenizer st = new StringTokenizer(_bookplu, ",");
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				if (tmp.length() == 5 && tmp.equals("49102"))
					datalist.add(tmp);
			}
		} catch (Exception ex) {
			datalist.add("49102");
		}
		return datalist;
	}

	public static List<String> Specialplu(Context context) {
		List<String> datalist = new ArrayList<String>();
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Keeps three-character tokens; the list in the catch block equals what the default
			// string produces.
			String _specialplu = pref.getString("specialplu", "002,003,004,006,007,008");
			StringTokenizer st = new StringTokenizer(_specialplu, ",");
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				if (tmp.length() == 3)
					datalist.add(tmp);
			}
		} catch (Exception ex) {
			datalist.add("002");
			datalist.add("003");
			datalist.add("004");
			datalist.add("006");
			datalist.add("007");
			datalist.add("008");
		}
		return datalist;
	}

	public static int Textsize(Context context) {
		int result = 24;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String _txtsz = pref.getString("font", "24");
			// A non-numeric font value leaves the default of 24.
			result = Integer.parseInt(_txtsz);
		} catch (Exception ex) {
		}
		return result;
	}

	public static int Tenkey(Context context) {
		int result = 0;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String _tenkey = pref.getString("tenkey", "0");
			// A non-numeric tenkey value leaves the default of 0.
			result = Integer.parseInt(_tenkey);
		} catch (Exception ex) {
		}
		return result;
	}

	public static String Termno(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String tmp = pref.getString("termno", "01");
		// Normalizes the value to at least two digits, so 1 becomes 01 and 123 stays 123. A
		// non-numeric value throws NumberFormatException, which is not caught here.
		String result = String.format("%02d", Integer.parseInt(tmp));
		return result;
	}

	public static String Address(Context context) {
		String result = "";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		result = pref.getString("address", "");
		return result;
	}

	public static String Uri(Context context) {
		String result = "";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		result = pref.getString("uri", "/service/RposModule");
		return result;
	}

	public static int Port(Context context) {
		int result = 80;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Any parse or type error falls back to port 80.
			result = Integer.parseInt(pref.getString("port", "80"));
		} catch (Exception ex) {
			result = 80;
		}
		return result;
	}

	public static boolean Camera(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = pref.getBoolean("camera", false);
		return result;
	}

	public static boolean Touch(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = pref.getBoolean("touch", false);
		return result;
	}

	public static boolean Master(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = pref.getBoolean("master", false);
		return result;
	}

	public static boolean Encrypt(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = pref.getBoolean("encrypt", false);
		return result;
	}
	public static boolean DebugMode(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = pref.getBoolean("debugmode", false);
		return result;
	}
}
