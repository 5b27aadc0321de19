/*
 * Manages a local SQLite database with two tables, tana and hacyu, which are created together on
 * first open at schema version 1. Public methods take an already opened SQLiteDatabase from the
 * caller and route through private select, count, insert, update and delete wrappers. Query
 * results are copied into lists of ContentValues, with every column read as a string and the
 * cursor closed. The exception is selectTanaAllCursor, which hands its cursor to the caller. Batch
 * methods wrap their loop in one transaction, and the clear methods drop and recreate a table,
 * discarding its rows.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.LinkedList;

public class SeDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "rposdb";

	public static final String[] COLUMNS_TANA = { "plcd", "shnm", "insu" };
	/**
	 * Holds the same 13 columns, in the same order, as CREATE_TABLE_HACYU without _id; every one
	 * of them is TEXT.
	 */
	public static final String[] COLUMNS_HACYU = { "Plcd", "Hcymd", "Nhymd", "Termno", "Pcymd", "Pctm", "Irsu", "Cssu", "Cscn", "Hctn", "Hckg", "Tknm", "Tacd" };

	public static final String TABLE_TANA = "tana";
	public static final String TABLE_HACYU = "hacyu";

	public static final String COLUMN_ID = "_id";

	/**
	 * insu is declared DOUBLE, but getResult reads it back as a string.
	 */
	public final static String CREATE_TABLE_TANA = "CREATE TABLE " + TABLE_TANA + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "plcd TEXT,shnm TEXT,insu DOUBLE)";

	public final static String CREATE_TABLE_HACYU = "CREATE TABLE " + TABLE_HACYU + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "Plcd TEXT,Hcymd TEXT,Nhymd TEXT,Termno TEXT,Pcymd TEXT,Pctm TEXT,Irsu TEXT,Cssu TEXT,Cscn TEXT,Hctn TEXT,Hckg TEXT,Tknm TEXT,Tacd TEXT)";

	public SeDbHelper(Context context) {
		// onCreate runs only when the database file does not exist yet; an existing file keeps the
		// tables it already has.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_TANA);
		db.execSQL(CREATE_TABLE_HACYU);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private Cursor select(SQLiteDatabase db,
						  String table,
						  String[] columns, 
						  String whereClause, 
						  String[] whereArgs,
						  String groupBy, 
						  String having, 
						  String orderBy,
						  String limit) {
		
		return db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
	}

	private int selectCount(SQLiteDatabase db,
							String table, 
							String whereClause,
							String[] whereArgs, 
							String groupBy, 
							String having) {

		// The count comes from count(*), and the cursor is closed in finally even after a return.
		// With a groupBy only the first group's count is returned, and a result with no row gives
		// 0.
		Cursor c = db.query(table, new String[] { "count(*)" }, whereClause, whereArgs, groupBy, having, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getInt(0);
			} else {
				return 0;
			}
		} finally {
			c.close();
		}

	}

	private long insert(SQLiteDatabase db, String table, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 without throwing when the insert
		// fails.
		return db.insert(table, "", values);
	}

	private int update(SQLiteDatabase db,
					   String table,
					   ContentValues values, 
					   String whereClause, 
					   String[] whereArgs) {
		
		return db.update(table, values, whereClause, whereArgs);
	}

	private int delete(SQLiteDatabase db,
					   String table,
					   ContentValues values,
					   String whereClause,
					   String[] whereArgs) {
		
		// values is ignored; only the where clause selects the rows to delete.
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * <p>
	 * テーブル列を削除・再生成します。
	 * </p>
	 * 
	 * @param db 実行SQLデータベースオブジェクト
	 * @param table DBテーブル列名
	 * @param createSQL DBテーブルにカラムを生成するSQL文
	 */
	public void clearTable(SQLiteDatabase db, String table, String createSQL) {

		// The drop must come first because createSQL has no IF NOT EXISTS; together they rebuild
		// the table empty.
		db.execSQL(String.format("DROP TABLE IF EXISTS %s;", table));
		db.execSQL(createSQL);
	}

	/**
	 * <p>
	 * テーブル[棚卸マスタ]からPLUコードを検索して件数を返します。PLUコードで指定したレコードが存在する場合、ヒットした件数は１以上となります。
	 * </p>
	 * 
	 * @param db 実行SQLデータベースオブジェクト
	 * @param plcd 検索するPLUコード
	 * @return PLUコードで指定した商品の件数
	 */
	public int selectCountTanaByPlcd(SQLiteDatabase db, String plcd) {
		
		// SQLite column names are case-insensitive, so Plcd matches the plcd column.
		int result = selectCount(db, TABLE_TANA, "Plcd = ?", new String[] { plcd }, null, null);
		
		return result;
	}

	/**
	 * <p>
	 * テーブル[棚卸マスタ]からPLUコードを検索して商品データの一覧を対応するカラムのValueに格納し、ContentValuesリストとして商品データの数量分だけ格納し返します。
	 * </p>
	 * 
	 * @param db 実行SQLデータベースオブジェクト
	 * @param scPlcd 検索するPLUコード
	 * @return ContentValuesリスト
	 */
	public LinkedList<ContentValues> selectTanaByPlcd(SQLiteDatabase db, String scPlcd) {
		
		Cursor cs = select(db, TABLE_TANA, null, "plcd = ?", new String[] { scPlcd }, null, null, null, null);
		
		LinkedList<ContentValues> results = getResult(cs);
		return results;
	}

	/**
	 * <p>
	 * テーブル[棚卸マスタ]の全商品データを_idの降順で検索してカーソルを返します。
	 * </p>
	 * 
	 * @param db 実行SQLデータベースオブジェクト
	 * @return 検索データのカーソルオブジェクト
	 */
	public Cursor selectTanaAllCursor(SQLiteDatabase db) {
		
		// Rows come newest first by _id; the caller owns this cursor and must close it.
		Cursor cs = select(db, TABLE_TANA, null, null, null, null, null, "_id desc", null);

		return cs;
	}

	public LinkedList<ContentValues> selectTanaAll(SQLiteDatabase db) {
		
		// There is no ORDER BY, so rows come in whatever order SQLite returns them.
		Cursor cs = select(db, TABLE_TANA, null, null, null, null, null, null, null);

		LinkedList<ContentValues> results = getResult(cs);
		return results;
	}

	public long insertTana(SQLiteDatabase db, ContentValues values) {
		long result = insert(db, TABLE_TANA, values);

		return result;
	}

	/**
	 * Inserts all rows in one transaction and returns the last insert's row id, or 0 for an empty
	 * list. A failed row yields -1 without throwing, so it neither stops the loop nor rolls back
	 * the others.
	 */
	public long insertTranTana(SQLiteDatabase db, LinkedList<ContentValues> values) {
		long result = 0L;

		db.beginTransaction();
		try {
			Iterator<ContentValues> itr = values.iterator();
			while (itr.hasNext()) {
				result = insert(db, TABLE_TANA, itr.next());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	public long updateTana(SQLiteDatabase db, ContentValues values, String scPlcd) {
		long result = update(db, TABLE_TANA, values, "plcd = ?", new String[] { scPlcd });

		return result;
	}

	/**
	 * Applies each ContentValues in turn to every row with plcd equal to scPlcd, so later entries
	 * overwrite earlier columns. Returns the row count of the last update.
	 */
	public long updateTranTana(SQLiteDatabase db, LinkedList<ContentValues> values, String scPlcd) {
		long result = 0L;

		db.beginTransaction();
		try {
			Iterator<ContentValues> itr = values.iterator();
			while (itr.hasNext()) {
				result = update(db, TABLE_TANA, itr.next(), "plcd = ?", new String[] { scPlcd });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Each list element repeats one delete of all rows with plcd equal to scPlcd, and the
	 * element's values play no part. The count returned is from the final pass, or 0 for an empty
	 * list.
	 */
	public long deleteTranTana(SQLiteDatabase db, LinkedList<ContentValues> values, String scPlcd) {
		long result = 0L;

		db.beginTransaction();
		try {
			Iterator<ContentValues> itr = values.iterator();
			while (itr.hasNext()) {
				result = delete(db, TABLE_TANA, itr.next(), "plcd = ?", new String[] { scPlcd });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	public void clearTableTana(SQLiteDatabase db) {
		
		clearTable(db, TABLE_TANA, CREATE_TABLE_TANA);
	}

	public long insertHacyu(SQLiteDatabase db, ContentValues values) {
		long result = insert(db, TABLE_HACYU, values);

		return result;
	}

	public LinkedList<ContentValues> selectHacyuAll(SQLiteDatabase db) {
		
		Cursor cs = select(db, TABLE_HACYU, null, null, null, null, null, null, null);

		LinkedList<ContentValues> results = getResult(cs);
		return results;
	}

	public void clearTableHacyu(SQLiteDatabase db) {
		
		clearTable(db, TABLE_HACYU, CREATE_TABLE_HACYU);
	}

	/**
	 * <p>
	 * DBから取得したCursorをContentValuesでリストに変換します。
	 * </p>
	 * 
	 * @param c DB取得パラメータ
	 * @return DBをリストに変換したもの
	 */
	private LinkedList<ContentValues> getResult(Cursor c) {
		
		LinkedList<ContentValues> rets = new LinkedList<ContentValues>();

		// moveToFirst returns false for an empty result, which gives an empty list.
		boolean hasRow = c.moveToFirst();
		String[] names = c.getColumnNames();

		while (hasRow) {
			ContentValues cv = new ContentValues();
			int cnt = c.getColumnCount();
			for (int idx = 0; idx < cnt; idx++) {
				// getString converts numbers to text, so insu and _id come back as strings.
				cv.put(names[idx], c.getString(idx));
			}
			rets.add(cv);

			hasRow = c.moveToNext();
		}
		// The cursor is closed here, so callers of getResult get detached data and never see it.
		c.close();

		return rets;
	}
}
