/*
 * Static helpers for files in three places: an app folder under an external storage directory, the
 * app's private internal storage, and the media store. saveXMLFile flattens a Cursor into a
 * resultset, result and per-column element tree and writes it to that app folder. The three
 * loadXMLFile variants read the same tree back as positional arrays, as ContentValues rows
 * carrying an "_id", or as a map keyed by one column. Most methods catch their own failures and
 * report them as false, an empty result or a printed stack trace; writeDataFile rethrows instead.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cylalin.android.rpospad.widget.SyseCompo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class FilesUtil {
	private static SyseCompo.myProgressDialog mProgress;
	
	/*
	 * アプリ用フォルダ生成
	 */
	public static boolean makeAppFolder(String appName,
			String strExternalDirectory) {
		// Returns true only when the folder did not exist and mkdir was called; a missing or
		// unwritable storage directory and an already existing folder both return false, and the
		// result of mkdir itself is not checked.
		File externalDirectory = new File(strExternalDirectory);

		// 外部ストレージが書き込み可、且つ存在するなら
		if (externalDirectory.exists() && externalDirectory.canWrite()) {
			File dataDirectory = new File(externalDirectory.getAbsolutePath()
					+ "/" + appName);

			// アプリ用フォルダが存在しないなら
			if (!dataDirectory.exists()) {
				// アプリ用フォルダ作成
				dataDirectory.mkdir();
			} else {
				return false;
				// アプリ用フォルダ存在済み。
			}
		} else {
			return false;
			// 外部ストレージがデータ処理不可。
		}
		return true;
	}

	/*
	 * Cursor情報をXMLファイル保存
	 */
	public static boolean saveXMLFile(String appname, String externalDirectory,
			String filename, Cursor cur) {
		// If building the XML throws, xml stays "" and the write step below still runs with it.
		String xml = "";
		XmlSerializer xmlSerial = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		boolean xmlruturn = false;

		try {
			xmlSerial.setOutput(writer);
			xmlSerial.startDocument("UTF-8", true);

			// resultsetタグ開始
			xmlSerial.startTag("", "resultset");
			// The count attribute records the row count at serialization time, e.g. count="3" for
			// three rows.
			xmlSerial.attribute("", "count", String.valueOf(cur.getCount()));
			cur.moveToFirst();
			// moveToNext past the last row leaves the position equal to getCount(), which ends the
			// loop; an empty cursor never enters it.
			while (cur.getPosition() < cur.getCount()) {
				// 行ごとにresultタグ
				xmlSerial.startTag("", "result");

				// カラム数でLOOP
				int column = cur.getColumnCount();
				for (int i = 0; i < column; i++) {
					// カラムごとにカラム名をスタートタグに設定
					xmlSerial.startTag("", cur.getColumnName(i));

					// カラム情報を設定
					try {
						// A column whose value getString cannot return (for example a blob) is
						// written as an element with empty text rather than aborting the file.
						xmlSerial.text(cur.getString(i));
					} catch (Exception e) {
						xmlSerial.text("");
					}
					// カラムごとにカラム名をエンドタグに設定
					xmlSerial.endTag("", cur.getColumnName(i));
				}
				// 行ごとにresultタグ
				xmlSerial.endTag("", "result");
				cur.moveToNext();
			}
			// resultsetタグ終了
			xmlSerial.endTag("", "resultset");
			xmlSerial.endDocument();

			// XMLを文字に変換
			xml = writer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 外部ストレージ読み書き。
		File externalDirectory2 = new File(externalDirectory);

		// 外部ストレージが読み書き可、且つ存在するなら
		if (externalDirectory2.exists() && externalDirectory2.canWrite()) {
			// アプリ用フォルダ生成
			File dataDirectory = new File(
					externalDirectory2.getAbsolutePath() + "/" + appname);

			// The folder is created here if needed, unlike makeAppFolder, where an existing folder
			// counts as a failure.
			if (!dataDirectory.exists()) {
				dataDirectory.mkdir();
			}

			if (dataDirectory.exists() && dataDirectory.canWrite()) {
				File xmlFile = new File(dataDirectory.getAbsolutePath() + "/"
						+ filename);

				// ファイルが存在しないなら新規作成。
				try {
					// createNewFile just returns false when the file already exists, so only an
					// IOException aborts here.
					xmlFile.createNewFile();
				} catch (IOException ex) {
					return xmlruturn;
				}

				// ここで XML ファイル書き込み処理実行
				if (xmlFile.exists() && xmlFile.canWrite()) {
					FileOutputStream fOs = null;
					try { // new FileOutputStream(filepath)で、追記しない create(上書き)
						// A FileOutputStream opened without the append flag truncates, so an
						// existing file is fully replaced by the new XML.
						fOs = new FileOutputStream(xmlFile);
						fOs.write(xml.getBytes());
					} catch (FileNotFoundException e) {
						return xmlruturn;
					} catch (IOException e) {
						return xmlruturn;
					} finally {
						// A return in the catch blocks is evaluated before this finally runs, so
						// setting xmlruturn to true here does not change a false result that is
						// already being returned; true comes back only when write, flush and close
						// all succeed.
						if (fOs != null) {
							try {
								fOs.flush();
								fOs.close();
							} catch (IOException e) {
								return xmlruturn;
							}

							xmlruturn = true;
						}
					}
				}
			}
		}

		return xmlruturn;
	}

	/*
	 * XMLファイル読出
	 */
	public static List<String[]> loadXMLFile(String appname,
											 String externalDirectory, String filename, int columncount) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		List<String[]> items = new ArrayList<String[]>();
		FileReader objReader = null;
		BufferedReader objBufferReader = null;

		try {
			// The path is built by plain concatenation with no separator between externalDirectory
			// and appname, so externalDirectory must already end with "/".
			objReader = new FileReader(externalDirectory + appname + "/"
					+ filename);
			objBufferReader = new BufferedReader(objReader);

			xmlPullParser.setInput(objBufferReader);
			if (xmlPullParser == null)
				return items;

			String[] values = null;
			int index = 0;
			int eventTag = xmlPullParser.next();
			while (eventTag != XmlPullParser.END_DOCUMENT) {
				switch (eventTag) {
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("resultset")) {
							if (xmlPullParser.getAttributeValue("", "count") != null) {
								Integer
										.valueOf(xmlPullParser
												.getAttributeValue("", "count"));
							}
						} else if (xmlPullParser.getName().equals("result")) {
							// columncount must be at least the number of column elements in each
							// result, since values are stored by position and an extra element
							// would overrun the array.
							values = new String[columncount];
							index = 0;
						} else {
							// This next() consumes the column's text. Values are filled in element
							// order, not by name, and an element with no text yields END_TAG here
							// and leaves its slot null.
							if (xmlPullParser.next() == XmlPullParser.TEXT) {
								if (xmlPullParser.getText() != null) {
									values[index] = xmlPullParser.getText();
								} else {
									values[index] = "";
								}
							}
							index++;
						}
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equals("result")) {
							// A result row is added only at its end tag, so a file that stops
							// inside a result loses that row.
							items.add(values);
						}
						break;
					default:
						break;
				}
				eventTag = xmlPullParser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objBufferReader != null) {
				try {
					objBufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	/*
	 * XMLファイル読出
	 */
	public static List<ContentValues> loadXMLFileCV(int count, String appname,
													String externalDirectory, String filename,
													int columncount) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		List<ContentValues> items = new ArrayList<ContentValues>();
		FileReader objReader = null;
		BufferedReader objBufferReader = null;

		try {
			// As in loadXMLFile, externalDirectory must end with a separator for this path to
			// resolve.
			objReader = new FileReader(externalDirectory + appname + "/"
					+ filename);
			objBufferReader = new BufferedReader(objReader);

			xmlPullParser.setInput(objBufferReader);
			if (xmlPullParser == null)
				return items;

			ContentValues values = null;
			String tagName = "";
			int eventTag = xmlPullParser.next();
			while (eventTag != XmlPullParser.END_DOCUMENT) {
				switch (eventTag) {
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("resultset")) {

							if (xmlPullParser.getAttributeValue("", "count") != null) {
								Integer
										.valueOf(xmlPullParser
												.getAttributeValue("", "count"));
							}
						} else if (xmlPullParser.getName().equals("result")) {

							// count is a local copy of the argument, incremented before each row,
							// so a start of 0 gives the rows ids 1, 2, 3 and the caller's value is
							// left unchanged.
							count++;
							// カラム数が入る
							values = new ContentValues(columncount);
						} else {

							if (xmlPullParser.getName() != null) {
								tagName = xmlPullParser.getName();
							}
							if (xmlPullParser.next() == XmlPullParser.TEXT) {
								if (xmlPullParser.getText() != null) {
									// Columns are keyed by element name, so an element with no
									// text adds no key and a repeated name keeps its last value.
									values.put(tagName, xmlPullParser.getText());
								} else {
									values.put(tagName, "");
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:

						if (xmlPullParser.getName().equals("result")) {
							// The "_id" is added after the row's own columns, so it replaces any
							// column that is itself named "_id".
							values.put("_id", count);
							items.add(values);
						}
						break;
					default:

						break;
				}
				eventTag = xmlPullParser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objBufferReader != null) {
				try {
					objBufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	/*
	 * XMLファイル読出
	 */
	public static Map<String, ContentValues> loadXMLFileMAP(

			int count, String appname, String externalDirectory,

			String filename, String objMAPKey, String objval1, String objval2,

			int columncount) {

		XmlPullParser xmlPullParser = Xml.newPullParser();
		Map<String, ContentValues> items = new HashMap<String, ContentValues>();
		FileReader objReader = null;
		BufferedReader objBufferReader = null;

		try {

			objReader = new FileReader(externalDirectory + appname + "/"
					+ filename);
			objBufferReader = new BufferedReader(objReader);

			xmlPullParser.setInput(objBufferReader);
			if (xmlPullParser == null)
				return items;

			ContentValues values = null;
			String tagName = "";
			String tempaName = "";
			String tempaval1 = "";
			String tempaval2 = "";

			int eventTag = xmlPullParser.next();
			while (eventTag != XmlPullParser.END_DOCUMENT) {
				switch (eventTag) {
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("resultset")) {

							if (xmlPullParser.getAttributeValue("", "count") != null) {
								Integer
										.valueOf(xmlPullParser
												.getAttributeValue("", "count"));
							}
						} else if (xmlPullParser.getName().equals("result")) {
							// The three captured values are reset at each result so that a row
							// lacking one of the columns yields "" for it instead of the previous
							// row's value.
							tempaName = tempaval1 = tempaval2 = "";
						} else {
							if (xmlPullParser.getName() != null) {
								tagName = xmlPullParser.getName();
							}
							if (xmlPullParser.next() == XmlPullParser.TEXT) {
								if (xmlPullParser.getText() != null) {
									// One element can fill more than one slot when objMAPKey,
									// objval1 or objval2 name the same column.
									if (tagName.equals(objMAPKey)) {
										tempaName = xmlPullParser.getText();
									}
									if (tagName.equals(objval1)) {
										tempaval1 = xmlPullParser.getText();
									}
									if (tagName.equals(objval2)) {
										tempaval2 = xmlPullParser.getText();
									}
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:

						if (xmlPullParser.getName().equals("result")) {

							values = new ContentValues();
							values.put(objval1, tempaval1);
							values.put(objval2, tempaval2);

							// HashMap.put replaces an earlier entry, so with two rows whose key
							// column is "A" only the later row's values remain; rows without the
							// key column share the key "".
							items.put(tempaName, values);

						}
						break;
					default:

						break;
				}
				eventTag = xmlPullParser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objBufferReader != null) {
				try {
					objBufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	/*
	 * ファイルリスト取得
	 */
	public static String[] filesEnum(String appname, String strExternalDirectory) {
		return FilesUtil.filesEnum(appname, strExternalDirectory, null);
	}

	/*
	 * ファイルリスト取得
	 */
	public static String[] filesEnum(String appname, String strExternalDirectory,
			String regixfillter) {
		// The empty array is the result for every failure path: storage or folder missing or
		// unwritable, no matching files, or any exception.
		String[] fillterRet = new String[] {};

		try {
			File externalDirectory = new File(strExternalDirectory);

			// 外部ストレージ書き込み可、且つ存在するなら
			if (externalDirectory.exists() && externalDirectory.canWrite()) {
				File fileFind = new File(externalDirectory.getAbsolutePath() + "/"
						+ appname);

				// ファイルが存在
				if (fileFind.exists() && fileFind.canWrite()) {
					// ファイル名FILTER
					FilenameFilter fileNameFilter = null;
					// A null filter makes listFiles return every entry in the folder,
					// subdirectories included.
					if (regixfillter == null) {
						fileNameFilter = null;
					} else {
						fileNameFilter = FilesUtil.getFileRegexFilter(regixfillter);
					}
					// listFiles returns null when the path cannot be listed; the null dereference
					// that follows is caught below and yields the empty array.
					File[] files = fileFind.listFiles(fileNameFilter);
					if (files.length != 0) {
						fillterRet = new String[files.length];
						for (int i = 0; i < files.length; i++) {
							fillterRet[i] = files[i].getName();
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return fillterRet;
	}

	/**
	 * BitmapをbyteArrayに変換
	 *
	 * @param bmp
	 * @param compressFormat
	 * @param quality
	 * @return 変換後のバイト配列
	 */
	public static byte[] bmp2data(Bitmap bmp,
			Bitmap.CompressFormat compressFormat, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// A failed compression is swallowed and whatever bytes were written, possibly none,
			// are returned.
			bmp.compress(compressFormat, quality, baos);
		} catch (Exception e) {

		}

		return baos.toByteArray();
	}

	/**
	 * 内部ストレージへのファイル保存
	 *
	 * @param ctx
	 * @param filename
	 * @param data
	 *            保存
	 * @param deleteExisting
	 *            true=既存ファイル削除
	 * @return 保存に成功した場合true
	 * @throws Exception
	 */
	public static boolean writeDataFile(Context ctx, String filename,
			byte[] data, boolean deleteExisting) throws Exception {
		boolean ret = false;

		// 既存ファイル削除
		if (deleteExisting) {
			// new File(filename) resolves a bare name against the process working directory, while
			// openFileOutput below uses the app's private files directory.
			try {
				File file = new File(filename);
				if (file.exists())
					file.delete();
			} catch (Exception e) {
			}
		}

		OutputStream os = null;
		try {
			// MODE_PRIVATE opens the private file for overwrite, so earlier content is replaced
			// whether or not deleteExisting is set.
			os = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
			os.write(data, 0, data.length);
			os.close();

			ret = true;
		} catch (Exception e) {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ee) {
				}
			}

			// The stream is closed before rethrowing, so the method either returns true or throws
			// and never returns false.
			throw e;
		}

		return ret;
	}

	/**
	 * カメラ機能と連動しデータをURIとして戻す
	 *
	 * @param cr
	 * @param bitMap
	 * @return 登録した画像のURI
	 */
	public static Uri addImageAsCamera(ContentResolver cr, Bitmap bitMap) {
		// insertImage returns null when the store rejects the image, which this maps to a null Uri
		// rather than parsing it.
		String url = MediaStore.Images.Media.insertImage(cr, bitMap,
				FilesUtil.createName(System.currentTimeMillis()) + ".jpg",
				null);
		return url == null ? null : Uri.parse(url);
	}

	/**
	 * @param dateTaken
	 * @return 日付を元に名前を作成(titleに表示)
	 */
	private static String createName(long dateTaken) {
		// The pattern gives the capture time as year-month-day_hour.minute.second, which becomes
		// the media title with ".jpg" appended.
		return DateFormat.format("yyyy-MM-dd_HH.mm.ss", dateTaken).toString();
	}

	/**
	 * 正規表現からFile検索条件を作成
	 */
	public static FilenameFilter getFileRegexFilter(final String regix) {

		return new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				// String.matches requires the whole name to match, so a filter of ".*\\.xml"
				// accepts "a.xml" but "\\.xml" accepts nothing.
				return filename.matches(regix);
			}
		};
	}

	/**
	 * 指定ファイルが存在するか否かを
	 *
	 * @param strFilePath
	 * @return
	 */
	public static boolean isFileExists(String strFilePath) {
		boolean bRet = false;

		File objFile = null;
		try {
			objFile = new File(strFilePath);
			bRet = objFile.exists();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			objFile = null;
		}
		return bRet;
	}

	/**
	 * 指定ファイルが書き込み可能或いは読み込み可能か否かを
	 *
	 * @param strFilePath
	 * @return
	 */
	public static boolean isCanWrite(String strFilePath) {
		boolean bRet = false;

		File objFile = null;
		try {
			objFile = new File(strFilePath);
			bRet = objFile.canWrite();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			objFile = null;
		}
		return bRet;
	}

	/**
	 * 指定ファイルの削除処理を行う
	 *
	 * @param strFilePath
	 * @return
	 */
	public static boolean deleteFile(String strFilePath) {
		boolean bRet = false;

		File objFile = null;
		try {
			objFile = new File(strFilePath);
			// False covers both a missing file and a delete that did not succeed.
			bRet = (objFile.exists() ? objFile.delete() : false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			objFile = null;
		}
		return bRet;
	}

	/**
	 * オブジェクトをローカルファイルに保存する
	 *
	 * @param ctx
	 * @param strFileName
	 * @param objSerializable
	 * @return
	 */
	public static boolean serializeOutput(Context ctx, String strFileName,
			Serializable objSerializable) {
		boolean bRet = false;

		FileOutputStream objFileOS = null;
		ObjectOutputStream objObjOS = null;
		try {
			// ローカルファイルにオブジェクトを書き込む（serialize）
			objFileOS = ctx.openFileOutput(strFileName, Context.MODE_PRIVATE);
			// Exactly one object is written per file, so serializeInput reads exactly one object
			// back.
			objObjOS = new ObjectOutputStream(objFileOS);
			// 書き込み制御
			objObjOS.writeObject(objSerializable);

			// Closing the object stream also closes the file stream beneath it; clearing both
			// references marks that nothing is left to close.
			objObjOS.close();
			objObjOS = null;
			objFileOS = null;

			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (objObjOS != null) {
				try {
					objObjOS.close();
				} catch (Exception exx) {
				}
			}
			if (objFileOS != null) {
				try {
					objFileOS.close();
				} catch (Exception exx) {
				}
			}
		}
		return bRet;
	}

	/**
	 * ローカルファイルからデータをオブジェクト化する
	 *
	 * @param ctx
	 * @param strFileName
	 * @param objSerializable 読み込んだオブジェクトを[0]に返す
	 * @return
	 */
	public static boolean serializeInput(Context ctx, String strFileName,
			Serializable[] objSerializable) {
		boolean bRet = false;

		FileInputStream objFileIS = null;
		ObjectInputStream objObjIS = null;
		try {
			// オブジェクトを読み込む（deserialize）
			objFileIS = ctx.openFileInput(strFileName);
			objObjIS = new ObjectInputStream(objFileIS);
			// 読み込み制御
			objSerializable[0] = (Serializable) objObjIS.readObject();

			objObjIS.close();
			objObjIS = null;
			objFileIS = null;

			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Only the file stream is closed on failure, which also releases the object stream
			// wrapped around it.
			if (objFileIS != null) {
				try {
					objFileIS.close();
				} catch (Exception exx) {
				}
			}
		}
		return bRet;
	}

}
