/*
 * Runs several select calls in sequence on whatever thread executes it and delivers all their
 * results to a Handler in one Message. For each parameter it builds a fresh HTTP client, sends the
 * select XML when a method and values are present, and records a SeSelectResponseHolder. The
 * Bundle carries the overall flag under "result" and the holder list under "data".
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SeSelectArrayRequest implements Runnable {

	private Context mContext = null;

	private Handler mHandler = null;

	private SeRequestParameter[] mParams = null;

	public SeSelectArrayRequest(Context context, Handler handler,
			SeRequestParameter[] params) {
		this.mContext = context;
		this.mHandler = handler;
		this.mParams = params;
	}

	@Override
	public void run() {
		boolean ret = false;

		// With an empty parameter array, the message carries false and an empty list.
		List<SeSelectResponseHolder> allResult = new ArrayList<SeSelectResponseHolder>();

		// A parameter with no method or values still adds a holder, with result false and an empty
		// list.
		for (SeRequestParameter param : mParams) {

			LinkedList<ContentValues> tempret = new LinkedList<ContentValues>();
			boolean result = false;

			HttpClientUtil putil = new HttpClientUtil();
			putil.setServer(param.getServer());
			putil.setUriStr(param.getUriStr());
			putil.setPort(param.getPort());

			ErrorMessageUtil msgutil = new ErrorMessageUtil(
					mContext.getResources());
			putil.setErrorMessageUtil(msgutil);

			String xmlsrc = "";

			if (param.getSelectMethod().length() > 0
					&& param.getSelectValues().size() > 0) {
				xmlsrc = SeRPC.makeXml(param.getSelectMethod(),
						param.getSelectAttributes(), param.getSelectValues());

				try {
					tempret = SeRPC.getResult(putil.getHttpRequestParser(xmlsrc));
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(getClass().getName(), e.getStackTrace().toString());
					ret = false;
					// An exception stops the loop: later parameters are not sent, the flag is
					// false, and only the holders already collected are delivered.
					break;
				}
				// getResult returns null on a parse failure, which marks that entry false without
				// stopping the loop.
				result = (tempret != null) ? true : false;
			}

			allResult.add(new SeSelectResponseHolder(param
					.getSelectMethod(), result, tempret));
			// 全体の結果は最後に処理したリクエストの結果とする
			ret = result;
		}

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", ret);
		bundle.putSerializable("data", (Serializable) allResult);

		message.setData(bundle);
		mHandler.sendMessage(message);
	}
}
