/*
 * Sends an XML request body over HttpURLConnection and hands back the response as an
 * XmlPullParser. The URL comes from the protocol, server, port and path fields, and the method is
 * always POST because mMethod has no setter. On a failed send, a non-200 status or any other
 * exception, the stream returned is the fault XML built by the ErrorMessageUtil, so callers parse
 * both outcomes the same way. setErrorMessageUtil must be called before a request, since every
 * failure path dereferences it.
 */
package jp.co.cylalin.android.rpospad.common;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.cylalin.android.rpospad.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpClientUtil {

	/**
	 * setRequestMethod receives the enum's toString(), which is the constant name such as "POST",
	 * not the method field.
	 */
	public enum HTTP_METHOD {
		GET(METHOD_GET), POST(METHOD_POST);

		private String method;

		private HTTP_METHOD(String method) {
			this.method = method;
		}
	}

	/** プロトコル(HTTP)。 */
	public static final String PROTOCOL_HTTP = "http";
	/** プロトコル(HTTPS)。 */
	public static final String PROTOCOL_HTTPS = "https";
	/** リクエストメソッド(GET)。 */
	public static final String METHOD_GET = "GET";
	/** リクエストメソッド(POST)。 */
	public static final String METHOD_POST = "POST";

	private String mProtocol = PROTOCOL_HTTP;
	private HTTP_METHOD mMethod = HTTP_METHOD.POST;
	private HttpURLConnection mCon = null;
	private URL mUrl = null;

	/**
	 * Milliseconds, applied only as the connect timeout; no read timeout is set.
	 */
	private int mConnectionTimeout = 30000;

	private String mServer = "";
	@SuppressWarnings("unused")
	private int mPort = 80;
	private String mUriStr = "";

	@SuppressWarnings("unused")
	private int mRetryCount = 3;
	@SuppressWarnings("unused")
	private int mRetrySpan = 1000;

	private ErrorMessageUtil mErrorMessageUtil;

	public int getConnectionTimeout() {
		return mConnectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.mConnectionTimeout = connectionTimeout;
	}

	public String getServer() {
		return mServer;
	}

	public void setServer(String server) {
		this.mServer = server;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	public String getProtocol() {
		return mProtocol;
	}

	public void setProtocol(String protocol) {
		this.mProtocol = protocol;
	}

	public String getUriStr() {
		return mUriStr;
	}

	public void setUriStr(String mUriStr) {
		this.mUriStr = mUriStr;
	}

	public HTTP_METHOD getMethod() {
		return mMethod;
	}

	public void setErrorMessageUtil(ErrorMessageUtil errorMessageUtil) {
		this.mErrorMessageUtil = errorMessageUtil;
	}

	/**
	 * HttpRequestResultStreamからXmlPullParserのインスタンスを生成します。
	 *
	 * @param request
	 *            リクエストXML文字列
	 * @return HttpRequestResultStreamからXmlPullParser
	 */
	public XmlPullParser getHttpRequestParser(String request) {
		XmlPullParser ret = null;
		// Because failures come back as a fault stream rather than null, the parser is non-null
		// whenever a stream was produced.
		InputStream inputStream = getHttpRequestStream(request);
		if (inputStream == null)
			return ret;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// No charset is given, so the reader decodes with the platform default, while the
			// request body is encoded explicitly as UTF-8.
			parser.setInput(new InputStreamReader(inputStream));
			ret = parser;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * HTTP要求の処理を行い、結果ストリームを取得します。<br>
	 *
	 * 送信失敗、httpステータスがOK以外、接続失敗の場合は
	 * エラー内容のフォールトXMLストリームを返します。
	 *
	 * @param xml
	 *            リクエストXML
	 * @return レスポンスXMLストリーム
	 *
	 */
	private InputStream getHttpRequestStream(String xml) {
		InputStream ret = null;
		InputStream responseStream = null;
		int code = -100;
		try {
			String url = "";
			// URL生成
			if (mPort != 80) {
				url = mProtocol + "://" + mServer + ":" + String.valueOf(mPort)
						+ mUriStr;
			} else {
				url = mProtocol + "://" + mServer + mUriStr;
			}
			mUrl = new URL(url);
			Log.d("ConnectUrl", mUrl.toString());
			mCon = (HttpURLConnection) mUrl.openConnection();
			// setChunkedStreamingMode(0) uses the default chunk size, so the body is streamed
			// without a Content-Length header.
			mCon.setDoOutput(true);

			// httpリクエスト
			mCon.setChunkedStreamingMode(0);
			Log.d("ConnectMethod", mMethod.toString());
			mCon.setRequestMethod(mMethod.toString());
			mCon.setConnectTimeout(mConnectionTimeout);
			mCon.setUseCaches(false);
			mCon.addRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			mCon.connect();
			// リクエスト生成
			OutputStream os = null;
			try {
				 os = mCon.getOutputStream();
				os.write(xml.getBytes(StandardCharsets.UTF_8));
				os.flush();

			} catch (IOException e) {
				e.printStackTrace();
				Log.d("IOException1", e.getMessage());
				// Write failures map to error_code_18; the finally block closes the output stream
				// before this fault stream is returned.
				mErrorMessageUtil.setCode(R.string.error_code_18);
				mErrorMessageUtil.setMessageEx("送信に失敗した場合");
				return mErrorMessageUtil.getFaultInputStream();
			} finally {
				if (os != null) {
					os.close();
				}
			}

			// getResponseCode completes the exchange; only 200 counts as success, and any other
			// status maps to error_code_15.
			code = mCon.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				responseStream = mCon.getInputStream();
				ret = responseStream;
			} else {
				Log.d("ResponseCode:", String.valueOf(code));
				mErrorMessageUtil.setCode(R.string.error_code_15);
				mErrorMessageUtil.setMessageEx("httpステータスがOK以外の場合");
				return mErrorMessageUtil.getFaultInputStream();
			}
		} catch (Exception e) {
			// Malformed URLs, connect failures, response-code errors and an IOException from
			// closing the output stream all land here as error_code_11.
			Log.d("", "");
			mErrorMessageUtil.setCode(R.string.error_code_11);
			mErrorMessageUtil.setMessageEx("コネクションが失敗した場合");
			return mErrorMessageUtil.getFaultInputStream();
		}
		return ret;
	}

}
