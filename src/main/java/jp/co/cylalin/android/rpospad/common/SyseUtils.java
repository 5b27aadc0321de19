/*
 * Static helpers for the app. They convert between Date, Calendar, DatePicker fields and formatted
 * text, and pad or cut strings to fixed byte widths. They also format prices, ten-key input and
 * MOD10-W3 check digits, read display, package, process and firmware facts from Android, and
 * AES-encrypt text to uppercase hex and back. The class holds only constants, no mutable state,
 * and its methods call one another. The int and long formatPrice overloads funnel into the String
 * one, the public encrypt/decrypt wrap private byte-level ones plus toHex/toByte, and
 * getProperTabHeightFromTextSize relies on getAspectRate. Many methods swallow exceptions and
 * return a default such as an empty string, false or a fixed Date instead of throwing.
 */
package jp.co.cylalin.android.rpospad.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 汎用関数系
 */
public class SyseUtils {

	/**
	 * インテントキー：得意先コード
	 */
	public static final String INTENT_KEY_TACD = "TACD";

	/**
	 * インテントキー：GUID
	 */
	public static final String INTENT_KEY_GUID = "GUID";

	/**
	 * Java Sql Format 日付
	 */
	public static final String JAVA_SQL_DATEFORMAT = "yyyy-MM-dd";

	/**
	 * Java Sql Format 日付
	 */
	public static final String JAVA_SQL_DATEFORMAT8 = "yyyyMMdd";

	/**
	 * Java Sql Format 日付
	 */
	public static final String JAVA_SQL_DATEFORMATJP = "yyyy年MM月dd日";

	/**
	 * Java Sql Format 日付
	 */
	public static final String JAVA_SQL_DATEFORMATJPW = "yyyy年MM月dd日(E)";

	/**
	 * Java Sql Format 時間
	 */
	public static final String JAVA_SQL_TIMEFORMAT = "HH:mm:ss";

	/**
	 * Java Sql Format 時間
	 */
	public static final String JAVA_SQL_TIMEFORMAT6 = "HHmmss";

	/**
	 * Java Sql Format 時間
	 */
	public static final String JAVA_SQL_TIMEFORMATJP = "HH時mm分ss秒";

	/**
	 * Transformation shared by the private encrypt and decrypt; PKCS5 padding lets cleartext of
	 * any length be encrypted, and decrypting input whose padding does not check out throws, which
	 * the public wrapper turns into "".
	 */
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	private static final String KEYGEN_ALGORITHM = "AES";
	/**
	 * Digit table for appendHex: indexes 0 to 15 map to one uppercase hex character each, so toHex
	 * always emits uppercase.
	 */
	private static final String HEX = "0123456789ABCDEF";
	/**
	 * IV bytes for CBC, taken with the platform default charset; AES needs exactly 16 bytes here
	 * or Cipher.init throws and the public encrypt/decrypt return "". Both directions must use the
	 * same IV.
	 */
	private static final String CRYPT_IV = "YOUR_CRYPT_IV_16";
	/**
	 * Key bytes passed unchanged through getRawKey; their count must be an AES key length (16, 24
	 * or 32) or Cipher.init fails. Changing this or CRYPT_IV makes hex strings produced earlier
	 * impossible to decrypt.
	 */
	private static final String CRYPT_KEY = "YOUR_CRYPT_KEY16";

	 /**
     * 引数1の日付を引数2のフォーマットでSQL形式のテキストに変換する
     * @param cal 日付
     * @return SQL形式の日付
     */
	public static String convDateSqlFormat(java.util.Date in, String format) {
		// rtv stays "" for a null date or any exception before formatting.
		String rtv       = "";
		// Index 0 is unused because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
		// week[dayofweek] picks the matching Japanese weekday character.
		String[] week = {
				"",
				"日","月","火","水","木","金","土"
				};

		try{
			  if ( in == null ) {
				   return "";
			  }

			  SimpleDateFormat sdf = null;

			  if ( format == null ) {
				  sdf = new SimpleDateFormat(JAVA_SQL_DATEFORMAT);
			  } else {
				  sdf = new SimpleDateFormat(format);
			  }

			  // rtv is assigned before the format comparison below, so with a null format the
			  // yyyy-MM-dd text is still returned even though format.equals then throws and is
			  // swallowed.
			  rtv = sdf.format(in);
			  // For the weekday pattern, the locale-dependent (E) text is replaced: everything
			  // from the last "(" is cut and a Japanese weekday in parentheses appended, so the
			  // weekday does not depend on the device locale.
			  if ( format.equals(JAVA_SQL_DATEFORMATJPW) ) {
				  Calendar cal = Calendar.getInstance();
				  cal.setTime(in);
				  int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
				  rtv = rtv.substring(0, rtv.lastIndexOf("(")) + "(" + week[dayofweek] + ")";
			  }

		}catch(Exception e){
		}

		return rtv;
	}

	/**
	 * 引数1の日付を引数2のフォーマットでSQL形式のテキストに変換する
	 * @param cal 日付
	 * @return SQL形式の日付
	 */
	public static String convDateSqlFormat(java.sql.Date in, String format) {
		// java.sql.Date extends java.util.Date, so the cast only selects the overload above.
		return convDateSqlFormat((java.util.Date) in, format);
	}

