/*
 * A two-tab stocktake screen: the input tab looks up one product code and records a counted
 * quantity, and the list tab shows the counts saved on the device. A code typed on the on-screen
 * keypad or hardware keys, returned by a barcode scanner, or tapped in the list goes through
 * SetPlcd, which pads and truncates it and asks the server for product data with
 * getCalcStockByPlcd. catchHandlerPlcd shows the product and then either opens Act_tanaadd in
 * update mode, when a local count exists, or calls GetTanaData. That asks the server for an
 * existing count and opens Act_tanaadd in insert mode if one comes back. Enter saves code, name
 * and quantity to the local table, and Send uploads every local row with putHddata and empties the
 * table on success. Worker threads report back through Handler subclasses created on the UI
 * thread; these share mProgress, mThread and the mode flag mFlagSQLite.
 */
package jp.co.cylalin.android.rpospad;

import static jp.co.cylalin.android.rpospad.common.RposColor.C_FOCUS;
import static jp.co.cylalin.android.rpospad.common.RposColor.C_NONFOCUS;
import static jp.co.cylalin.android.rpospad.common.RposColor.C_TITLE;
import static jp.co.cylalin.android.rpospad.common.RposColor.C_VIEW;

import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SeComUtils;
import jp.co.cylalin.android.rpospad.common.SeDbHelper;
import jp.co.cylalin.android.rpospad.common.SeRPC;
import jp.co.cylalin.android.rpospad.common.SeRequestParameter;
import jp.co.cylalin.android.rpospad.common.SeSelectDbByTana;
import jp.co.cylalin.android.rpospad.common.SeSelectRequest;
import jp.co.cylalin.android.rpospad.common.SeUpdateRequest;
import jp.co.cylalin.android.rpospad.common.SyseListViewAdapter;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo.MsgBox;
import jp.co.cylalin.android.rpospad.widget.SyseCompo.myProgressDialog;

public class Act_tana extends TabActivity{

	/**
	 * List-tab adapter built by setResultMap, configured with a numeric sort on the "_id" key.
	 */
	private SyseListViewAdapter mAdapter;

