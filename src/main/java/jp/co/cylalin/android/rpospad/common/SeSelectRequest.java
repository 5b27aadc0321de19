/*
 * Sends one select request built from a SeRequestParameter and posts the parsed reply to a Handler
 * under "result" and "data". run configures a new HTTP client from the parameter, builds the XML
 * with SeRPC.makeXml and parses the response with SeRPC.getResult. The message is sent whether or
 * not the call succeeded.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;

public class SeSelectRequest implements Runnable{

    private Context mContext = null;
    private Handler mHandler = null;
    private SeRequestParameter mParam = null;

    public SeSelectRequest(Context context, Handler handler, SeRequestParameter param) {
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

        // Without a method name or any value entries nothing is sent, and the handler gets result
        // false with an empty list.
        if (mParam.getSelectMethod().length() > 0 && mParam.getSelectValues().size() > 0){
            xmlsrc = SeRPC.makeXml(mParam.getSelectMethod(), mParam.getSelectAttributes(),mParam.getSelectValues());

            try {
                tempret = SeRPC.getResult(putil.getHttpRequestParser(xmlsrc));
                // A parse failure makes getResult return null, so result is false and data is
                // null. An exception instead leaves data as the empty list.
                result = (tempret != null)?true:false;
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
