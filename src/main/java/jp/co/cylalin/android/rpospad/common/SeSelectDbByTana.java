/*
 * Reads every row through the helper's selectTanaAll on a readable database and posts the rows to
 * the Handler under "data", with "result" always true. The query runs on whatever thread executes
 * this Runnable.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

/**
 * 棚データを全件取得してHandlerに送る処理
 */
public class SeSelectDbByTana implements Runnable {

	private Handler mHandler;

	private Context mContext;
	
	private SeDbHelper mHelper;

	public SeSelectDbByTana(Context context, Handler handler,SeDbHelper helper) {
		this.mContext = context;
		this.mHandler = handler;
		this.mHelper = helper;
	}

	@Override
	public void run() {

		LinkedList<ContentValues> result;
		
		SQLiteDatabase db = mHelper.getReadableDatabase();
		result = mHelper.selectTanaAll(db);

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", true);
		bundle.putSerializable("data", result);

		message.setData(bundle);
		mHandler.sendMessage(message);

	}
}