	/**
	 * Plays the key beep when mTouch is on; created with the activity and released in onDestroy.
	 */
	private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);

	/**
	 * Tags for the input and list tabs added in onCreate.
	 */
	private final static String mTabInput = "Input";
	private final static String mTabList = "list";
	private TabHost tabHost = null;

	/**
	 * Which field the keypad edits: mPlcdInput (0) is the code field and mInsuInput (1) is the
	 * quantity field; set only through setViewFocus.
	 */
	private int mInputField = 0;
	private final static int mPlcdInput = 0;
	private final static int mInsuInput = 1;

	// 入力展開待ち
	private final static int ACTIVITY_CREATE = 0;

	/**
	 * Bundle keys that worker threads use in their messages: result is a boolean success flag and
	 * data is a serialized LinkedList of ContentValues.
	 */
	private final static String mBundleData = "data";
	private final static String mBundleResult = "result";
	/**
	 * Values for mFlagSQLite. onActivityResult treats mUpdate ("0") as "update the existing local
	 * row" and anything else as insert.
	 */
	private final static String mInsert = "1";
	private final static String mUpdate = "0";

	// フラグ
	private String mFlagSQLite = "";
	// PLCD
	private String mPlcd = "";
	/**
	 * Read from the launching intent or the saved state and sent as a request value in every
	 * server call.
	 */
	private String mGUID = "";
	/**
	 * Sent as the Tacd field on each uploaded row.
	 */
	private String mTacd = "";


	// インスタンス
	public static String mScanActivity = "com.google.zxing.client.android";

	/**
	 * Intent action used to launch the external barcode scanner on a long press of the code field.
	 */
	public static String mScanActivityClass = "com.google.zxing.client.android.SCAN";

	// レイアウト
	// テンキーレイアウト
	private LinearLayout mTenkeyLayout = null;
	/**
	 * Confirms the code field. It is disabled while a lookup runs and re-enabled by openTanaAdd,
	 * plcdResultFocusSet or a failure in SetPlcd.
	 */
	private Button mBtnPlcd = null;
	/**
	 * The corner digit keys get their labels from mTenkey, which swaps the top and bottom rows;
	 * the middle row keeps its layout labels.
	 */
	private Button mBtnLeftUpper = null;
	private Button mBtnMidUpper = null;
	private Button mBtnRightUpper = null;
	private Button mBtnLeftCenter = null;
	private Button mBtnMidCenter = null;
	private Button mBtnRightCenter = null;
	private Button mBtnLeftLower = null;
	private Button mBtnMidLower = null;
	private Button mBtnRightLower = null;
	private Button mBtnCl = null;
	private Button mBtn0 = null;
	private Button mBtnBs = null;
	private Button mBtnDot = null;
	private Button mBtnEnter = null;
	private Button mBtnNReturn = null;
	private Button mBtnSend = null;
	private Button mBtnLReturn = null;

	// テキスト
	private TextView mViewTitle = null;

	// 入力画面
	private TextView mViewIrsuTitle = null;
	private TextView mViewIrsu = null;
	private TextView mViewGetnTitle = null;
	private TextView mViewGetn = null;
	private TextView mViewHctnTitle = null;
	private TextView mViewHctn = null;
	private TextView mViewZksuTitle = null;
	private TextView mViewZksu = null;
	private TextView mViewPlcdTitle = null;
	private TextView mViewShnmTitle = null;
	private TextView mViewShnm = null;
	private TextView mViewInsuTitle = null;

	/**
	 * The two editable fields; which one the keypad edits is held in mInputField.
	 */
	private TextView mViewPlcd = null;
	private TextView mViewInsu = null;
	private ListView mListData = null;

	private boolean mFlagPlcd = false;
	/**
	 * Code echoed by the last successful lookup. procEnter refuses to save unless the code field
	 * still shows exactly this text.
	 */
	private String mNowPlcd = "";
	/**
	 * Filled by checkSavedPlcd from the existing local row and used by the update path in
	 * onActivityResult.
	 */
	private String mUpdPlcd = "";
	private String mUpdShnm = "";
	/**
	 * Previous count handed to Act_tanaadd as "Zen", taken from the local row or from the server's
	 * Insu.
	 */
	private String mZen = "";

	// スレッド
	private Thread mThread = null;
	/**
	 * Worker runnable and thread shared by the initial list load, Enter, Send, delete and the code
	 * lookup; each handler sets mThread back to null.
	 */
	private Runnable mRunnableD = null;

	// プログレスバー
	private myProgressDialog mProgress;

	// DB
	private Handler mHandlerDBS = null;
	private Handler mHandlerDB = null;
	private String[] mColList = { "Hcymd", "Nhymd", "Sicd", "Plcd" };
	private SeDbHelper mHelper = null;
	private Handler mHandlerU = null;
	/**
	 * Kept apart from mThread because catchHandlerPlcd calls GetTanaData and then sets mThread to
	 * null in its finally block.
	 */
	private Thread mThreadH = null;
	private Runnable mRunnableH = null;
	private Handler mHandlerHddata = null;
	private Handler mHandlerPlcd = null;
	/**
	 * Codes of the list rows, indexed by the position passed to the list click handlers; rebuilt
	 * in setResultMap.
	 */
	private String[] mListPlcd;
	/**
	 * Blocks a second delete dialog until the first is answered or cancelled.
	 */
	private boolean mFlagDialogOpen = false;
	private String mDelPlcd = "";
	/**
	 * Text size applied to every view and used to size the tabs.
	 */
	private int mTextsize;
	/**
	 * 0 gives a keypad with 1-2-3 on top; any other value gives a keypad with 7-8-9 on top.
	 */
	private int mTenkey;

	/**
	 * Server address, URI and port copied into every SeRequestParameter.
	 */
	private String mAddress;
	private String mUri;
	private int mPort;

	/**
	 * Prefix lists read from preferences; SetPlcd uses them to zero the tail of matching codes.
	 */
	private List<String> mLookUpPrefix;
	private List<String> mBooksPrefix;
	private List<String> mEtcMagazinePrefix;
	private List<String> mSpecialPrefix;
	/**
	 * When true, key presses vibrate and beep.
	 */
	private boolean mTouch;

	/**
	 * Builds both tabs, reads preferences, wires every view, then starts a background load of the
	 * local counts into the list. Everything runs inside one try, so an exception is only logged
	 * and the screen is left partly set up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_tana);

		TabHost.TabSpec spec, createSpec;

		try{
			tabHost = getTabHost();

			spec = tabHost.newTabSpec(mTabInput);
			spec.setIndicator("入力");
			spec.setContent(R.id.tananyu_head);

			createSpec = tabHost.newTabSpec(mTabList);
			createSpec.setIndicator("一覧");
			createSpec.setContent(R.id.tanalist_head);

			// Preferenceデータ取得
			mTextsize = RposPreference.Textsize(this);
			mTenkey = RposPreference.Tenkey(this);
			mAddress = RposPreference.Address(this);
			mUri = RposPreference.Uri(this);
			mPort = RposPreference.Port(this);

			mLookUpPrefix = RposPreference.Nonplu(this);
			mBooksPrefix = RposPreference.Bookplu(this);
			mEtcMagazinePrefix = RposPreference.EtcMagazineplu(this);
			mSpecialPrefix = RposPreference.Specialplu(this);
			mTouch = RposPreference.Touch(this);

			tabHost.addTab(spec);
			tabHost.addTab(createSpec);

			tabHost.setFocusable(false);

			//TabHostに適応するTabWidgetを適当に用意
			int height = SyseUtils.getProperTabHeightFromTextSize(this, mTextsize, 2);
			// Gives each tab the height computed from the text size.
			TabWidget tabs = tabHost.getTabWidget();
			int nCnt = tabs.getChildCount();

			for (int i = 0; i < nCnt; i++) {
				LayoutParams params = tabs.getChildTabViewAt(i).getLayoutParams();
				params.height = height;
			}
			tabHost.setFocusable(true);
			tabHost.setFocusableInTouchMode(true);

			//TabHostにあるタブ内のTextViewのサイズを変更
			LinearLayout tabHostView = (LinearLayout) tabHost.getChildAt(0);
			// This assumes the TabHost's first child is a LinearLayout whose first child is the
			// TabWidget, and that each tab is a RelativeLayout with its label TextView at index 1.
			// A different structure throws a ClassCastException, which the outer catch handles.
			TabWidget tabWidget = (TabWidget) tabHostView.getChildAt(0);

			for ( int i = 0; i < nCnt; i++ ) {
				RelativeLayout rel = (RelativeLayout)tabWidget.getChildAt(i);
				TextView tabText = (TextView)rel.getChildAt(1);
				tabText.setTextSize(mTextsize);
				tabText.setPadding(0, 0, 0, 6);
			}
			// テンキーレイアウトの高さ
			mTenkeyLayout = (LinearLayout) findViewById(R.id.tananyu_lay_base);
			LayoutParams layoutParams = mTenkeyLayout.getLayoutParams();
			switch (mTextsize) {
			case 16:
				layoutParams.height = 380;
			case 24:
				layoutParams.height = 350;
			case 32:
				layoutParams.height = 300;
			case 48:
				layoutParams.height = 300;
			}
			layoutParams.height = LayoutParams.FILL_PARENT;
			mTenkeyLayout.setLayoutParams(layoutParams);


			// ランチャから受取
			mGUID = SyseUtils.getIntentString(this, savedInstanceState, "GUID");
			mTacd = SyseUtils.getIntentString(this, savedInstanceState, "TACD");

			// テキストフォーム
			mViewTitle = (TextView) findViewById(R.id.tana_title);
			mViewTitle.setBackgroundColor(C_TITLE);

			// PLCD

			mViewPlcdTitle = (TextView) findViewById(R.id.tananyu_view_plcd_title);

			mViewPlcdTitle.setTextSize(mTextsize);
			mViewPlcdTitle.setBackgroundColor(C_TITLE);

			mViewPlcd = (TextView) findViewById(R.id.tananyu_view_plcd);
			mViewPlcd.setTextSize(mTextsize);
			// Touching either field moves keypad focus to it.
			mViewPlcd.setOnTouchListener(new onViewEdit());
			mViewPlcd.setText("");

			// The scanner long press is only wired when the Camera preference is on.
			if(RposPreference.Camera(this)){
				mViewPlcd.setOnLongClickListener(new onViewPlcdLongClick());
			}

			mBtnPlcd = (Button) findViewById(R.id.tananyu_btn_plcd);
			mBtnPlcd.setTextSize(mTextsize);
			mBtnPlcd.setOnClickListener(new onButtonClick());
			mBtnPlcd.setFocusable(false);

			// SHNM

			mViewShnmTitle = (TextView) findViewById(R.id.tananyu_view_shnm_title);
			mViewShnmTitle.setTextSize(mTextsize);
			mViewShnmTitle.setBackgroundColor(C_TITLE);

			mViewShnm = (TextView) findViewById(R.id.tananyu_view_shnm);
			mViewShnm.setTextSize(mTextsize);
			mViewShnm.setText("");
			mViewShnm.setBackgroundColor(C_VIEW);

			// Insu

			mViewInsuTitle = (TextView) findViewById(R.id.tananyu_view_insu_title);
			mViewInsuTitle.setTextSize(mTextsize);
			mViewInsuTitle.setBackgroundColor(C_TITLE);

			mViewInsu = (TextView) findViewById(R.id.tananyu_view_insu);
			mViewInsu.setTextSize(mTextsize);
			mViewInsu.setOnTouchListener(new onViewEdit());
			mViewInsu.setText("");

			// IRSU

			mViewIrsuTitle = (TextView) findViewById(R.id.tananyu_view_irsu_title);
			mViewIrsuTitle.setTextSize(mTextsize);
			mViewIrsuTitle.setBackgroundColor(C_TITLE);

			mViewIrsu = (TextView) findViewById(R.id.tananyu_view_irsu);
			mViewIrsu.setTextSize(mTextsize);
			mViewIrsu.setText("");
			mViewIrsu.setBackgroundColor(C_VIEW);

			// GETN

			mViewGetnTitle = (TextView) findViewById(R.id.tananyu_view_getn_title);
			mViewGetnTitle.setTextSize(mTextsize);
			mViewGetnTitle.setBackgroundColor(C_TITLE);

			mViewGetn = (TextView) findViewById(R.id.tananyu_view_getn);
			mViewGetn.setTextSize(mTextsize);
			mViewGetn.setText("");
			mViewGetn.setBackgroundColor(C_VIEW);

			// HCTN

			mViewHctnTitle = (TextView) findViewById(R.id.tananyu_view_hctn_title);
			mViewHctnTitle.setTextSize(mTextsize);
			mViewHctnTitle.setBackgroundColor(C_TITLE);

			mViewHctn = (TextView) findViewById(R.id.tananyu_view_hctn);
			mViewHctn.setTextSize(mTextsize);
			mViewHctn.setText("");
			mViewHctn.setBackgroundColor(C_VIEW);

			// ZKSU

			mViewZksuTitle = (TextView) findViewById(R.id.tananyu_view_zksu_title);
			mViewZksuTitle.setTextSize(mTextsize);
			mViewZksuTitle.setBackgroundColor(C_TITLE);

			mViewZksu = (TextView) findViewById(R.id.tananyu_view_zksu);
			mViewZksu.setTextSize(mTextsize);
			mViewZksu.setText("");
			mViewZksu.setBackgroundColor(C_VIEW);

			/************/
			/* 一覧画面 */
			/************/
			mListData = (ListView) findViewById(R.id.tanalist_list_data);

			// A tap reloads that row's code and a long press offers to delete it.
			mListData.setOnItemClickListener(new onListClick());
			mListData.setOnItemLongClickListener(new onListLongClick());

			mBtnEnter = (Button) findViewById(R.id.tananyu_btn_enter);
			mBtnEnter.setTextSize(mTextsize);
			mBtnEnter.setOnClickListener(new onButtonClick());
			mBtnEnter.setFocusable(false);

			mBtnSend = (Button) findViewById(R.id.tanalist_btn_send);
			mBtnSend.setTextSize(mTextsize);
			mBtnSend.setOnClickListener(new onButtonClick());
			mBtnSend.setFocusable(false);


			mBtnNReturn = (Button) findViewById(R.id.tananyu_btn_return);
			mBtnNReturn.setTextSize(mTextsize);
			mBtnNReturn.setOnClickListener(new onButtonClick());
			mBtnNReturn.setFocusable(false);

			mBtnLReturn = (Button) findViewById(R.id.tanalist_btn_return);
			mBtnLReturn.setTextSize(mTextsize);
			mBtnLReturn.setOnClickListener(new onButtonClick());
			mBtnLReturn.setFocusable(false);

			/**********************/
			/* テンキー画面のボタン */
			/**********************/
			mBtn0 = (Button) findViewById(R.id.tananyu_btn_ten_0);
			mBtn0.setTextSize(mTextsize);
			mBtn0.setOnClickListener(new onButtonClick());
			mBtn0.setFocusable(false);

			mBtnLeftUpper = (Button) findViewById(R.id.tananyu_btn_ten_left_upper);
			mBtnLeftUpper.setTextSize(mTextsize);
			// Example: with mTenkey 0 this key reads "1" and the lower-left key reads "7";
			// otherwise the two labels are swapped.
			if(mTenkey==0){
				mBtnLeftUpper.setText("1");
			} else {
				mBtnLeftUpper.setText("7");
			}

			mBtnLeftUpper.setOnClickListener(new onButtonClick());
			mBtnLeftUpper.setFocusable(false);

			mBtnMidUpper = (Button) findViewById(R.id.tananyu_btn_ten_mid_upper);
			mBtnMidUpper.setTextSize(mTextsize);
			if(mTenkey==0){
				mBtnMidUpper.setText("2");
			} else {
				mBtnMidUpper.setText("8");
			}

			mBtnMidUpper.setOnClickListener(new onButtonClick());
			mBtnMidUpper.setFocusable(false);

			mBtnRightUpper = (Button) findViewById(R.id.tananyu_btn_ten_right_upper);
			mBtnRightUpper.setTextSize(mTextsize);
			if(mTenkey==0){
				mBtnRightUpper.setText("3");
			} else {
				mBtnRightUpper.setText("9");
			}

			mBtnRightUpper.setOnClickListener(new onButtonClick());
			mBtnRightUpper.setFocusable(false);

			mBtnLeftCenter = (Button) findViewById(R.id.tananyu_btn_ten_left_center);
			mBtnLeftCenter.setTextSize(mTextsize);
			mBtnLeftCenter.setOnClickListener(new onButtonClick());
			mBtnLeftCenter.setFocusable(false);

			mBtnMidCenter = (Button) findViewById(R.id.tananyu_btn_ten_mid_center);
			mBtnMidCenter.setTextSize(mTextsize);
			mBtnMidCenter.setOnClickListener(new onButtonClick());
			mBtnMidCenter.setFocusable(false);

			mBtnRightCenter = (Button) findViewById(R.id.tananyu_btn_ten_right_center);
			mBtnRightCenter.setTextSize(mTextsize);
			mBtnRightCenter.setOnClickListener(new onButtonClick());
			mBtnRightCenter.setFocusable(false);


			mBtnLeftLower = (Button) findViewById(R.id.tananyu_btn_ten_left_lower);
			mBtnLeftLower.setTextSize(mTextsize);
			if(mTenkey==0){
				mBtnLeftLower.setText("7");
			} else {
				mBtnLeftLower.setText("1");
			}

			mBtnLeftLower.setOnClickListener(new onButtonClick());
			mBtnLeftLower.setFocusable(false);

			mBtnMidLower = (Button) findViewById(R.id.tananyu_btn_ten_mid_lower);
			mBtnMidLower.setTextSize(mTextsize);
			if(mTenkey==0){
				mBtnMidLower.setText("8");
			} else {
				mBtnMidLower.setText("2");
			}

			mBtnMidLower.setOnClickListener(new onButtonClick());
			mBtnMidLower.setFocusable(false);

			mBtnRightLower = (Button) findViewById(R.id.tananyu_btn_ten_right_lower);
			mBtnRightLower.setTextSize(mTextsize);
			if(mTenkey==0){
				mBtnRightLower.setText("9");
			} else {
				mBtnRightLower.setText("3");
			}

			mBtnRightLower.setOnClickListener(new onButtonClick());
			mBtnRightLower.setFocusable(false);

			mBtnCl = (Button) findViewById(R.id.tananyu_btn_ten_cl);
			mBtnCl.setTextSize(mTextsize);
			mBtnCl.setOnClickListener(new onButtonClick());
			mBtnCl.setFocusable(false);

			mBtnBs = (Button) findViewById(R.id.tananyu_btn_ten_bs);
			mBtnBs.setTextSize(mTextsize);
			mBtnBs.setOnClickListener(new onButtonClick());
			mBtnBs.setFocusable(false);

			// The dot is ignored in the code field and passed to the quantity formatter.
			mBtnDot = (Button) findViewById(R.id.tananyu_btn_ten_dot);
			mBtnDot.setTextSize(mTextsize);
			mBtnDot.setOnClickListener(new onButtonClick());
			mBtnDot.setFocusable(false);

			// DBヘルパー
			mHelper = new SeDbHelper(this);

			// PLCDにフォーカス
			setViewFocus(mPlcdInput);

			// DB処理
			mProgress = new myProgressDialog(this, getResources().getString(R.string.test_progress), false);
			// The progress dialog stays up until catchHandlerDB dismisses it in its finally block.
			mProgress.show();

			mHandlerDBS = new catchHandlerDB();
			mRunnableD = new SeSelectDbByTana(this, mHandlerDBS, mHelper);
			mThread = new Thread(mRunnableD);
			mThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Colors the active field and stores the choice; the parameter shadows the field, so the store
	 * goes through this.
	 */
	private void setViewFocus(int mInputField) {
		switch (mInputField) {
		case mPlcdInput:
			mViewPlcd.setBackgroundColor(C_FOCUS);
			mViewInsu.setBackgroundColor(C_NONFOCUS);
			break;
		case mInsuInput:
			mViewPlcd.setBackgroundColor(C_NONFOCUS);
			mViewInsu.setBackgroundColor(C_FOCUS);
		default:

		}

		this.mInputField = mInputField;
	}

	private void setResult(LinkedList<String> result) {
		String[] ret = result.toArray(new String[0]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, ret);
		mListData.setAdapter(adapter);
	}

	// ******************************//
	// 一覧のリストに検索結果を適用 //
	// ******************************//
	private void setResult(Cursor cu) {
		String[] from = new String[] { "plcd", "shnm", "insu" };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(
				getApplicationContext(), R.layout.act_tanarow, cu,
				from, new int[] { R.id.tana_row_plcd, R.id.tana_row_shnm });
		mListData.setAdapter(adapter);
	}

	// ******************************//
	// 一覧のリストに検索結果を適用 //
	// ******************************//
	private void setResultMap(LinkedList<ContentValues> result) {
		// Only code and name are shown per row. The loop keeps each row's plcd at its index in
		// result, and the list click handlers read it back by position.
		String[] from = new String[] { "plcd", "shnm" };

		this.mAdapter = new SyseListViewAdapter(getApplicationContext(), R.layout.act_tanarow,mTextsize,
    			from, new int[] { R.id.tana_row_plcd, R.id.tana_row_shnm });
		mAdapter.setSortkey("_id");
		mAdapter.setSortType(SyseListViewAdapter.SortType.NumberSort);
		mAdapter.setSortOrder(false);
		mListPlcd = new String[result.size()];
		ContentValues item;

		for (int i=0;i<result.size();i++){
			item = result.get(i);
			mListPlcd[i] =item.getAsString("plcd");
		}
		mAdapter.addAll(result);

		mListData.setAdapter(mAdapter);
	}
	// ******************************//
	// 一覧のリストに検索結果を適用 //
	// ******************************//
	private void setResultList(LinkedList<String> result) {
		String[] ret = result.toArray(new String[0]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, ret);
		mListData.setAdapter(adapter);
	}

	private void PlcdButtonEnabled(boolean flag) {
		mBtnPlcd.setEnabled(flag);
	}

	private void EnterButtonEnabled(boolean flag) {
		mBtnEnter.setEnabled(flag);
	}

	private void SendButtonEnabled(boolean flag) {
		mBtnSend.setEnabled(flag);
	}

	/*******************/
	/* Dialogクラス */
	/*******************/
	private class onDialogCancel implements DialogInterface.OnCancelListener {
		/**
		 * Clears the dialog flag so another long press can open a new dialog.
		 */
		public void onCancel(DialogInterface dialog) {
			mFlagDialogOpen = false;
		}
	}

	/*******************/
	/* エラーメッセージを出力 */
	/*******************/
	private void setError(String msg) {
		// A single-button error box with no listeners; closing it has no other effect.
		new MsgBox(
				Act_tana.this,
				getResources().getString(R.string.error_diarog_title),
				msg,
				getResources().getString(R.string.error_diarog_btn_conf),
				"", null, null);
	}

	/***************/
	/* クラス */
	/***************/
	/*******************/
	/* ボタン押下 */
	/*******************/
	public class onButtonClick implements View.OnClickListener {

		/**
		 * Set in the first switch for keypad keys and read by the default branch of the second
		 * switch.
		 */
		Button button;
		Intent intent = null;

		/**
		 * Runs in two passes. The first beeps or vibrates and, for the three buttons that use the
		 * network, shows a dialog when there is no connection. The second performs the button's
		 * action.
		 */
		public void onClick(View v) {
			try {
				// 振動とクリック音
				if(mTouch){
					SyseUtils.vibrate(Act_tana.this, 100);
					mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
				}
				switch (v.getId()) {
				case R.id.tananyu_btn_plcd:
				case R.id.tananyu_btn_enter:
				case R.id.tanalist_btn_send:
					// 接続チェック
					if (!SeComUtils.isConnected(Act_tana.this)) {
						// ダイアログ表示
						String title = getResources().getString(
								R.string.confirm_diarog_title);
						String message = getResources().getString(
								R.string.error_code_18);
						String btn1 = getResources().getString(
								R.string.confirm_diarog_button_setting);
						String btn2 = getResources().getString(
								R.string.confirm_diarog_button_ok);

						// The positive button opens the system Wi-Fi settings; the other button
						// just closes the box.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									// Wi-Fi設定画面
									Intent intent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									startActivity(intent);
								}
							}
						};

						onDialogCancel cancel = new onDialogCancel();
						new MsgBox(Act_tana.this,title,message,btn1,btn2,listener,cancel);
					}
					break;
				default:
					button = (Button) v;
				}
			} catch (Exception err) {
				err.printStackTrace();
				// Any exception in the first pass ends the click before an action runs.
				return;
			}
			switch (v.getId()) {
			case R.id.tanalist_btn_return:
			case R.id.tananyu_btn_return:
				finish();
				break;
			// Uploads every local count. Send stays disabled until catchHandlerI or the empty-data
			// dialog turns it back on.
			case R.id.tanalist_btn_send:
				SendButtonEnabled(false);
				try {
					mProgress = new myProgressDialog(Act_tana.this,
							getResources().getString(
									R.string.test_progress), false);
					mProgress.show();

					SQLiteDatabase db = mHelper.getWritableDatabase();
					LinkedList<ContentValues> result = new LinkedList<ContentValues>();
					result = mHelper.selectTanaAll(db);
					// Nothing stored: a message is shown, the request is skipped, and Send is
					// re-enabled when the message is answered or cancelled.
					if (result.size() == 0) {
						try {
							DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									SendButtonEnabled(true);
									mProgress.dismiss();
								}
							};

							DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									SendButtonEnabled(true);
									mProgress.dismiss();
								}
							};

							new MsgBox(
									Act_tana.this,
									"送信データがありません",
									"送信できるデータがありません。データを登録してから送信してください。",
									"OK", null, okListener, cancelListener);
						} catch (Exception err) {
							err.printStackTrace();
						}
						mProgress.dismiss();
						break;
					}
					LinkedList<ContentValues> dContentValues = new LinkedList<ContentValues>();
					ContentValues pContentValue = new ContentValues();
					// Each local row becomes one upload record: Htid (terminal number), Plcd, Insu
					// and Tacd.
					for (int i = 0; i < result.size(); i++) {
						pContentValue = new ContentValues();
						ContentValues item = result.get(i);
						pContentValue.put("Htid",RposPreference.Termno(Act_tana.this));
						pContentValue.put("Plcd", item.getAsString("plcd"));
						pContentValue.put("Insu", item.getAsString("insu"));
						pContentValue.put("Tacd", mTacd);
						dContentValues.add(pContentValue);
					}

					// The one request attribute is UserHttpError = "false"; the only request value
					// is the GUID.
					LinkedList<ContentValues> pContentValues = new LinkedList<ContentValues>();
					pContentValue = new ContentValues();
					pContentValue.put("UserHttpError", "false");
					pContentValues.add(pContentValue);

					LinkedList<ContentValues> vContentValues = new LinkedList<ContentValues>();
					ContentValues item = new ContentValues();
					item.put("Value", mGUID);
					vContentValues.add(item);

					db = mHelper.getReadableDatabase();
					// Request設定
					SeRequestParameter parm = new SeRequestParameter();
					parm.setServer(mAddress);
					parm.setUriStr(mUri);
					parm.setPort(mPort);
					parm.setUpdateMethod("putHddata");
					parm.setUpdateAttributes(pContentValues);
					parm.setUpdateValues(vContentValues);
					parm.setUpdateDatas(dContentValues);
					mHandlerU = new catchHandlerI();
					mRunnableD = new SeUpdateRequest(Act_tana.this,
							mHandlerU, parm);
					mThread = new Thread(mRunnableD);
					mThread.start();
				} catch (Exception err) {
					mProgress.dismiss();
					err.printStackTrace();
				}
				break;
			case R.id.tananyu_btn_enter:
				procEnter();
				break;

			// CL empties whichever field has keypad focus.
			case R.id.tananyu_btn_ten_cl:
				try {
					if (mInputField == mPlcdInput) {
						mViewPlcd.setText("");
					} else {
						mViewInsu.setText("");
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
				break;
			// Takes whatever the code field shows and runs it through the same padding and lookup
			// as scanned or typed codes.
			case R.id.tananyu_btn_plcd:
				// PLCDの再読込を行う

				mPlcd = String.valueOf(mViewPlcd.getText());
				SetPlcd();

				break;

			// Removes the last character of the active field; an empty field is left unchanged.
			case R.id.tananyu_btn_ten_bs:
				try {
					String strPLCD;
					if (mInputField == mPlcdInput) {
						strPLCD = mViewPlcd.getText().toString();
					} else {
						strPLCD = mViewInsu.getText().toString();
					}
					if (strPLCD.length() > 0) {
						strPLCD = strPLCD.substring(0, strPLCD.length() - 1);
						if (mInputField == mPlcdInput) {
							mViewPlcd.setText(strPLCD);
						} else {
							mViewInsu.setText(strPLCD);
						}
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
				break;
			// A digit key. In the code field digits are appended up to 13 characters: a
			// 12-character entry plus "5" becomes 13, and later keys are ignored. In the quantity
			// field, SyseUtils.TenKeyNumber receives the current text, the key, 999999.99 and 2,
			// and its result replaces the text.
			default:
				try {
					String str = (String) button.getText();
					if (mInputField == mPlcdInput) {
						String strPLCD = String.valueOf(mViewPlcd.getText());
						boolean flags = true;
						if (str.toString().equals(".")) {
							flags = false;
						}
						if (strPLCD.length() < 13 && flags) {
							mViewPlcd.setText(strPLCD + str);
						}

					} else {
						String strInsu = String.valueOf(mViewInsu.getText());
						strInsu = SyseUtils.TenKeyNumber(strInsu, str, 999999.99, 2, false);
						mViewInsu.setText(strInsu);
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returning false lets the view go on handling the touch, so the long press that starts the
	 * scanner still fires.
	 */
	private class onViewEdit implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			int id;
			// 振動とクリック音
			if(mTouch){
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			id = v.getId();
			switch (id) {
			case R.id.tananyu_view_plcd:
				setViewFocus(mPlcdInput);
				break;
			case R.id.tananyu_view_insu:
				setViewFocus(mInsuInput);
				break;
			}
			return false;
		}
	}

	/**
	 * Asks the scanner for EAN-8, EAN-13 or UPC-A. Its reply comes to onActivityResult without a
	 * Result extra. If no activity handles the action, the exception is caught and a toast is
	 * shown.
	 */
	private class onViewPlcdLongClick implements View.OnLongClickListener {
		Intent intent = null;
		public boolean onLongClick(View v) {
			try {
				// バーコードスキャナ起動
				intent = new Intent(mScanActivityClass);
				intent.putExtra("SCAN_FORMATS", "EAN_8,EAN_13,UPC_A");
				startActivityForResult(intent, ACTIVITY_CREATE);
			} catch (Exception err) {
				err.printStackTrace();
				Toast.makeText(getApplicationContext(),
						R.string.error_code_30, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	}

	/**
	 * Saves the displayed code, name and quantity as a new local row, then reloads the list in the
	 * background. Enter is disabled first. Either validation message re-enables it through
	 * onMsgBoxClick or onMsgBoxCancel; otherwise it stays disabled until a later lookup succeeds.
	 */
	private void procEnter() {

		String strInsu = "";
		EnterButtonEnabled(false);

		// Example: the user looks up a code and then types one more digit. The field no longer
		// equals mNowPlcd, so nothing is saved until the code is confirmed again.
		if ((!mViewPlcd.getText().toString().equals(mNowPlcd))) {
			new MsgBox(Act_tana.this,
					"未確定のコードです",
					"入力されているPLUコードと確定時のPLUコードが違います。再度確定ボタンを押して確定してから内容を登録してください。",
					"OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
			return;
		}
		strInsu = String.valueOf(mViewInsu.getText());
		if (strInsu.toString().equals("")) {
			new MsgBox(Act_tana.this,
					"棚卸数量が未入力です",
					"棚卸数量が未入力です。棚卸数量を入力してから登録してください。",
					"OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
			return;
		}

		// DB処理

		mProgress = new myProgressDialog(this, getResources().getString(
				R.string.test_progress), false);
		mProgress.show();

			// The insert runs on the UI thread; only the list reload uses a worker.
			SQLiteDatabase db = mHelper.getWritableDatabase();

			LinkedList<ContentValues> pContentValues = new LinkedList<ContentValues>();
			ContentValues pContentValue = new ContentValues();
			pContentValue.put("plcd", mViewPlcd.getText().toString());
			pContentValue.put("shnm", mViewShnm.getText().toString());
			pContentValue.put("insu", strInsu);
			pContentValues.add(pContentValue);

			long vRtns = mHelper.insertTana(db,pContentValues.get(0));
			db.close();

			// The list reload below runs even when the insert fails.
			if (vRtns < 0) {
				setError("登録に失敗しました。");
			}

			mHandlerDB = new catchHandlerDB();
			mRunnableD = new SeSelectDbByTana(this, mHandlerDB, mHelper);
			mThread = new Thread(mRunnableD);
			mThread.start();
			return;

	}


	/**
	 * Both message box outcomes hand Enter back to the user.
	 */
	private class onMsgBoxClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			EnterButtonEnabled(true);
		}
	}

	private class onMsgBoxCancel implements
			DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface dialog) {
			EnterButtonEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		mToneGenerator.release();
		super.onDestroy();
	}

	/**
	 * Handles two kinds of reply. A missing or empty Result extra means a scanner reply. Result
	 * "0" carries the new count in the New extra. Any other Result value is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		if(intent!=null){
			// インテントから引き継ぎ(reset or new)
			String reset = "";
			try {
				reset = intent.getStringExtra("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LinkedList<ContentValues> pContentValues;
			if (reset == null || reset.toString().equals("")) {
				super.onActivityResult(requestCode, resultCode, intent);

				String code = "";
				if (intent != null) {
					// Only RESULT_OK reads SCAN_RESULT, and a cancel returns. Any other code
					// leaves code at "", which SetPlcd rejects because its length is 0.
					if (resultCode == RESULT_OK) {
						try {
							code = intent.getStringExtra("SCAN_RESULT");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (resultCode == RESULT_CANCELED) {
						return;
					}
					if (code == null) {
						return;
					}
					try {
						mPlcd = code.trim();
						SetPlcd();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (reset.toString().equals("0")) {
				SQLiteDatabase db;
				long vRtn = 0;
				// mFlagSQLite starts as "", so the insert path is taken until a lookup finds a
				// local row. Insert mode puts the count in the quantity field and runs the normal
				// Enter checks. Update mode rewrites the row keyed by mUpdPlcd.
				if (!mFlagSQLite.toString().equals(mUpdate)) {
					mViewInsu.setText(intent.getStringExtra("New"));
					procEnter();
				}else{
					db = mHelper.getWritableDatabase();
					pContentValues = new LinkedList<ContentValues>();
					ContentValues pContentValue = new ContentValues();
					pContentValue.put("plcd", mUpdPlcd);
					pContentValue.put("shnm", mUpdShnm);
					pContentValue.put("insu", intent.getStringExtra("New"));
					pContentValues.add(pContentValue);
					vRtn = mHelper.updateTranTana(db, pContentValues,mUpdPlcd);
					db.close();
					if (vRtn < 0) {
						setError("登録に失敗しました。");
					}
					mHandlerDB = new catchHandlerDB();
					mRunnableD = new SeSelectDbByTana(this, mHandlerDB, mHelper);
					mThread = new Thread(mRunnableD);
					mThread.start();
				}
			}
		}
	}

	/**
	 * Hardware digit keys build a code in mPlcd without showing it. ENTER hands it to SetPlcd,
	 * which clears the buffer. Every key is still passed to the superclass, so Back and other keys
	 * keep working.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
			mPlcd = mPlcd + "0";
			break;
		case KeyEvent.KEYCODE_1:
			mPlcd = mPlcd + "1";
			break;
		case KeyEvent.KEYCODE_2:
			mPlcd = mPlcd + "2";
			break;
		case KeyEvent.KEYCODE_3:
			mPlcd = mPlcd + "3";
			break;
		case KeyEvent.KEYCODE_4:
			mPlcd = mPlcd + "4";
			break;
		case KeyEvent.KEYCODE_5:
			mPlcd = mPlcd + "5";
			break;
		case KeyEvent.KEYCODE_6:
			mPlcd = mPlcd + "6";
			break;
		case KeyEvent.KEYCODE_7:
			mPlcd = mPlcd + "7";
			break;
		case KeyEvent.KEYCODE_8:
			mPlcd = mPlcd + "8";
			break;
		case KeyEvent.KEYCODE_9:
			mPlcd = mPlcd + "9";
			break;
		case KeyEvent.KEYCODE_ENTER:
			SetPlcd();
			break;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Normalizes mPlcd to 13 characters, applies the prefix rules, shows the result and starts the
	 * server lookup. Only lengths 13, 12, 11 and 8 are accepted; any other length clears the
	 * buffer and returns without a request.
	 */
	private void SetPlcd() {
		try {
			// 13桁に0埋め
			switch (mPlcd.length()) {
			case 13:
				break;
			case 12:
				mPlcd = "0" + mPlcd;
				break;
			case 11:
				mPlcd = "0" + mPlcd;
				mPlcd = "0" + mPlcd;
				break;
			// An 8-character code gets five leading zeros: "12345678" becomes "0000012345678".
			case 8:
				mPlcd = "000" + mPlcd;
				mPlcd = "0" + mPlcd;
				mPlcd = "0" + mPlcd;
				break;
			default:
				mPlcd = "";
				return;
			}

			// 切り捨て処理
			String checkPlcd = "";
			// If the list contains the first two characters, only the first 7 are kept and six
			// zeros are added. For example, with "02" listed, "0212345678901" becomes
			// "0212345000000".
			checkPlcd = mPlcd.substring(0, 2);
			if(mLookUpPrefix.contains(checkPlcd)){
				mPlcd = mPlcd.substring(0, 7);
				mPlcd += "000000";
			}
			// This 5-character prefix is taken after the first rule has applied. It is checked
			// against both the magazine list, which keeps 8 characters, and the book list, which
			// keeps 9.
			checkPlcd = mPlcd.substring(0, 5);
			if(mEtcMagazinePrefix.contains(checkPlcd)){
				mPlcd = mPlcd.substring(0, 8);
				mPlcd += "00000";
			}
			if(mBooksPrefix.contains(checkPlcd)){
				mPlcd = mPlcd.substring(0, 9);
				mPlcd += "0000";
			}
			// A listed 3-character prefix has its first character replaced by "0", so
			// "1234567890123" becomes "0234567890123".
			checkPlcd = mPlcd.substring(0, 3);
			if(mSpecialPrefix.contains(checkPlcd)){
				mPlcd = "0" + mPlcd.substring(1, 13);
			}
			mViewPlcd.setText(mPlcd);

			// The confirm button stays disabled until catchHandlerPlcd handles the reply.
			PlcdButtonEnabled(false);
			String vStr = String.valueOf(mViewPlcd.getText());
			// The buffer is reset so the next hardware key starts a new code. clearField leaves
			// the product name in place.
			mPlcd = "";
			// 画面初期化
			clearField();

			// PLCDをリクエストして取得（スレッド）
			// 処理開始
			mProgress = new myProgressDialog(this, getResources().getString(
					R.string.test_progress), false);
			mProgress.show();

			LinkedList<ContentValues> pContentValues = new LinkedList<ContentValues>();
			ContentValues pContentValue = new ContentValues();
			pContentValue.put("UserHttpError", "false");
			pContentValues.add(pContentValue);

			LinkedList<ContentValues> vContentValues = new LinkedList<ContentValues>();
			ContentValues item = new ContentValues();
			// The server receives the code first and the GUID second.
			item.put("Value", vStr);
			vContentValues.add(item);

			item = new ContentValues();
			item.put("Value", mGUID);
			vContentValues.add(item);

			// Request設定
			SeRequestParameter parm = new SeRequestParameter();
			parm.setServer(mAddress);
			parm.setUriStr(mUri);
			parm.setPort(mPort);
			parm.setSelectMethod("getCalcStockByPlcd");
			parm.setSelectValues(vContentValues);
			mHandlerPlcd = new catchHandlerPlcd();
			mRunnableD = new SeSelectRequest(Act_tana.this, mHandlerPlcd,parm);
			mThread = new Thread(mRunnableD);
			mThread.start();
			mFlagPlcd = false;

		} catch (Exception err) {
			// On failure the confirm button is re-enabled so the user can retry.
			PlcdButtonEnabled(true);
			err.printStackTrace();
		}

	}

	/**
	 * Handles the code lookup reply. shnmFound records whether any returned row had a product name.
	 * flag records whether the code already has a saved local count. When several rows arrive, the
	 * last row sets flag and the displayed data.
	 */
	private class catchHandlerPlcd extends Handler {
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		/**
		 * Once the reply is handled, a code with a local row switches to update mode and opens
		 * Act_tanaadd. Every other outcome, including a failed request, goes on to GetTanaData.
		 * The progress dialog is dismissed before the name check chooses where focus goes.
		 */
		@Override
		public void handleMessage(Message msg) {
			boolean flag = false;
			boolean shnmFound = false;
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					data = (LinkedList<ContentValues>) msg.getData()
							.getSerializable(mBundleData);
					if (data != null) {
						if (!SeRPC.isFault(data)) {
							for (ContentValues item : data) {
								if (item.get("Shnm") != null) {
									shnmFound=true;
									flag = checkSavedPlcd(item);
									setPlcdData(item);
								}
							}
						} else {
							String text = "";
							// When several rows carry a Message, the last one is shown.
							for (ContentValues item : data) {
								if (item.containsKey("Message")) {
									text = String.valueOf(item
											.get("Message"));
								}
							}
							setError(text);
						}
					}
				} else {
					Toast.makeText(Act_tana.this, "失敗しました",Toast.LENGTH_SHORT).show();
				}
				if (flag) {
					// 更新モードへ
					mFlagSQLite = mUpdate;
					openTanaAdd();
				} else {
					// サーバーの棚卸データを取得
					GetTanaData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgress.dismiss();
				mThread = null;
			}
			try {
				// Without a product name, focus returns to the code field with Enter disabled.
				// With a name, focus moves to the quantity field and Enter is enabled. Both paths
				// re-enable the confirm button.
				if(!shnmFound){
					new MsgBox(Act_tana.this,
							"未登録のコードです",
							"入力されたPLUコードは登録されていません。",
							"OK", null, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
							plcdResultFocusSet(false);
						}
					}, new DialogInterface.OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							plcdResultFocusSet(false);
						}
					});
				} else {
					plcdResultFocusSet(true);
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	private class catchHandlerHddata extends Handler {
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@Override
		public void handleMessage(Message msg) {
			boolean flag = false;
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					data = (LinkedList<ContentValues>) msg.getData()
							.getSerializable(mBundleData);
					if (data != null) {
						if (!SeRPC.isFault(data)) {
							for (ContentValues item : data) {
								if (item.get("Insu") != null) {
									mZen = String.valueOf(item.get("Insu"));
									flag = true;
								}

							}
						} else {
							String text = "";
							for (ContentValues item : data) {
								if (item.containsKey("Message")) {
									text = String.valueOf(item
											.get("Message"));
								}
							}
							setError(text);
						}
					}
				} else {
					Toast.makeText(Act_tana.this, "失敗しました",Toast.LENGTH_SHORT).show();
				}
				mThreadH = null;
				if (flag) {
					mFlagSQLite = mInsert;
					openTanaAdd();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class catchHandlerDB extends Handler {

		private LinkedList<ContentValues> result = new LinkedList<ContentValues>();

		/**
		 * Serves the initial load, Enter, updates and deletes. Only a non-empty result replaces
		 * the adapter and resets the input fields. A failure re-enables Enter, and the progress
		 * dialog is always dismissed.
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					result = (LinkedList<ContentValues>) msg.getData()
							.getSerializable(mBundleData);

					if (result.size() > 0) {
						setResultMap(result);
						clearField();
						setViewFocus(mPlcdInput);
					}
				} else {
					Toast.makeText(Act_tana.this, "失敗しました",Toast.LENGTH_SHORT).show();
					EnterButtonEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgress.dismiss();
				mThread = null;
			}
		}
	}

	private class catchHandlerI extends Handler {

		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		/**
		 * Upload reply. On success the local table is emptied and the list adapter cleared. A
		 * fault shows the last server Message. Progress and Send are restored in every case.
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					data = (LinkedList<ContentValues>) msg.getData()
							.getSerializable(mBundleData);
					if (data != null) {
						if (!SeRPC.isFault(data)) {
							SQLiteDatabase db = mHelper.getWritableDatabase();
							mHelper.clearTableTana(db);
							ArrayAdapter<?> sda = (ArrayAdapter<?>) mListData
									.getAdapter();
							sda.clear();
							mListData.setAdapter(sda);
						} else {
							String text = "";
							for (ContentValues item : data) {
								if (item.containsKey("Message")) {
									text = String.valueOf(item
											.get("Message"));
								}
							}
							setError(text);
						}
					}
				} else {
					Toast.makeText(Act_tana.this, "失敗しました",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgress.dismiss();
				mThread = null;
				SendButtonEnabled(true);
			}
		}
	}

	/**
	 * Same request layout as SetPlcd (code, then GUID), but it calls getHddataByPlcd and uses the
	 * separate mThreadH so the caller's clearing of mThread does not touch it.
	 */
	private void GetTanaData() {
		try {
			String vStr = String.valueOf(mViewPlcd.getText());
			// PLCDの棚卸データをリクエストして取得（スレッド）
			LinkedList<ContentValues> pContentValues = new LinkedList<ContentValues>();
			ContentValues pContentValue = new ContentValues();
			pContentValue.put("UserHttpError", "false");
			pContentValues.add(pContentValue);

			LinkedList<ContentValues> vContentValues = new LinkedList<ContentValues>();
			ContentValues item = new ContentValues();
			item.put("Value", vStr);
			vContentValues.add(item);

			item = new ContentValues();
			item.put("Value", mGUID);
			vContentValues.add(item);

			// Request設定
			SeRequestParameter parm = new SeRequestParameter();
			parm.setServer(mAddress);
			parm.setUriStr(mUri);
			parm.setPort(mPort);
			parm.setSelectMethod("getHddataByPlcd");
			parm.setSelectValues(vContentValues);
			mHandlerHddata = new catchHandlerHddata();
			mRunnableH = new SeSelectRequest(Act_tana.this, mHandlerHddata,parm);
			mThreadH = new Thread(mRunnableH);
			mThreadH.start();
			mFlagPlcd = false;

		} catch (Exception err) {
			PlcdButtonEnabled(true);
			err.printStackTrace();
		}
	}

	/**
	 * Searches the local table for the code the server returned. If a row exists, its code, name
	 * and count are copied into mUpdPlcd, mUpdShnm and mZen, and true is returned. Only the first
	 * matching row is used.
	 */
	private boolean checkSavedPlcd(ContentValues data) {
		boolean flag = false;
		SQLiteDatabase db;
		db = mHelper.getWritableDatabase();
		LinkedList<ContentValues> pContentValues = new LinkedList<ContentValues>();

		pContentValues = mHelper.selectTanaByPlcd(db,String.valueOf(data.get("Plcd")));

		if (pContentValues.size() > 0) {
			ContentValues pContentValue = pContentValues.get(0);
			this.mUpdPlcd = pContentValue.getAsString("plcd");
			this.mUpdShnm = pContentValue.getAsString("shnm");
			this.mZen = pContentValue.getAsString("insu");
			flag = true;
		}
		return flag;
	}

	private void setPlcdData(ContentValues item) {
		// String.valueOf shows the text "null" for any key missing from the reply.
		this.mViewShnm.setText(String.valueOf(item.get("Shnm")));
		this.mViewIrsu.setText(String.valueOf(item.get("Irsu")));
		this.mViewGetn.setText(String.valueOf(item.get("Getn")));
		this.mViewHctn.setText(String.valueOf(item.get("Nm")));
		this.mViewZksu.setText(String.valueOf(item.get("Chobozaikosu")));

		// procEnter compares against this server-echoed code, so a save needs the server to return
		// exactly the 13 characters on screen.
		this.mNowPlcd = String.valueOf(item.get("Plcd"));
	}

	/**
	 * Opens the count editor with the previous count. Its reply comes back to onActivityResult
	 * with the same request code as the scanner.
	 */
	private void openTanaAdd() {
		PlcdButtonEnabled(true);
		Intent intent = new Intent(Act_tana.this, Act_tanaadd.class);
		intent.putExtra("Zen", mZen);
		startActivityForResult(intent, ACTIVITY_CREATE);
	}

	/**
	 * Clears the quantity and stock figures and disables Enter; the product name is kept.
	 */
	private void clearField() {
		this.mViewInsu.setText("");
		this.mViewIrsu.setText("");
		this.mViewGetn.setText("");
		this.mViewHctn.setText("");
		this.mViewZksu.setText("");

		EnterButtonEnabled(false);

	}

	private void plcdResultFocusSet(boolean flag) {
		if (flag) {
			setViewFocus(mInsuInput);
			EnterButtonEnabled(true);
		} else {
			setViewFocus(mPlcdInput);
			EnterButtonEnabled(false);
		}
		PlcdButtonEnabled(true);
	}

	/**
	 * List codes are already 13 characters, so SetPlcd's padding passes them through unchanged.
	 */
	private class onListClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mPlcd = mListPlcd[position];
			SetPlcd();
		}

	}

	/**
	 * Returning true consumes the long press, so the tap handler does not also reload the code.
	 */
	private class onListLongClick implements AdapterView.OnItemLongClickListener {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			if (mFlagDialogOpen) {
				return true;
			} else {
				mFlagDialogOpen = true;
			}

			mDelPlcd = mListPlcd[position];

			DialogInterface.OnClickListener DILongListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SQLiteDatabase db;
					long vRtn = 0;
					// 処理後のダイアログオープンフラグをオフにする
					switch (which) {
					// Deletes the local row, empties the list at once, then reloads it in the
					// background under a progress dialog.
					case DialogInterface.BUTTON_POSITIVE:
						mFlagDialogOpen = false;
						db = mHelper.getWritableDatabase();

						LinkedList<ContentValues> pContentValues = new LinkedList<ContentValues>();
						ContentValues pContentValue = new ContentValues();
						pContentValue.put("plcd", mDelPlcd);
						pContentValues.add(pContentValue);

						vRtn = mHelper.deleteTranTana(db, pContentValues,mDelPlcd);

						db.close();

						if (vRtn < 0) {
							setError("削除に失敗しました。");
						}

						ArrayAdapter<?> sda = (ArrayAdapter<?>) mListData.getAdapter();
						sda.clear();
						mListData.setAdapter(sda);

						// 処理後のプログレスダイアログ
						mProgress = new myProgressDialog(Act_tana.this,getResources().getString(R.string.test_progress), false);
						mProgress.show();

						mHandlerDBS = new catchHandlerDB();
						mRunnableD  = new SeSelectDbByTana(Act_tana.this, mHandlerDBS,mHelper);
						mThread = new Thread(mRunnableD);
						mThread.start();

						break;
					// Every other answer only clears the dialog flag.
					case DialogInterface.BUTTON_NEUTRAL:
						mFlagDialogOpen = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						mFlagDialogOpen = false;
						break;
					default:
						mFlagDialogOpen = false;
					}
				}
			};


			onDialogCancel cancel = new onDialogCancel();

			new MsgBox(Act_tana.this,
					"削除確認",
					"選択商品を削除しますか？",
					"はい",
					"ｷｬﾝｾﾙ",
					DILongListener,cancel);
			return true;
		}
	}

}
