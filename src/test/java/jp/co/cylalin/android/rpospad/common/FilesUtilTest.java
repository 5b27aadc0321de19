/*
 * Checks FilesUtil's XML export of a cursor and its three readers (row arrays, ContentValues
 * lists, and a map keyed by one column), its regex file listing, and its helpers for writing,
 * deleting and serializing data files. The XML test saves an in-memory SQLite table holding a NULL
 * and markup characters under a temporary folder and reads it back. The other tests work only on
 * files they create themselves.
 */
package jp.co.cylalin.android.rpospad.common;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FilesUtil: a cursor saved as XML and read back three ways, file listing by regex, data files. */
@RunWith(RobolectricTestRunner.class)
public class FilesUtilTest {
	/**
	 * A new folder for each test serves as the storage root; FilesUtil keeps its files in a
	 * subfolder named by its first argument.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Three rows: a plain one, one with a NULL name and an 8-digit code, and one whose name holds
	 * '&' and angle brackets, which must survive the round trip.
	 */
	private Cursor items(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE items (plcd TEXT, shnm TEXT, baika INTEGER)");
		db.execSQL("INSERT INTO items VALUES ('4901234567894', 'Tea', 120)");
		db.execSQL("INSERT INTO items VALUES ('49123456', NULL, 98)");
		db.execSQL("INSERT INTO items VALUES ('4512345678907', 'Tea & <Milk>', 150)");
		return db.rawQuery("SELECT plcd, shnm, baika FROM items ORDER BY rowid", null);
	}

	@Test
	public void cursorSavedAsXmlLoadsBack() throws Exception {
		// A null path gives an in-memory database that needs no file.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		String root = tmp.getRoot().getPath();
		assertTrue(FilesUtil.saveXMLFile("app", root, "items.xml", items(db)));
		String xml = new String(Files.readAllBytes(new File(root, "app/items.xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<resultset count=\"3\">"));

		// The readers take the root with a trailing slash, unlike saveXMLFile, plus 3 as the
		// number of columns in each row.
		List<String[]> rows = FilesUtil.loadXMLFile("app", root + "/", "items.xml", 3);
		assertEquals(3, rows.size());
		assertArrayEquals(new String[] { "4901234567894", "Tea", "120" }, rows.get(0));
		// the empty name keeps its place: the price stays in the third column
		assertArrayEquals(new String[] { "49123456", null, "98" }, rows.get(1));
		assertArrayEquals(new String[] { "4512345678907", "Tea & <Milk>", "150" }, rows.get(2));

		List<ContentValues> cvs = FilesUtil.loadXMLFileCV(0, "app", root + "/", "items.xml", 3);
		assertEquals(3, cvs.size());
		assertEquals("Tea", cvs.get(0).getAsString("shnm"));
		assertEquals("98", cvs.get(1).getAsString("baika"));
		// With 0 as the first argument, _id follows row position, so the third row gets 3.
		assertEquals(Integer.valueOf(3), cvs.get(2).getAsInteger("_id"));

		Map<String, ContentValues> map = FilesUtil.loadXMLFileMAP(0, "app", root + "/", "items.xml", "plcd", "shnm", "baika", 3);
		assertEquals(3, map.size());
		assertEquals("Tea & <Milk>", map.get("4512345678907").getAsString("shnm"));
		assertEquals("120", map.get("4901234567894").getAsString("baika"));
		// an empty name is not carried over from the row before
		assertEquals("", map.get("49123456").getAsString("shnm"));

		// saving again replaces the file; an empty cursor leaves an empty resultset
		db.execSQL("DELETE FROM items");
		assertTrue(FilesUtil.saveXMLFile("app", root, "items.xml", db.rawQuery("SELECT * FROM items", null)));
		assertTrue(FilesUtil.loadXMLFile("app", root + "/", "items.xml", 3).isEmpty());
		// a missing storage folder or file gives false or nothing
		assertFalse(FilesUtil.saveXMLFile("app", root + "/missing", "items.xml", items(SQLiteDatabase.create(null))));
		assertTrue(FilesUtil.loadXMLFileCV(0, "app", root + "/", "missing.xml", 3).isEmpty());
	}

	@Test
	public void filesEnumListsTheAppFolderThroughAWholeNameRegex() throws Exception {
		File dir = tmp.newFolder("app");
		for (String name : new String[] { "12.xml", "a12.xml", "12.xml.bak" }) {
			assertTrue(new File(dir, name).createNewFile());
		}
		String root = tmp.getRoot().getPath();
		// Only names that the regex matches in full are listed; a12.xml and 12.xml.bak contain a
		// match and are still left out.
		assertArrayEquals(new String[] { "12.xml" }, FilesUtil.filesEnum("app", root, "\\d+\\.xml"));
		assertEquals(new HashSet<String>(Arrays.asList("12.xml", "a12.xml", "12.xml.bak")),
				new HashSet<String>(Arrays.asList(FilesUtil.filesEnum("app", root))));
		// A folder that does not exist gives an empty array rather than null.
		assertEquals(0, FilesUtil.filesEnum("other", root, null).length);
	}

	@Test
	public void dataFileHelpers() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(FilesUtil.writeDataFile(ctx, "data.bin", "first".getBytes(), false));
		// Writing with false and then with true leaves only the second bytes, so true does not
		// append to the earlier contents.
		assertTrue(FilesUtil.writeDataFile(ctx, "data.bin", "2nd".getBytes(), true));
		File file = ctx.getFileStreamPath("data.bin");
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals("2nd", new String(in.readAllBytes()));
		}
		assertTrue(FilesUtil.isFileExists(file.getPath()));
		assertTrue(FilesUtil.isCanWrite(file.getPath()));
		assertTrue(FilesUtil.deleteFile(file.getPath()));
		assertFalse(FilesUtil.isFileExists(file.getPath()));
		// Deleting a file that is already gone returns false.
		assertFalse(FilesUtil.deleteFile(file.getPath()));

		assertTrue(FilesUtil.serializeOutput(ctx, "obj.ser", "value"));
		Serializable[] read = new Serializable[1];
		// The object comes back through the one-element array, while the boolean return reports
		// success; a missing file gives false.
		assertTrue(FilesUtil.serializeInput(ctx, "obj.ser", read));
		assertEquals("value", read[0]);
		assertFalse(FilesUtil.serializeInput(ctx, "none.ser", read));
	}
}
