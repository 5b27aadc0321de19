/*
 * Shared constants plus process-wide mutable strings, each starting empty, that any class can read
 * or overwrite.
 */
package jp.co.cylalin.android.rpospad.common;

public class RposSys {

	public static final int V_SHORT = 100,V_LONG = 200;
	public static final String mEnter = "0", mCancel = "1";
	
	public static String currentTacd = ""; // 棚卸コード
	public static String userName = ""; // ユーザー名
	public static String currentGuid = ""; // 処理GUID
	
}