	/**
	 * 引数1の日付を引数2のフォーマットでSQL形式のテキストに変換する
	 * @param cal 日付
	 * @return SQL形式の日付
	 */
	public static String convDateSqlFormat(Calendar cal, String format) {
		  String rtv       = "";

		try{
			// format must be a String.format pattern taking three integers in year, month, day
			// order, such as "%04d-%02d-%02d"; Calendar.MONTH is 0-based, so index 2 becomes month
			// 3. A null calendar or mismatched pattern yields "".
			int Year = cal.get(Calendar.YEAR);
			int Month = cal.get(Calendar.MONTH) + 1;
			int Day = cal.get(Calendar.DAY_OF_MONTH);

			rtv = String.format(format, Year, Month, Day);

		}catch(Exception e){
		}

		return rtv;
	}

	 /**
     * 引数1の日付を引数2のフォーマットでSQL形式のテキストに変換する
     * @param cal 日付
     * @return SQL形式の日付
     */
	public static String convDateSqlFormat(int nYear, int nMonth, int nDay, String format) {
		String rtv = "";

		try{

			  // nMonth is expected 0-based as DatePicker supplies it, hence the +1; format
			  // receives year, month, day in that order.
			  rtv = String.format(format, nYear, nMonth + 1, nDay);

		}catch(Exception e){
		}

		return rtv;
	}

	  /**
		 * SQLに使える日付形式から日付ユーティリティ形式へ変換
		 * @param string 日付(yyyy-mm-dd または yyyymmdd)
		 * @return 日付
		 */
	public static Date convDateSqlFormat(String str){
		  // Result when neither pattern parses: the epoch instant.
		  Date rtv = new java.sql.Date(0);
		  SimpleDateFormat sdf = new SimpleDateFormat(JAVA_SQL_DATEFORMAT);

		  try{
			// yyyy-MM-dd is tried first; text without hyphens fails it and falls through to
			// yyyyMMdd.
			rtv = sdf.parse(str);
		} catch (ParseException e) {

			sdf = new SimpleDateFormat(JAVA_SQL_DATEFORMAT8);

	         try {
				rtv = sdf.parse(str);

			} catch (ParseException e2) {
				e2.printStackTrace();
			}

		}

		return rtv;
	}

	/**
	 * CalendarからDatetimeへ変換
	 * @param cal Calendar
	 * @return Datetime
	 */
	public static String convCalendarDatetime(Calendar cal, String format){
		  String rtv       = "";

		try{
			// Fields come from the deprecated Date getters in the JVM default time zone; getYear
			// counts from 1900 and getMonth is 0-based, hence the offsets. format takes six
			// integers: year, month, day, hour, minute, second.
			int Year = cal.getTime().getYear() + 1900;
			int Month = cal.getTime().getMonth() + 1;
			int Day = cal.getTime().getDate();
			int Hour = cal.getTime().getHours();
			int Minute = cal.getTime().getMinutes();
			int Second = cal.getTime().getSeconds();

			rtv = String.format(format, Year, Month, Day, Hour, Minute, Second);

		}catch(Exception e){
		}

		return rtv;
	}

	/**
	 * CalendarからTimeへ変換
	 * @param cal カレンダ
	 * @return Datetime
	 */
	public static String convCalendarTime(Calendar cal, String format){
		  String rtv       = "";

		try{
			// format receives three integers, hour (0 to 23), minute and second; the date part is
			// ignored.
			int Hour = cal.getTime().getHours();
			int Minute = cal.getTime().getMinutes();
			int Second = cal.getTime().getSeconds();

			rtv = String.format(format, Hour, Minute, Second);

		}catch(Exception e){
		}

		return rtv;
	}

	/**
	 * 本日の日付を取得
	 * @return
	 */
	public static Date getTodayDate() {
		// Whatever calendar system this locale selects, getTime returns the current instant, so
		// the result is simply "now".
		Calendar cal = Calendar.getInstance(new Locale("ja", "JP", "JP"));      //ロケール指定
		Date rtv = null;

		try{
			rtv = cal.getTime();

			return rtv;
		}catch(Exception e){
		}

		return rtv;
	}

	/**
	 * 日付を年月日に分解する。
	 * @param dat 日付
	 * @param pYear 年（[0]に西暦年）
	 * @param pMonth 月（[0]に0～11）
	 * @param pDay 日（[0]に日）
	 * @return 分解できたか
	 */
	@SuppressWarnings("deprecation")
	public static boolean DateSeparateYYYYMMDD(Date dat, int[] pYear, int[] pMonth, int[] pDay) {
		boolean rtv = false;

		try{
			// Results go out through the first slot of each array, with month left 0-based to
			// match DatePicker. A null date, or a null or empty array, makes this return false,
			// possibly after earlier slots were written.
			pYear[0] = dat.getYear() + 1900;
			pMonth[0] = dat.getMonth();
			pDay[0] = dat.getDate();
			rtv = true;

		}catch(Exception e){
		}

		return rtv;
	}

