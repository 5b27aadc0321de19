/*
 * Builds request XML with SeRPC.makeXml, parses answer XML with SeRPC.getResult, and sends one
 * request through HttpClientUtil to a port with nothing listening. Both parse routes end in
 * getResult, so each test reads the same list shape: a count entry and then one entry per record,
 * or the fault entries.
 */
package jp.co.cylalin.android.rpospad.common;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.util.Xml;

import java.io.StringReader;
import java.net.ServerSocket;
import java.util.LinkedList;

import jp.co.cylalin.android.rpospad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The wire rules the screens rest on: request shapes, answer parsing, the app's own faults. */
@RunWith(RobolectricTestRunner.class)
public class WireTest {

	/**
	 * Arguments alternate key and value, so their count must be even; each pair becomes its own
	 * ContentValues.
	 */
	private static LinkedList<ContentValues> list(String... keyValues) {
		LinkedList<ContentValues> out = new LinkedList<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			ContentValues cv = new ContentValues();
			cv.put(keyValues[i], keyValues[i + 1]);
			out.add(cv);
		}
		return out;
	}

	private static LinkedList<ContentValues> parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		return SeRPC.getResult(parser);
	}

	@Test
	public void updateRequestWritesOneRecordFlatAndSeveralWithCountAndRecord() {
		// A single data row is written bare inside Data, wrapped in a Value ahead of the plain
		// values.
		String one = SeRPC.makeXml("putHcdata", list("UserHttpError", "false"), list("Value", "GUID"),
				list("Plcd", "4901234567894"));
		// Either attribute order passes; VarsStrictMode appears even though only UserHttpError was
		// given.
		assertTrue(one, one.contains("<SeRPC UserHttpError=\"false\" VarsStrictMode=\"false\">")
				|| one.contains("<SeRPC VarsStrictMode=\"false\" UserHttpError=\"false\">"));
		assertTrue(one, one.contains("<putHcdata><Value><Data><Plcd>4901234567894</Plcd></Data></Value>"
				+ "<Value>GUID</Value></putHcdata>"));

		LinkedList<ContentValues> two = list("Plcd", "1", "Plcd", "2");
		// The _id key is left out of the written record.
		two.get(0).put("_id", 7);
		// The attribute list may be null, and two rows give Data a Count and one Record each.
		String xml = SeRPC.makeXml("putHddata", null, list("Value", "GUID"), two);
		assertTrue(xml, xml.contains("<Data Count=\"2\"><Record><Plcd>1</Plcd></Record><Record><Plcd>2</Plcd></Record></Data>"));
	}

	@Test
	public void answerRecordsAndFaultsAreRead() throws Exception {
		LinkedList<ContentValues> rows = parse("<SeRPC><Result><Records Count=\"2\"><Record><Plcd>1</Plcd><Shnm>A</Shnm>"
				+ "</Record><Record><Plcd>2</Plcd></Record></Records></Result></SeRPC>");
		// The first entry holds the Records Count as count, so two records give three entries.
		assertEquals(3, rows.size());
		assertEquals(Integer.valueOf(2), rows.get(0).getAsInteger("count"));
		assertEquals("A", rows.get(1).getAsString("Shnm"));
		assertEquals("2", rows.get(2).getAsString("Plcd"));
		assertFalse(SeRPC.isFault(rows));

		LinkedList<ContentValues> fault = parse("<SeRPC><Fault><Code>1</Code><Message>NG</Message></Fault></SeRPC>");
		assertTrue(SeRPC.isFault(fault));
		assertTrue(fault.stream().anyMatch(cv -> "NG".equals(cv.getAsString("Message"))));
	}

	@Test
	public void noServerListeningGivesTheConnectionFault() throws Exception {
		int port;
		// Port 0 binds a free port, and closing the socket leaves it with no listener, so the
		// connect is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		HttpClientUtil http = new HttpClientUtil();
		http.setServer("127.0.0.1");
		http.setPort(port);
		http.setUriStr("/service/RposModule");
		http.setErrorMessageUtil(new ErrorMessageUtil(RuntimeEnvironment.getApplication().getResources()));
		// A failed connection does not throw: the parser yields a fault whose message is the
		// error_code_11 text from ErrorMessageUtil.
		LinkedList<ContentValues> result = SeRPC.getResult(http.getHttpRequestParser(
				SeRPC.makeXml("serviceLogin", null, list("Value", "1001"))));
		assertTrue(SeRPC.isFault(result));
		String expected = RuntimeEnvironment.getApplication().getString(R.string.error_code_11);
		assertTrue(result.stream().anyMatch(cv -> expected.equals(cv.getAsString("Message"))));
	}
}
