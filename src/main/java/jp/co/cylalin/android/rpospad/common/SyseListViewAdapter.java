/*
 * Shows ContentValues rows in a ListView and sorts them by one key, either as text or as integers.
 * The rows live in the adapter's own LinkedList rather than in ArrayAdapter's store. count, item
 * lookup, add, addAll, remove and clear all work on that list, and the changing ones call
 * notifyDataSetChanged. getView copies the value of each from key into the TextView with the
 * matching to id. The comparators are inner classes that read sortkey and sortOrder at compare
 * time, so changed settings apply on the next sort call.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * ListViewAdapter独自ソート付き.
 */
public class SyseListViewAdapter extends ArrayAdapter<ContentValues> {
	private LayoutInflater layoutInflater = null;     // レイアウトを膨らませるクラス
	private LinkedList<ContentValues> objects =new LinkedList<ContentValues>();// List型のオブジェクト
	private String sortkey;	//ソートに使うキー
	private boolean sortOrder =true;//ソート順 true:昇順 false:降順
	private SortType sortType;	//ソートタイプ String:文字列 Number:数値
	/**
	 * Starts as a string comparison, so sort() without setSortType compares the values as text.
	 */
	private Comparator<ContentValues> comparator= new StringComparator();//ソート用Comparator,デフォルトはString

	/**
	 * Layout inflated for each row that has no recycled view.
	 */
	private int textViewResourceId = 0;	//こいつで指定されたxmlを使う。
	private String[] from;	//ContentValuesから表示する値を取り出すキー
	private int[] to;	//fromに対応する表示先ViewのID
	/**
	 * Applied to every bound TextView through setTextSize, which treats the number as scaled
	 * pixels.
	 */
	private int textSize=0;//テキストビューのサイズ

	/**
	 * コンストラクタ.
	 * @param context コンテキスト(アプリの)
	 * @param textViewResourceId 子リストのレイアウト(xmlファイル)
	 * @param textSize テキストのサイズ
	 * @param from ContentValuesのキー：こいつに対応するlistの値を割り当て
	 * @param to Viewの要素
	 */
	public SyseListViewAdapter(Context context, int textViewResourceId,int textSize, String[] from, int[] to) {
		super(context, textViewResourceId);
		// レイアウトを膨らませるクラス
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textViewResourceId = textViewResourceId;
		this.textSize=textSize;
		this.from = from;
		this.to = to;

		// from[i] pairs with to[i], so the arrays must have equal length. The check runs after the
		// fields are assigned and throws on a mismatch.
		if (from.length != to.length) {
			throw new RuntimeException("fromとtoの数を合わせてください。");
		}
	}

	/**
	 * ソートに使うキーの設定
	 * @param key ソートキー
	 */
	public void setSortkey(String key){
		sortkey =key;
	}
	
	/**
	 * ソートメソッド
	 * @param type ソートタイプ String:文字列ソート Number:数値ソート
	 */
	public void setSortType(SortType type){
		// Only the comparator changes here, and any type other than NumberSort uses string
		// comparison.
		sortType = type;
		switch(sortType){
			case StringSort:
				comparator = new StringComparator();
				break;
			case NumberSort:
				comparator = new NumberComparator();
				break;
			default:
				comparator = new StringComparator(); 				
		}
	}
	/**
	 * ソート順
	 */
	public void setSortOrder(boolean order){
		this.sortOrder =order;
	}

	/**
	 * 表示画面の指定 (各項目をリストに割り当てる)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//positionを使ってlistviewの縦要素に対応したcontentvalueを取得
		ContentValues item = getItem(position);

		//リストのView。つまり水平に並べられているボタンとかデータ単位。
		View view = convertView;
		// A recycled row view is reused as it is; every bound TextView is overwritten below, so
		// those views show no stale text.
		if (view == null) {
			// 新しくViewを膨らます
			view = layoutInflater.inflate(textViewResourceId , null);
		}
		
		// Each to id must exist in the row layout. A key missing from the row shows as the text
		// "null", because String.valueOf receives null.
		for (int i = 0; i < from.length; i++) {
			// fromに対応する表示先のTextViewを取得
			TextView tv = (TextView) view.findViewById(to[i]);
			// ContentValuesのlistviewに割り当てたいカラムの値をセット
			tv.setText(String.valueOf(item.get(from[i])));
			tv.setTextSize(textSize);//サイズの設定
		}
		return view;
	}

	//リスト構造(LinkedList)オブジェクトを全部返す
	public LinkedList<ContentValues> getAll(){
		// Returns the live list, so direct changes need a notifyDataSetChanged call before the
		// view reflects them.
		return this.objects;
	}

	//-------------------------------------------------
	//  以下、ArrayAdapterのオーバーライド
	//-------------------------------------------------
	@Override
	public void clear() {
		objects.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ContentValues getItem(int position) {
		return objects.get(position);
	}

	//全ての要素を入れてあるLinkedListを取得するメソッド
	public LinkedList<ContentValues> getAllItems(){
		return objects;
	}
	
	@Override
	public void add(ContentValues object) {
	    objects.add(object);
	    notifyDataSetChanged();
	}

	public void addAll(LinkedList<ContentValues> collection) {
		objects.addAll(collection);
		notifyDataSetChanged();
	}

	@Override
	public void remove(ContentValues object) {
		objects.remove(object);
		notifyDataSetChanged();
	}

	//-------------------------------------------------
	//  以下ソート用メソッド
	//-------------------------------------------------
	/**
	 * ソート用一括メソッド
	 * @param sortkey
	 * @param type
	 * @param order
	 */
	public void sort(String sortkey,SortType type,boolean order){
		// The three settings persist, so later sort() calls reuse this key, type and order.
		setSortkey(sortkey);
		setSortType(type);
		setSortOrder(order);
		sort();
	}

	/**
	 * ここでソートタイプ、ソートキーを判断してソートを実行します
	 */
	public void sort(){
		// Without a sort key, the first from key is used.
		if(sortkey ==null){
			sortkey = from[0];
		}
		//ここでobjectsとcomparatorを渡して、定義したComparatorを使用させて実行
		Collections.sort(objects,comparator);
		// The list is reordered in place and then the view refreshed. Collections.sort is stable,
		// so rows with equal keys keep their relative order.
		notifyDataSetChanged();
	}


	/**
	 * ソートタイプ enum型
	 */
	public enum SortType{
		StringSort,
		NumberSort
	}

	/**
	 * 文字列同士を比較するクラス
	 *
	 */
	public class StringComparator implements Comparator<ContentValues> {
		@Override
		public int compare(ContentValues item1, ContentValues item2) {
			// Ascending compares str1 to str2, and descending swaps them. Text compares character
			// by character, so "10" sorts before "9" ascending. A row lacking the key throws here.
			String str1 = item1.get(sortkey).toString();
			String str2 = item2.get(sortkey).toString();
			return sortOrder ? str1.compareTo(str2) : str2.compareTo(str1);
		}
	}

	/**
	 * 数値同士を比較するクラス
	 */
	public class NumberComparator implements Comparator<ContentValues> {
		@Override
		public int compare(ContentValues item1, ContentValues item2) {
			// Values are parsed as int, so "9" sorts before "10" ascending. A non-integer value
			// throws NumberFormatException during the sort.
			int i1 = Integer.parseInt(item1.get(sortkey).toString());
			int i2 = Integer.parseInt(item2.get(sortkey).toString());
			return sortOrder ?(i1-i2):(i2-i1);
		}
	}



}
