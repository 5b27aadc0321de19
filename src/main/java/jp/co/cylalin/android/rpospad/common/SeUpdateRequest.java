/*
 * Sends an optional select followed by an update on one HTTP client and posts only the update's
 * outcome to a Handler. The select is sent when its method and values are set, but its parsed
 * reply is not delivered. The update includes updateDatas as its record block, and its parsed list
 * and success flag become "data" and "result".
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;

public class SeUpdateRequest implements Runnable {

	private Context mContext = null;

	private Handler mHandler = null;

	private SeRequestParameter mParam = null;

	public SeUpdateRequest(Context context, Handler handler, SeRequestParameter param) {
		mContext = context;
		mHandler = handler;
		mParam = param;
	}

	@Override
	public void run() {

		LinkedList<ContentValues> tempret = new LinkedList<ContentValues>();

		HttpClientUtil putil = new HttpClientUtil();
		putil.setServer(mParam.getServer());
		putil.setUriStr(mParam.getUriStr());
		putil.setPort(mParam.getPort());

		ErrorMessageUtil msgutil = new ErrorMessageUtil(mContext.getResources());
		putil.setErrorMessageUtil(msgutil);
		boolean result = false;

		String xmlsrc = "";

		// Select and update share putil, so both go to the same server, path and port. An
		// exception here is logged and the update still runs.
		if (mParam.getSelectMethod().length() > 0 && mParam.getSelectValues().size() > 0) {
			xmlsrc = SeRPC.makeXml(mParam.getSelectMethod(), mParam.getSelectAttributes(), mParam.getSelectValues());

			LinkedList<ContentValues>selectret = new LinkedList<ContentValues>();
			try {
				selectret = SeRPC.getResult(putil.getHttpRequestParser(xmlsrc));

				selectret.size();

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(getClass().getName(), e.getStackTrace().toString());
			}

		}

		// Skipped when the update method or values are empty, which leaves result false and data
		// an empty list. A parse failure sets data to null and result to false.
		if (mParam.getUpdateMethod().length() > 0 && mParam.getUpdateValues().size() > 0) {
			xmlsrc = SeRPC.makeXml(mParam.getUpdateMethod(), mParam.getUpdateAttributes(), mParam.getUpdateValues(), mParam.getUpdateDatas());

			try {
				tempret = SeRPC.getResult(putil.getHttpRequestParser(xmlsrc));
				result = (tempret != null) ? true : false;
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(getClass().getName(), e.getStackTrace().toString());
			}
		}

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", result);
		bundle.putSerializable("data", tempret);

		message.setData(bundle);
		mHandler.sendMessage(message);
	}
}
