/*
 * Builds and reads the XML messages of the SeRPC exchange. makeXml writes a request as an SeRPC
 * root carrying the attribute sets as attributes. Under the root is one element named after the
 * method, holding an optional Value/Data record block and then one child element per value entry.
 * makeFaultXml reuses makeXml to build a Fault body. getResult walks a pull parser over a response
 * and flattens it into a list of ContentValues, inserting marker entries for a Records count and
 * for a Fault, which isFault later looks for.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SeRPC {
	
	public static final String X_SYSERPC = "SeRPC";
	public static final String X_COUNT = "Count";
	public static final String X_RESULT = "Result";
	public static final String X_RECORDS = "Records";
	public static final String X_RECORD = "Record";
	public static final String X_FAULT = "Fault";
	public static final String X_CODE = "Code";
	public static final String X_MESSAGE = "Message";
	public static final String X_MESSAGEEX = "MessageEx";
	public static final String X_DATA = "Data";
	public static final String X_VALUE = "Value";
	public static final String X_GUID = "Guid";
	public static final String X_USERHTTPERROR = "UserHttpError";
	
	/**
	 * When true, every makeXml call puts VarsStrictMode=false into the first attribute set, so it
	 * reaches the root tag whatever the caller passed. Being public and static, changing it
	 * affects every later request in the process.
	 */
	public static boolean ForceVarsStrictOff = true;
	
	/**
	 * Same as the four-argument form with no record block, so the method element holds only the
	 * value entries.
	 */
	public static String makeXml(String method, LinkedList<ContentValues> attributes, LinkedList<ContentValues> values){
		return makeXml(method, attributes, values, null);
	}
	
	/**
	 * values must be non-null because it is iterated without a check; attributes and recvalues may
	 * be null or empty. For example, method "Get", values [{Id=5}] and null attributes yield an
	 * SeRPC root with VarsStrictMode="false" enclosing <Get><Id>5</Id></Get>. A serializer failure
	 * is rethrown unchecked instead of returning partial XML.
	 */
	public static String makeXml(String method, 
								 LinkedList<ContentValues> attributes, 
								 LinkedList<ContentValues> values, 
								 LinkedList<ContentValues> recvalues){
		
		XmlSerializer serial = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try {
			serial.setOutput(writer);
			boolean has_recvalues =false;

			//Header
			serial.startDocument("UTF-8", true);

			//**** SeRPC
			serial.startTag("", X_SYSERPC);
			
            //■VarsStrictModeをfalseに強制する
            if (ForceVarsStrictOff) {
            	// A non-null list is changed in place: an empty list gains a new entry, otherwise
            	// the first entry gets the key, overwriting any VarsStrictMode it held. The
            	// caller's list therefore keeps the key after this call.
            	if (attributes != null) {
					if (attributes.size() == 0) {
						ContentValues tmpcv = new ContentValues();
						tmpcv.put("VarsStrictMode", "false");
						attributes.add(tmpcv);
					} else {
						attributes.get(0).put("VarsStrictMode", "false");
					}
            	} else {
            		//属性の指定自体がnullの場合
            		ContentValues tmpcv = new ContentValues();
					tmpcv.put("VarsStrictMode", "false");
            		LinkedList<ContentValues> tmpattributes = new LinkedList<ContentValues>();
            		tmpattributes.add(tmpcv);
            		attributes = tmpattributes;
            	}
            }

			//属性はlinkedlistの前要素に保持する前提
			for(ContentValues attr:attributes){
				// Every entry of every attribute set becomes an attribute of the SeRPC root. They
				// must be written here, before the method start tag, because attributes can only
				// follow the start tag they belong to.
				Iterator<Map.Entry<String, Object>> iterator = attr.valueSet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String,Object> entry = iterator.next();
					serial.attribute("", entry.getKey(), String.valueOf(entry.getValue()));}
			}
			
			// The method name becomes the single element under the root, and everything written
			// below is its content.
			serial.startTag("", method);
			

			//requestに値を持つ場合
			if(recvalues != null && recvalues.size() > 0){
				
				//複数件の場合のみCountとRecordを出力する
				has_recvalues = recvalues.size() > 1;
				
				// With one record its fields sit directly under Data. With two or more, Data gets
				// a Count attribute and each record is wrapped in Record, e.g. three records give
				// <Data Count="3"> holding three <Record> elements.
				serial.startTag("", X_VALUE);

				serial.startTag("", X_DATA);

				if(has_recvalues ==true){
					serial.attribute("", X_COUNT, String.valueOf(recvalues.size()));	}
				
				for (ContentValues record : recvalues){				
					if(has_recvalues ==true){
						serial.startTag("", X_RECORD);				}
					
					Set<Map.Entry<String,Object>> values2 = record.valueSet();
					for(Map.Entry<String,Object> value: values2){
						String tag = value.getKey();
						if(tag.equals("_id")){
							//特殊DB用、id情報は転送しない
							continue;
					} else {
						serial.startTag("", tag);
						serial.text(String.valueOf(value.getValue()));
						serial.endTag("", tag);
					}
				}
				
					if(has_recvalues){
						serial.endTag("", X_RECORD);		
					}						

				}
				
				serial.endTag("", X_DATA);				
				serial.endTag("", X_VALUE);
				
			}
			
			
			// Each value entry becomes a child of the method element, after the Value block.
			// Values are written through String.valueOf, so numbers and booleans appear in their
			// Java string form.
			for(ContentValues value:values){						
				Iterator<Map.Entry<String, Object>> iterator = value.valueSet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String,Object> entry = iterator.next();
					serial.startTag("", entry.getKey());
					serial.text(String.valueOf(entry.getValue()));
					serial.endTag("", entry.getKey());
				}
				
			}
			
			
			serial.endTag("", method);

			serial.endTag("", X_SYSERPC);
			//**** /SeRPC
			//Footer
			serial.endDocument();
						
		} catch (Exception e) {
			//XMLの出力でエラー時はアプリを落とす
			throw new RuntimeException(e);
		} 
		
		// Reached only when serialization succeeded; the writer then holds the whole document,
		// including the XML declaration.
		return writer.toString();
		
	}
	
	/**
	 * Fault時のxmlを生成する
	 * @param code
	 * @param message
	 * @param messageex
	 * @return fault用xml
	 */
	public static String makeFaultXml(int code, String message, String messageex){
		// The attribute list stays empty, so the Fault root carries VarsStrictMode only while
		// ForceVarsStrictOff is set.
		LinkedList<ContentValues> tempattributes = new LinkedList<ContentValues>();
		LinkedList<ContentValues> tempvalues = new LinkedList<ContentValues>();
		try{
			ContentValues tempcontentvalue = new ContentValues();
			tempcontentvalue.put(X_CODE, String.valueOf(code)); 
			tempvalues.add(tempcontentvalue);

			tempcontentvalue = new ContentValues();
			tempcontentvalue.put(X_MESSAGE, message); // この例外の発生理由を表す文字列です。
			tempvalues.add(tempcontentvalue);

			// An empty messageex omits the MessageEx element entirely. Code is written as the
			// decimal string of code, e.g. 500 gives <Code>500</Code>.
			if (!"".equals(messageex)){
				tempcontentvalue = new ContentValues();
				tempcontentvalue.put(X_MESSAGEEX, messageex); // 詳細なため業務担当者またはサポート担当者に送る文字列です。
				tempvalues.add(tempcontentvalue);			
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
		return makeXml(X_FAULT, tempattributes, tempvalues);		
	}
	
	/**
	 * xml解析
	 * @param parser
	 * @return 解析したレコードのlinkedlist、解析エラー時はnull
	 */
	public static LinkedList<ContentValues> getResult(XmlPullParser parser) {
		LinkedList<ContentValues> dataList = new LinkedList<ContentValues>() ;//各行のレコード
		ContentValues record = null; //各項目毎のレコード
		String tag = "";
		boolean has_recvalues =false;
		if (parser == null){
			//parserがnullの場合は、空のlinkedlistを返す
			return dataList;
		}
		try {
			// The first next() moves past the document start. The loop then re-reads the current
			// event at its top and advances at its bottom.
			int eventType = parser .next();
			int depth=0;
			
			record = new ContentValues(); //初期化もここ	

			while(eventType != XmlPullParser.END_DOCUMENT){

				depth = parser .getDepth();
				eventType = parser .getEventType();

				switch(eventType){
				//ドキュメントの開始時の処理
				case XmlPullParser.START_DOCUMENT:
					break;
					//ドキュメントの終了時の処理
				case XmlPullParser.END_DOCUMENT:
					break;
					//開始タグを読み込んだ時の処理
				case XmlPullParser.START_TAG:
					// tag keeps the most recent start tag name, and TEXT events are stored under
					// it, so a value lands under the element opened just before it.
					tag = parser .getName();	
					if(tag.equals(X_RESULT)){
						try{
							parser.getAttributeValue(0);
						}catch(Exception e){
							//attributeの値が無いため例外となる 通常動作
						}
					} else if(tag.equals(X_RECORDS)){
						// The first attribute of Records is read as the record count and appended
						// as a {count=n} entry ahead of the records. A non-numeric value throws
						// NumberFormatException out of this method, since only pull-parser and IO
						// errors are caught.
						int count = Integer.parseInt(parser.getAttributeValue(0));
						ContentValues lencontainer = new ContentValues();			
						lencontainer.put("count", count);
						dataList.add(lencontainer);
					} else if(tag.equals(X_RECORD)){
						// Marks that the response uses Record wrappers, so the current record
						// stays open across field end tags until </Record>.
						has_recvalues = true;
					} else if(tag.equals(X_FAULT)){
						//Faultを受け取ったことを記録しておく
						ContentValues tmpcv = new ContentValues();
						// The {Fault=Fault} marker lets isFault detect a fault response; the Code
						// and Message text after it are still collected as entries.
						tmpcv.put(X_FAULT, X_FAULT);
						dataList.add(tmpcv);
						
					}
					break;
					//終了タグ
				case XmlPullParser.END_TAG:
					//組み立てたContentValuesをLinkedListに登録
					if(record.size() > 0 && (has_recvalues==false || parser.getName().equals(X_RECORD))){
						//has_recvalues==falseは1件レコードの場合
						dataList.add(record);
						// Outside Record wrappers a record is flushed at the first end tag after
						// text, e.g. <Code>1</Code><Message>x</Message> gives {Code=1} then
						// {Message=x}. Inside wrappers, all fields up to </Record> form one entry,
						// and the flag reset means the next record must again open with Record.
						record = new ContentValues();
						has_recvalues=false;
					}
					
					
					break;
					//テキストを読み込んだ時の処理
				case XmlPullParser.TEXT:
					// Text before any start tag has an empty tag name and is dropped. A tag
					// repeated within one record overwrites the earlier value, because
					// ContentValues keys are unique.
					String textvalue = parser .getText();
					if(!tag .equals("")) {
						record.put(tag, textvalue);
					}
					break;
				}
				eventType = parser .next();

			}

			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// null signals a parse or transport failure, distinct from the empty list returned for
			// a null parser; the request runnables treat null as a failed call.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return dataList;
	}
	
	/**
	 * topologyの繰り返し構造を示すXPATHを構築する
	 * @param paramList XPATH各パーツをArrayで保持するList
	 * @return XPATHのstring
	 */
	public static String buildXPATH(ArrayList<String> paramList){
		int pathlen = paramList.size();
		String path = "";

		// Parts are joined with no separator, so each part must carry its own slashes, e.g.
		// ["/Result", "/Records"] gives "/Result/Records". An empty list gives "".
		if (pathlen != 0){
			for (int i =0; i < paramList.size(); i++){
				path += paramList.get(i);
			}
		}
		return path;
	}
	
	/**
	 * 新規XML文書を構築
	 * @return 新規構築したDOM
	 */
	public static Document makeNewDOM(){
		DocumentBuilderFactory builderfac = DocumentBuilderFactory.newInstance(); 
		
		DocumentBuilder builder = null;
		try {
			builder = builderfac.newDocumentBuilder(); 
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// null means no DocumentBuilder could be configured, so callers must check before
			// using the Document.
			return null;
		}
		
		return builder.newDocument();
	}
	
	/**
	 * 結果のリストをチェックして、Faultを含む場合Trueとして返す
	 * @param retprops
	 * @return Faultを含む場合true
	 */
	public static boolean isFault(LinkedList<ContentValues> retprops){
		boolean isfault = false;
		// Looks at every entry for the Fault key that getResult inserts. An empty list gives false
		// and a null list throws.
		for(ContentValues cv : retprops){
			if(cv.containsKey(X_FAULT)){
				isfault = true;
			}
		}
		return isfault;
	}

}