	/**
	 * 文字列から日付に変換
	 * @param str 日付文字列 ("yyyy-MM-dd" または "yyyyMMdd")
	 * @return 日付
	 */
	public static Date StringToDate(String str){
		  // Default result is the current time, kept when neither pattern parses; unlike
		  // convDateSqlFormat(String), the first attempt catches every exception, not only
		  // ParseException.
		  Date rtv = new Date();
		  SimpleDateFormat sdf = new SimpleDateFormat(JAVA_SQL_DATEFORMAT);

		  try{
		    rtv = sdf.parse(str);
		} catch (Exception e) {
			sdf = new SimpleDateFormat(JAVA_SQL_DATEFORMAT8);

	         try {
				rtv = sdf.parse(str);

			} catch (ParseException e2) {
				e2.printStackTrace();
			}
		}

		return rtv;
	}

	/**
	 * DtaePickerDialogの日付を設定する
	 * @param dpKaisyuDate
	 * @param date
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean setDateToDatePickerDialog(DatePickerDialog dpKaisyuDate, Date date) {
		boolean rtv = false;

		try{
			// Converts to DatePicker's convention of full year and 0-based month; a null dialog or
			// date returns false.
			dpKaisyuDate.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
			rtv = true;

		}catch(Exception e){
		}

		return rtv;
	}

	/**
	 * DtaePickerDialogから日付に変換
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	public static Date fromDatePickerDialogDate(int year, int monthOfYear, int dayOfMonth) {
		Date rtv = null;

        // getInstance starts at the current moment and set replaces only year, month and day, so
        // the returned Date carries the present time of day and milliseconds. monthOfYear is
        // 0-based as DatePicker reports it.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        rtv = cal.getTime();

        return rtv;
	}

	/**
     * 時刻のテキストを変換する
     * @param time 時間(6桁数値HHMMSS)
     * @param format フォーマット
     */
	public static String convTimeFormat(String time, String format) {
		// parseInt sits outside the int overload's try, so non-numeric text throws
		// NumberFormatException to the caller.
		return convTimeFormat(Integer.parseInt(time), format);
	}

	/**
     * 時刻のテキストを変換する
     * @param time 時間(6桁数値HHMMSS)
     * @param format フォーマット
     */
	public static String convTimeFormat(int time, String format) {
		String rtv = "";

		try {
			int Second = 0;
			int Minute = 0;
			int Hour = 0;

			// Splits the HHMMSS integer arithmetically: for 93015, Second is 15, Minute 93000 %
			// 10000 = 3000, Hour (93015-3000-15)/10000 = 9, then Minute 3000/100 = 30, giving
			// "09:30:15" for HH:mm:ss.
			Second = time % 100;	//SSの抽出
			Minute = ((time - Second) % 10000);	//MMSSの抽出
			Hour = (int)Math.floor((time - Minute - Second) / 10000);	//HHの抽出
			Minute = (int)Math.floor(Minute / 100);

			// Only this class's three time constants are recognised, compared by value; any other
			// format returns "".
			if (format.equals(SyseUtils.JAVA_SQL_TIMEFORMAT)) {
				rtv = String.format("%02d:%02d:%02d", Hour, Minute, Second);
			} else if (format.equals(SyseUtils.JAVA_SQL_TIMEFORMAT6)) {
				rtv = String.format("%02d%02d%02d", Hour, Minute, Second);
			} else if (format.equals(SyseUtils.JAVA_SQL_TIMEFORMATJP)) {
				rtv = String.format("%02d時%02d分%02d秒", Hour, Minute, Second);
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return rtv;
	}

	/**
	 * 数字列文字列を判別する
	 * @param s 判別対象の文字列
	 * @return true - 数字文字列/false - 数字文字列以外
	 */
	public static boolean isNumeric(String s){
        boolean ret  = false;
        Byte value;

        try {
            int length = s.length();

            // An empty string stays false; null throws in length() and is swallowed, also giving
            // false.
            if ( length != 0 ){
                for ( int i = 0; i < length; i++ ){

                    // Each character is encoded alone in US-ASCII; non-ASCII characters become '?'
                    // (0x3F) and fail the '0' to '9' range check below, as do signs and decimal
                    // points.
                    value = s.substring(i, i+1).getBytes("US-ASCII")[0];

                    if ( value < 0x30 || value > 0x39 ) {
                        return ret;
                    }

                }

                ret = true;
            }

          } catch ( Exception e ) {

          }

        return ret;

	}

	/**
	 * 金額の3桁区切りをする
	 * @param price 表記対象の金額
	 * @param flg_enAmark -true - ￥あり(円)
	 * @param flg_comma -true - 3桁区切りあり
	 * @return 3桁区切りした金額
	 */
	public static String formatPrice(int price, boolean flg_enAmark, boolean flg_comma){
		return formatPrice(String.valueOf(price), flg_enAmark, flg_comma);
	}

	/**
	 * 金額の3桁区切りをする
	 * @param price 表記対象の金額
	 * @param flg_enAmark -true - ￥あり(円)
	 * @param flg_comma -true - 3桁区切りあり
	 * @return 3桁区切りした金額
	 */
	public static String formatPrice(long price, boolean flg_enAmark, boolean flg_comma){
		return formatPrice(String.valueOf(price), flg_enAmark, flg_comma);
	}

	/**
	 * 金額の3桁区切りをする
	 * @param price 表記対象の金額
	 * @param flg_enAmark -true - ￥あり(円)
	 * @param flg_comma -true - 3桁区切りあり
	 * @return 3桁区切りした金額
	 */
	public static String formatPrice(String price, boolean flg_enAmark, boolean flg_comma){
        String tmp = "";
        int k;

        try{
            if ( flg_comma ) {
            	k = price.length();
                for (int i=1; i<=k; i++) {
                	int j = k - i;
                    // j counts the characters still to the right of position i-1, and a comma
                    // follows this character when j is a positive multiple of 3. For "1234567",
                    // commas follow '1' (j=6) and '4' (j=3), giving "1,234,567". The '-' test
                    // keeps "-123" from becoming "-,123".
                    if ( ( j % 3 == 0 ) && (j >= 3) && price.charAt(i-1) != '-' ) {
                    	tmp += price.substring(i-1, i) + ",";
                    }
                    else {
                    	tmp += price.substring(i-1, i);
                    }
                }
                price = tmp;
            }
        }catch(Exception e){
        	e.printStackTrace();
        }

		// The full-width yen sign is prefixed after grouping, e.g. "￥1,234".
		return (flg_enAmark) ? "￥" + price : price;
	}

	/**
	 * 後ろに半角空白を追加しMax値までの文字数とする
	 * @param str 元データ
	 * @param max 最大値(半角数)
	 * @param charset 文字コード
	 * @return 変更後バイト型
	 * @throws UnsupportedEncodingException
	 */
    public static byte[] formatStringL(String str, int max, String charset) throws UnsupportedEncodingException {
        // An unsupported charset throws here, outside the try, so the exception reaches the
        // caller; later failures return these unmodified bytes.
        byte[] org = str.getBytes(charset);

        try{
			byte[] bt = str.getBytes(charset);
			byte newstr = " ".getBytes(charset)[0];
            boolean flg = false;

			// Shorter input is padded at the end with the charset's space byte up to exactly max
			// bytes.
			if ( bt.length < max ) {
				//設定した半角数の最大値に満たない場合

	            Byte[] c = new Byte[max - bt.length];
	            for (int i = 0; i < c.length; i++ ) {
	                c[i] = newstr;
	            }

	            byte[] ret = new byte[bt.length + c.length];

	            for ( int i = 0; i < bt.length; i++ ) {
	                ret[i] = bt[i];
	            }

	            for ( int i = 0; i < c.length; i++ ) {
	                ret[i + bt.length] = c[i];
	            }

	            return ret;

			} else {

				//設定した半角数の最大値と同等、または超える場合
	            if ( charset.toUpperCase().equals("SHIFT_JIS") ) {
	            	// Only a charset name equal to SHIFT_JIS ignoring case gets this guard. Bytes
	            	// 0x81–0x9F and 0xE0–0xEF at max-1 are Shift_JIS lead bytes; if a trail byte
	            	// follows, cutting at max would leave half a character, so that byte becomes a
	            	// space. For max 5 over a b L1 T1 L2 T2, the result is a b L1 T1 space.
	            	if ((0x81 <= (bt[max-1] & 0xFF) && (bt[max-1] & 0xFF) <= 0x9F) || (0xE0 <= (bt[max-1] & 0xFF) && (bt[max-1] & 0xFF) <= 0xEF)){
		            	if (max < bt.length){
		            		if ((0x40 <= bt[max] && bt[max] <= 0x7E) || (0x80 <= (bt[max] & 0xFF) && (bt[max] & 0xFF) <= 0xFC)){
					            org = new byte[max];
					            // Copies bytes 0 to max-2, writes the space at index max-1, then
					            // leaves through the break.
					            for ( int i = 0; i < bt.length - 1; i++ ) {
					                org[i] = bt[i];
					                if ( i+1 == max - 1 ) {
						            	org[i+1] = newstr;
					                	break;
					                }
					            }

					            flg = true;
		            		}
		            	}
	            	}
	            }

	            // Plain truncation keeps the first max bytes, including when the input length
	            // equals max exactly.
	            if ( flg == false ) {
		            org = new byte[max];
		            for ( int i = 0; i < bt.length; i++ ) {
		                org[i] = bt[i];
		                if ( i+1 == max ) {
		                	break;
		                }
		            }
	            }
			}

        }catch(Exception e){
        	e.printStackTrace();
        }

        return org;
    }


    /**
     * Chooses the side formatString pads: LEFT keeps text at the start and pads after it, RIGHT
     * pads before it so the text is right-aligned.
     */
    public enum LayoutDirection
    {
    	LEFT,
    	RIGHT
    }

	/**
	 * 半角空白を追加しMax値までの文字数とする
	 * @param str 元データ
	 * @param max 最大値(半角数)
	 * @param charset 文字コード
	 * @param direction LEFT - 後ろに空白を追加/RIGHT - 前に空白を追加
	 * @return 変更後バイト型
	 */
    public static byte[] formatString(String str, int max, String charset, LayoutDirection direction) {
        byte[] org = null;

        try {
        	// An unsupported charset leaves org as an empty array; the second getBytes then throws
        	// into the outer catch, so that empty array is returned instead of an exception.
        	org = str.getBytes(charset);
        }catch(Exception e){
        	org = new byte[0];
        }

        try{
			byte[] bt = str.getBytes(charset);
			byte newstr = " ".getBytes(charset)[0];
            boolean flg = false;

			if ( bt.length < max ) {
				//設定した半角数の最大値に満たない場合

	            Byte[] c = new Byte[max - bt.length];
	            for (int i = 0; i < c.length; i++ ) {
	                c[i] = newstr;
	            }

	            byte[] ret = new byte[bt.length + c.length];

	            if (direction == LayoutDirection.LEFT) {
		            for ( int i = 0; i < bt.length; i++ ) {
		                ret[i] = bt[i];
		            }

		            for ( int i = 0; i < c.length; i++ ) {
		                ret[i + bt.length] = c[i];
		            }
	            } else {
		            // RIGHT direction puts the spaces first, then the text bytes: "12" with max 5
		            // gives three spaces followed by "12".
		            for ( int i = 0; i < c.length; i++ ) {
		                ret[i] = c[i];
		            }

		            for ( int i = 0; i < bt.length; i++ ) {
		                ret[i+c.length] = bt[i];
		            }
	            }

	            return ret;

			} else {

				//設定した半角数の最大値と同等、または超える場合
	            if ( charset.toUpperCase().equals("SHIFT_JIS") ) {
	            	// Same Shift_JIS rule as formatStringL: if byte max-1 is a lead byte whose
	            	// trail byte would be cut off, max-1 bytes are kept and a space ends the
	            	// field, so it never ends in half a character.
	            	if ((0x81 <= (bt[max-1] & 0xFF) && (bt[max-1] & 0xFF) <= 0x9F) || (0xE0 <= (bt[max-1] & 0xFF) && (bt[max-1] & 0xFF) <= 0xEF)){
		            	if (max < bt.length){
		            		if ((0x40 <= bt[max] && bt[max] <= 0x7E) || (0x80 <= (bt[max] & 0xFF) && (bt[max] & 0xFF) <= 0xFC)){
					            org = new byte[max];
					            for ( int i = 0; i < max - 1; i++ ) {
					                org[i] = bt[i];
					            }
					            org[max-1] = newstr;

					            flg = true;
		            		}
		            	}
	            	}
	            }

	            if ( flg == false ) {
		            org = new byte[max];
		            // Keeps exactly the first max bytes.
		            for ( int i = 0; i < max; i++ ) {
		                org[i] = bt[i];
		            }
	            }
			}

        }catch(Exception e){
        	e.printStackTrace();
        }

        return org;
    }

    /**
	 * バイブレーター機能を使う
	 * @param context 親Activity
	 * @param milliseconds 時間(ミリ秒)
     */
	public static void vibrate(Context context, long milliseconds){
		// Needs the VIBRATE permission declared by the app, or the system call throws
		// SecurityException to the caller.
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	/**
	 * ファームウェアのバージョン取得
	 * @return ファームウェアのバージョン数
	 */
	public static String getFirmwareVersion(){

		try {
			// SystemProperties is not public API, so it is reached by reflection; get(key,
			// default) is invoked statically (null receiver) to read the release version string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", new Class[]{String.class, String.class});
			return String.valueOf(get.invoke(null, new Object[]{"ro.build.version.release", null}));

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Any reflection or invocation failure ends here with "".
		return "";
	}

	/**
	 * 1.✕系か？
	 * @return 1.✕系ならtrue
	 */
	public static boolean isOlderVersion(){
		boolean ret = false;
		int majorVersion = 0;

		try{
			// The version string must parse as a double: "1.6" floors to 1 and gives true, while a
			// three-part version such as "4.0.3" or an empty string throws NumberFormatException
			// and gives false.
			majorVersion = (int)Math.floor(Double.valueOf(SyseUtils.getFirmwareVersion()));
			if ( majorVersion == 1 ) {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 指定したパッケージがインストールされているか
	 * @param context
	 * @param targetPackage パッケージ名
	 * @return true - インストール済み
	 */
	public static boolean isPackageInstalled(Context context, String targetPackage){
	    PackageManager pm = context.getPackageManager();
	    try {
	        // Flag 0 requests no extra info; only existence matters, and absence is signalled by
	        // NameNotFoundException.
	        pm.getApplicationInfo(targetPackage, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        return false; //Not Found.
	    }

	    return true; //Found.
	}

	/**
	 * 文字列の最後の文字列を除いた文字列を返します( XXX,XXX,XXX, --> XXX,XXX,XXX　) 区切り文字列が見つからない場合はそのまま返します
	 * @param stringAndDelimitter 文字列
	 * @param delimitter 区切り文字列(1文字のみの場合のみ可)
	 * @return 最後の文字列を除いた文字列
	 */
	public static String trimLastDelimitter(String stringAndDelimitter, String delimitter){
		if ( stringAndDelimitter == null ) return stringAndDelimitter;

		// Cuts at the last occurrence, dropping the delimiter and everything after it: "A,B,C,"
		// gives "A,B,C", but "A,B" gives "A". A delimiter found only at index 0, or not at all,
		// leaves the string unchanged.
		int ret = stringAndDelimitter.lastIndexOf(delimitter);
		if (ret > 0) {
			try {
				stringAndDelimitter = stringAndDelimitter.substring(0, ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	return stringAndDelimitter;
	}

	/**
	 * 10キーコードを変換する
	 * 上段(7,8,9)と下段(1,2,3)のキーコードを入れ替える
	 * @param kcd
	 * @param inputType  0:変換なし, 0以外:変換あり
	 * @return
	 */
	public static int tenkeyCodeChange(int kcd, int inputType){
		int rtv = kcd;

		// Any non-zero inputType swaps the top row (7, 8, 9) with the bottom row (1, 2, 3); 0, 4,
		// 5, 6 and all other key codes pass through.
		if ( inputType == 0 ) {
			//変換しない
		} else {
			//変換する
			switch( kcd ) {
				case KeyEvent.KEYCODE_1:
					rtv = KeyEvent.KEYCODE_7;
					break;

				case KeyEvent.KEYCODE_2:
					rtv = KeyEvent.KEYCODE_8;
					break;

				case KeyEvent.KEYCODE_3:
					rtv = KeyEvent.KEYCODE_9;
					break;

				case KeyEvent.KEYCODE_7:
					rtv = KeyEvent.KEYCODE_1;
					break;

				case KeyEvent.KEYCODE_8:
					rtv = KeyEvent.KEYCODE_2;
					break;

				case KeyEvent.KEYCODE_9:
					rtv = KeyEvent.KEYCODE_3;
					break;
			}
		}

		return rtv;
	}


	/**
	 * 10キーテキストを実数に変換する
	 * @param kcd
	 * @param inputType  0:変換なし, 0以外:変換あり
	 * @return
	 */
	public static String tenkeyTextChange(int kcd, int inputType){
		String rtv = "";

		try {
			int keyCode = SyseUtils.tenkeyCodeChange(kcd, inputType);
			// KEYCODE_0 through KEYCODE_9 are consecutive, so the difference is the digit itself:
			// KEYCODE_7 minus KEYCODE_0 is 7. Non-digit key codes give other numbers, possibly
			// negative.
			rtv = String.valueOf(keyCode - KeyEvent.KEYCODE_0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtv;
	}

	/**
	 * 自アプリが起動中かチェック
	 * @param appPID 自アプリのプロセスID
	 * @param am AcitivityManager
	 * @return true - 起動中
	 */
	public static boolean isForGroung(int appPID, ActivityManager am) {
		// The list may be null; a true result needs an entry that matches the pid and also has
		// foreground importance.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

		if (list == null) return false;

		for (ActivityManager.RunningAppProcessInfo app : list) {
			if ((app.pid == appPID)
					&& (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 暗号化
	 * @param cleartext 元データ
	 * @return 暗号化したHex値(String)
	 */
	public static String encrypt(String cleartext){
		String ret = "";
		try {
			// The key bytes are used to AES/CBC-encrypt the default-charset bytes, and the
			// ciphertext is rendered as uppercase hex. Any failure, including a null cleartext or
			// a bad key length, returns "".
			ret = SyseUtils.toHex(SyseUtils.encrypt(SyseUtils.getRawKey(CRYPT_KEY.getBytes()), cleartext.getBytes()));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 複合化
	 * @param encrypted 暗号化したデータ
	 * @return 複合化したデータ(String)
	 */
	public static String decrypt(String encrypted){
		String ret = "";
		try {
			// Reverse of encrypt(String): hex to bytes, AES decrypt, then bytes to text in the
			// default charset. Malformed hex, bad padding, or a different key or IV all give "".
			byte[] bt = SyseUtils.decrypt(SyseUtils.getRawKey(CRYPT_KEY.getBytes())
					, SyseUtils.toByte(encrypted));

			ret = new String(bt);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 暗号化
	 * @param raw パスワード
	 * @param clear 元データ
	 * @return
	 * @throws Exception
	 */
	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
 		// raw is used directly as the AES key; Cipher.init rejects it if its length is not a valid
 		// AES key size.
 		SecretKeySpec skeySpec = new SecretKeySpec(raw, KEYGEN_ALGORITHM);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec
				, new IvParameterSpec(CRYPT_IV.getBytes()));

		return cipher.doFinal(clear);
	}

	/**
	 * 複合化
	 * @param raw パスワード
	 * @param encrypted
	 * @return
	 * @throws Exception
	 */
	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, KEYGEN_ALGORITHM);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec
				, new IvParameterSpec(CRYPT_IV.getBytes()));

		return cipher.doFinal(encrypted);
	}

	/**
	 * 引数のテキストをHex値(String)に変換
	 * @param txt 元データ
	 * @return Hex値(String)
	 */
	public static String toHex(String txt) {
		// Uses the platform default charset, matching fromHex's decoding.
		return toHex(txt.getBytes());
	}

	/**
	 * 暗号化したHex値を元データ(String)に変換
	 * @param hex 暗号化したHex値
	 * @return 元データ(String)
	 */
	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	/**
	 * 暗号化したテキスト(String)をバイトへ
	 * @param hexString 暗号化したテキスト(String)
	 * @return 暗号化したバイトへ
	 */
	public static byte[] toByte(String hexString) {
		// Each pair of characters becomes one byte, and an odd trailing character is ignored.
		// Either case parses: "7F" gives 127, and "FF" gives 255, whose byteValue is -1. A non-hex
		// pair throws NumberFormatException to the caller.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	/**
	 * 暗号化したバイトをHex値(String)へ
	 * @param buf 暗号化したHex値(バイト)
	 * @return String
	 */
	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		// Two characters per byte, so the capacity fits the output exactly.
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	/**
	 * ２桁hex値に変換
	 * @param sb StringBuffer
	 * @param b  byte
	 */
	private static void appendHex(StringBuffer sb, byte b) {
		// The & 0x0f after the shift removes sign extension: for byte -1 (0xFF), b >> 4 is -1 and
		// masking yields 15, so "FF" is appended.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * パスワードを設定
	 * @param enckey パスワード
	 * @return パスワード
	 * @throws Exception
	 */
	private static byte[] getRawKey(byte[] enckey) throws Exception {
		// Returns the given bytes as they are, with no derivation or hashing, so CRYPT_KEY's bytes
		// are the AES key itself.
		return enckey;
	}

	/**
	 * 10キーで数値テキストボックスにセットしたときの処理
	 * 最大値や小数点桁でチェックし、超えてる場合は変更しない
	 * 小数点は1つの場合のみ変更を加える
	 * マイナス値も確認
	 * @param oldstr 変更前の文字列
	 * @param addstr 付け足す文字列
	 * @param max 最大値
	 * @param decimalnum 小数点桁数（未入力の場合は0を設定する）
	 * @param isMinus マイナス値を扱う場合は true
	 * @return 変更後の文字列（変更しない場合は変更前の文字列）
	 */
	public static String TenKeyNumber(String oldstr, String addstr, double max, int decimalnum, boolean isMinus)
	{
		String ret ="";

	    int position = 0;
	    boolean isChange = true;

	    // A second decimal point is refused.
	    if( addstr.toString().equals(".") && !(oldstr.indexOf(".") == -1) ){
	        //小数点は既についている場合は変更させない
	        isChange = false;
	    }

        if (isChange == true) {
            // Keeps a lone "0" from becoming "00".
            if( (addstr.toString().equals("0") && oldstr.toString().equals("0")) ) {
                //0から0の場合は変更させない
                isChange = false;
            }
        }

        if (isChange == true) {
            // A digit typed onto a lone "0" replaces it: "0" + "5" gives "5", while "0" + "."
            // keeps the zero to form "0.".
            if(  !(addstr.toString().equals("0")) && (oldstr.toString().equals("0")) && (!(addstr.toString().equals(".")))){
                oldstr ="";
            }
        }

        if (isChange == true) {
            //マイナス値で右0なし、数値文字列、0,のしょりを削除する
            if ( isMinus && !(addstr.toString().equals("0")) && oldstr.toString().equals("-0") && (!(addstr.toString().equals("."))) ){
                oldstr ="-";
            }
        }

        if (isChange == true) {
            //空欄（マイナスのみ）に小数点の場合は"0."とする
            if ( addstr.toString().equals(".") && (oldstr.equals("") || oldstr.equals("-")) ) {
                oldstr += "0";
            }
            //文字連結
            ret = oldstr+addstr;

            if( !(ret.toString().equals("")) ) {
                // ret is parsed as a double to apply the bounds: above max is refused, and so is
                // below -max when isMinus. With max 100, "10" + "5" = 105 is refused and "10" is
                // returned.
                double text = Double.parseDouble(ret);

                //最大値を超える場合は追加しない
                if(text > max) { isChange = false; }

                //マイナス値の場合は最大値の反対値以下の場合は追加しない
                if( isMinus && (text < (max*-1))) { isChange = false; }

                // decimalnum 0 skips the fraction check. With decimalnum 2, "12.34" + "5" has
                // three fractional digits and is refused, returning "12.34".
                if (decimalnum > 0 && isChange == true) {
                    position = ret.indexOf(".");

                    if (position != -1) { //小数点の位置が存在する
                        if (ret.substring(position+1).length() > decimalnum) { //設定した小数点桁の数より大きい場合は変更しない
                              isChange = false;
                        } else if (ret.substring(position+1).length() == decimalnum) {
                               addstr.toString().equals("0");
                        }
                    }
                 }
            }
        }

        // Refusal returns oldstr as rewritten by the steps above, not necessarily the caller's
        // value: with max 3, "0" + "5" clears oldstr to "" and then exceeds max, so "" comes back.
        if( isChange == false ){
            //変更ナシの場合は元の値をセットする。
            ret = oldstr;
        }
        return ret;
	}

	/**
	 * MOD10-W3チェックコードを返す
	 * 引数の値は長さ12桁(JANは13桁)の連番とする
	 * ※JANコードの場合は先頭の1桁は既に設定されてるので、その後の12桁について設定する
	 * @param number
	 * @return
	 */
	public static int cdMod10w3(long mod10w3) {
		int rtv = 0;

		// Pads to 13 digits and reads only the first 12, so a full 13-digit code can be passed
		// with any digit in the last place. A 12-digit input gains a leading 0 and is read as 0
		// plus its first 11 digits.
		String number = String.format("%013d", mod10w3);

		int odd_sum = 0;
		int even_sum = 0;

		if (number.length() < 12) {
			return -1;
		}


		try {
			// Characters at even indexes (0, 2, … 10) count once, and those at odd indexes (1, 3,
			// … 11) count three times.
			for (int i = 0; i < 12; i+=2) {
				odd_sum += Integer.valueOf(number.substring(i, i+1));
				even_sum += (Integer.valueOf(number.substring(i+1, i+2)) * 3);
			}

			int result = (odd_sum + even_sum);
			// Rounds the sum up to a multiple of ten: a sum of 57 gives floor(6.6)*10 = 60 and
			// check digit 3, while a sum of 60 gives floor(6.9)*10 = 60 and 0. The % 10 keeps the
			// result within 0 to 9.
			int next10 = (int)(Math.floor(result / 10.0 + 0.9) * 10);
			rtv = (next10 - result) % 10;

		}catch (Exception ex) {
			ex.printStackTrace();
		}

		return rtv;
	}

	/**
	 * MOD10-W3チェックコードを返す
	 * 引数の値は長さ12桁(JANは13桁)の連番とする
	 * ※JANコードの場合は先頭の1桁は既に設定されてるので、その後の12桁について設定する
	 * @param number
	 * @return
	 */
	public static String cdMod10w3(String mod10w3) {
		String rtv = "";

		// Long.valueOf throws NumberFormatException on non-numeric text, outside any catch; a
		// negative result from the long overload becomes "".
		int mod = cdMod10w3(Long.valueOf(mod10w3));

		if (mod < 0) {
			return rtv;
		}

		return String.valueOf(mod);
	}

	/**
	 * インテントからトークンを取得する
	 * @param context Context
	 * @param savedInstanceState Bandle
	 * @return トークン
	 */
	public static String getIntentString(Context context, Bundle savedInstanceState, String intentKey) {
		String commandLineOpt = "";

		try {
			String savedValue = null;
			// A value saved in the instance-state Bundle takes precedence, so a recreated Activity
			// keeps its earlier value; only when it is absent are the launching Intent's extras
			// consulted.
			if (savedInstanceState != null) {
				savedValue = savedInstanceState.getString(intentKey);
			}

			if (savedValue == null) {
				// context must be an Activity; otherwise the cast fails and "" is returned. A
				// missing key makes getString return null, so callers can receive null as well as
				// "".
				Bundle extras = ((Activity)context).getIntent().getExtras();
				if (extras != null) {
					commandLineOpt = extras.getString(intentKey);
				}
			} else {
				commandLineOpt = savedValue;
			}

		}catch(Exception e){}

		return commandLineOpt;
	}

	/**
	 * Returns height divided by width of the default display in pixels, so portrait screens give
	 * values above 1 and landscape below 1; 1.994 comes back if the metrics cannot be read.
	 */
	public static float getAspectRate(Activity activity) {
		float rtv = (float)1.994;

		try {
			DisplayMetrics dm = new DisplayMetrics();

	        // ディスプレイサイズやピクセルに関する情報を取得する
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        float width = dm.widthPixels;
	        float height = dm.heightPixels;

	        rtv = height / width;

		} catch(Exception ex) {}

		return rtv;
	}

	/**
	 * タブ画面の高さを指定する。(未設定の場合の希望高さを渡す)
	 * @param activity
	 * @param hei 希望高さ
	 * @param exwith 拡大幅
	 * @return 補正高さ
	 */
	public static int getProperTabHeightFromTextSize(Activity activity, int hei, float exwith) {
		double rtv;

		try {
			float aspectRate = getAspectRate(activity);

			// The multiplier depends on the aspect band: below 1.6 it is 1.6, then 1.8, 2.0, 2.2
			// and 2.5 for each following 0.1 band, and 2.8 from 2.0 up. Landscape always lands in
			// the first band. With hei 40 and exwith 1.0 on a 1920 by 1080 portrait screen (ratio
			// about 1.78), the result is 80.
			if (aspectRate < (float)1.6) {
				rtv = Math.floor(hei * exwith * 1.6);
			} else if ((aspectRate >= (float)1.6) && (aspectRate < (float)1.7)) {
				rtv = Math.floor(hei * exwith * 1.8);
			} else if ((aspectRate >= (float)1.7) && (aspectRate < (float)1.8)) {
				rtv = Math.floor(hei * exwith * 2.0);
			} else if ((aspectRate >= (float)1.8) && (aspectRate < (float)1.9)) {
				rtv = Math.floor(hei * exwith * 2.2);
			} else if ((aspectRate >= (float)1.9) && (aspectRate < (float)2.0)) {
				rtv = Math.floor(hei * exwith * 2.5);
			} else {
				rtv = Math.floor(hei * exwith * 2.8);
			}
		} catch(Exception ex) {
			// On failure the height is just hei times exwith, floored.
			rtv = Math.floor(hei * exwith);
		}


		return (int)rtv;
	}

	/**
	 * Builds a diagnostic string of the default display's pixel size; %f prints six decimals, as
	 * in "W: 1080.000000, H: 1920.000000". On failure the exception message is returned, which may
	 * be null.
	 */
	public static String getDisplayMetricsString(Activity activity) {
		String rtv = "";

		try {
			DisplayMetrics dm = new DisplayMetrics();

	        // ディスプレイサイズやピクセルに関する情報を取得する
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        float width = dm.widthPixels;
	        float height = dm.heightPixels;

	        rtv = String.format( "W: %f, H: %f", width, height);

		} catch(Exception ex) {
			rtv = ex.getMessage();
		}

		return rtv;
	}
}
