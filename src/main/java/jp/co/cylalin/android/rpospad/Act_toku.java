/*
 * Runs a bargain-price lookup screen with three tabs: a search form, a bargain-price list and an
 * M&M list. The user picks today or a chosen date and ticks which of price code, department code
 * and product name to filter on. Codes are entered with an on-screen ten-key, a hardware key
 * stream ending in Enter, or a camera scan. searchMaster pads the price code to 13 digits and
 * calls the server method getBargainGoodsByDayEx on a worker thread; catchHandlerTList then splits
 * the returned rows into the two lists and switches to a tab that has data. Tapping a row opens a
 * detail screen, and a saved result from the bargain-price detail is written back into the cached
 * row before the list is redrawn.
 */
package jp.co.cylalin.android.rpospad;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.cylalin.android.rpospad.common.RposColor;
import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SeRPC;
import jp.co.cylalin.android.rpospad.common.SeRequestParameter;
import jp.co.cylalin.android.rpospad.common.SeSelectRequest;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo;

public class Act_toku extends TabActivity {

	// 変数定義 --------------------------------------------------------------------------------------------------------------------------------------------------------------

    // スキャンのパッケージ名とクラス名
    public static String mScanActivity      = "com.google.zxing.client.android";
    /**
     * Intent action started by onViewPlcdLongClick to open the barcode scanner.
     */
    public static String mScanActivityClass = "com.google.zxing.client.android.SCAN";

    /**
     * Field selectors for setViewFocus and mInputField; together with mNothingInput they decide
     * which view the ten-key, BS and CL act on.
     */
    private static final int mPlcdInput   = 0;
    private static final int mBmcdInput   = 1;

	public 	static final int ArrayAdapter 		= 0;

    // タブのインデックス
    private static final int mTabIndexSearch 	= 0;
    /**
     * Tab positions must match the order the tabs are added in onCreate: search, bargain list, M&M
     * list.
     */
    private static final int mTabIndexToku 		= 1;
    private static final int mTabIndexMm 		= 2;
    private static final String mTabSearch  	= "Search";
    private static final String mTabToku    	= "Toku";
    private static final String mTabMm    		= "Mm";

    // 検索処理関係
    private static final int mPlcdDigit 		= 13;  			// プライスコード最大桁数
    /**
     * Indexes into mCashDate: slot 0 holds the date for the today option, slot 1 the user-chosen
     * date.
     */
    private static final int mNow 				= 0;  			// 現在表示
    private static final int mYmd 				= 1;  			// 年月日指定

    // リクエスト
    private static final int ACTIVITY_CREATE 	= 0;
	/**
	 * Bundle keys read by catchHandlerTList: a boolean success flag and the serialized row list.
	 */
	private static final String mBundleData 	= "data";
	private static final String mBundleResult 	= "result";
	private static final int mNothingInput 		= -1;      // 入力フィールドなし

    /**
     * Shared beep source for key, list and field touches when the touch preference is on; it is
     * released in onDestroy.
     */
    private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);

    private TabHost 	tabHost = null;
    /**
     * Holds mPlcdInput, mBmcdInput or mNothingInput, and is changed only through setViewFocus.
     */
    private int 		mInputField = 0;        // 入力中フィールド
	private SyseCompo.tenkeyInputBox mPlcdTenKey = null;
	/**
	 * Buffer for digits typed on hardware keys or set from a scan; searchMaster pads it, copies it
	 * to mViewPlcd and then empties it.
	 */
	private String 		mPlcd = ""; 			// スキャンデータ
	private String 		mGUID = ""; 	 		// GUID
	private String 		mTacd = "";   			// 担当者コード

	// テンキー
	private LinearLayout mTenkeyLayout = null; 	// テンキーレイアウト
	private Button mBtnSearch;
	private Button mBtnReturn;
	private Button mBtnLeftUpper;
	private Button mBtnMidUpper;
	private Button mBtnRightUpper;
	private Button mBtnLeftCenter;
	private Button mBtnMidCenter;
	private Button mBtnRightCenter;
	private Button mBtnLeftLower;
	private Button mBtnMidLower;
	private Button mBtnRightLower;
	private Button mBtn0;
	private Button mBtnCl;
	private Button mBtnBs;
	private Button mBtnTReturn;
	private Button mBtnMReturn;

	private TextView mViewTitle;
	private TextView mViewSearch;
	private TextView mViewSubSearch;
	private TextView mViewNowTitle;
	private TextView mViewNow;
	private TextView mViewYmdTitle;
	private TextView mViewYmd;
	private TextView mViewShnmTitle;
	private TextView mViewShnm;
	private TextView mViewPlcdTitle;
	private TextView mViewPlcd;
	private TextView mViewBmcdTitle;
	private TextView mViewBmcd;

	private CheckBox mChkPlcd;
	private CheckBox mChkBmcd;
	private CheckBox mChkShnm;
	private ListView mListTData;
	private ListView mListMData;

	private RadioGroup mRgr;
	private RadioButton mRadNow;
	private RadioButton mRadYmd;

	private int 	mTextsize;
	/**
	 * Ten-key layout switch: 0 puts 1-2-3 on the top row, and any other value puts 7-8-9 there.
	 */
	private int		mTenkey;
	private String	mAddress;
	/**
	 * Touch preference: when true, taps beep and buttons also vibrate.
	 */
	private boolean mTouch;

	private DatePickerDialog datePickerDialog;
	private DatePickerDialog.OnDateSetListener mNowDateSet = null;
	private DatePickerDialog.OnDateSetListener mYmdDateSet = null;
	/**
	 * Date for each mode, indexed by mNow and mYmd; both slots start as the moment onCreate runs.
	 */
	private Date[] mCashDate = new Date[2];
	/**
	 * Set while a product-name or date dialog is showing, so a second tap does not open another
	 * one; each close path resets it.
	 */
	private boolean mFlagDialogOpen = false;

	// リスト関係
	private 	SyseCompo.myProgressDialog 	mProgress;
	private 	Thread mThread = null;
    private 	Runnable mRunnableD = null;
	private 	Handler mHandlerList = null;
	private 	LinkedList<ContentValues> mlistT;   // 特売リストデータ
	private 	LinkedList<ContentValues> mlistM;   // MMリストデータ
	/**
	 * Row index of the bargain item opened last, so onActivityResult can replace that entry in
	 * mlistT.
	 */
	private 	int mPosition = 0;
	/**
	 * This is the same object as mlistT.get(mPosition), so values put into it also change that
	 * row.
	 */
	private 	ContentValues mCvTokubai ; // 選択した特売データ
	/**
	 * Columns read from each returned row; toStringList fills any missing one with an empty
	 * string.
	 */
	private 	String[] mColList = {"Tbcd","Tbnm","Mxno","Mxnm","Plcd","Shnm","Stymd","Enymd","Tbstymd","Tbenymd","Tbbatn","Batn","Getn","Lv1cn","Lv1tn","Lv2cn","Lv2tn"};
	/**
	 * Columns shown on each list line, in this order: start date, end date and price code, then
	 * the product name on its own line.
	 */
	private 	String[] mColSetList = {"Stymd","Enymd","Plcd","Shnm"};

	// 接続先
	private String mUri;
	private int mPort    = 0;

	// プレフィックス
	private List<String> mLookUpPrefix;
	/**
	 * These four prefix lists come from preferences; searchMaster checks them to zero trailing
	 * digits or the leading digit of a price code.
	 */
	private List<String> mBooksPrefix;
	private List<String> mEtcMagazinePrefix;
	private List<String> mSpecialPrefix;

	/**
	 * Registered as the tab listener, but its body is empty, so switching tabs changes no state.
	 */
	public class onTabClick implements TabHost.OnTabChangeListener {
		// ========================
		// タブが選択されたときに呼び出される
		// ========================
		@Override
		public void onTabChanged(String arg0) {
		}
	}

    /*****************************************************************************************
     * 機能：生成
     *****************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_toku);

		try{
			// タブの設定・追加
			tabHost = getTabHost();

			// Each TabSpec is built here but added only after the preferences are read; the order
			// of the addTab calls fixes the indexes used by the mTabIndex constants.
			TabHost.TabSpec spec = tabHost.newTabSpec(mTabSearch);
			spec.setIndicator("検索");
			spec.setContent(R.id.tokusearch_head);

			TabHost.TabSpec toku = tabHost.newTabSpec(mTabToku);
			toku.setIndicator("特売単価");
			toku.setContent(R.id.tokulist_head);

			TabHost.TabSpec Mm = tabHost.newTabSpec(mTabMm);
			Mm.setIndicator("Ｍ＆Ｍ");
			Mm.setContent(R.id.mmlist_head);

			// パラメータ取得
			mTextsize 	= RposPreference.Textsize(this) ;
			mTenkey 	= RposPreference.Tenkey(this) ;
			mAddress 	= RposPreference.Address(this) ;
			mUri        = RposPreference.Uri(this);
			mPort		= RposPreference.Port(this) ;

			// プレフィックス
			mLookUpPrefix = RposPreference.Nonplu(this);                    // ルックアップ商品
			mBooksPrefix = RposPreference.Bookplu(this);                    // 書籍
			mEtcMagazinePrefix = RposPreference.EtcMagazineplu(this);       // その他雑誌
			mSpecialPrefix = RposPreference.Specialplu(this);               // 特殊商品

			mTouch = RposPreference.Touch(this) ;
            //--------------------------------------
            // タブの設定
            //--------------------------------------
            tabHost.addTab(spec);
            tabHost.addTab(toku);
            tabHost.addTab(Mm);

            //--------------------------------------
            // タブの高さを設定
            //--------------------------------------
            int h = SyseUtils.getProperTabHeightFromTextSize(this, mTextsize, 2.0f);
            // Every tab indicator gets the same height, computed from the text size with a 2.0
            // scale factor.
            TabWidget tabWidget = tabHost.getTabWidget();
            int tabCount = tabWidget.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View v = tabWidget.getChildTabViewAt(i);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = h;
            }

            //--------------------------------------
            // ステートを設定
            //--------------------------------------
            tabHost.setFocusable(true);
            tabHost.setFocusableInTouchMode(true);

            // タブ切替リスナ
            tabHost.setOnTabChangedListener(new onTabClick());

            // タブの文字サイズとパディングを設定
            tabHost.setFocusable(false);
            // Walks the view tree by position. The TabHost's first child is expected to be a
            // LinearLayout whose first child is the TabWidget, and each indicator a RelativeLayout
            // with its title TextView at index 1. Any other indicator layout throws here, and the
            // catch then ends onCreate early.
            LinearLayout layout1 = (LinearLayout) tabHost.getChildAt(0);
            TabWidget widget = (TabWidget) layout1.getChildAt(0);
            for (int i = 0; i < tabCount; i++) {
            	RelativeLayout relativeLayout = (RelativeLayout) widget.getChildAt(i);
                TextView textView = (TextView) relativeLayout.getChildAt(1);
                textView.setTextSize(mTextsize);
                textView.setPadding(0,0,0,6); // 下のみ
            }

			// 入力関連レイアウト
			mTenkeyLayout = (LinearLayout) findViewById(R.id.linearLayout2);
			ViewGroup.LayoutParams params;
			params = mTenkeyLayout.getLayoutParams();
			switch(mTextsize) {
				case 16 :
					params.height = 380;
				case 24 :
					params.height = 350;
				case 32 :
					params.height = 300;
				case 48 :
					params.height = 300;
			}
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mTenkeyLayout.setLayoutParams(params);

            // 他のアクティビティーからの情報を取得
			mGUID 	= SyseUtils.getIntentString(this, savedInstanceState, "GUID");
			// GUID and TACD come from the launching intent or the saved state; they are passed on
			// to the server request and to the bargain detail screen.
			mTacd 	= SyseUtils.getIntentString(this, savedInstanceState,"TACD");

            // TextView設定設定
			mViewTitle = (TextView) findViewById(R.id.toku_view_title);
			mViewTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewSearch = (TextView) findViewById(R.id.toku_view_search);
			mViewSearch.setBackgroundColor(RposColor.C_TITLE);
			mViewSearch.setTextSize(mTextsize);

			mViewSubSearch = (TextView) findViewById(R.id.toku_view_subsearch);
			mViewSubSearch.setBackgroundColor(RposColor.C_TITLE);
			mViewSubSearch.setTextSize(mTextsize);

			// Both date slots start at the same instant; slot 1 changes only through the date
			// picker.
			Calendar calendar = Calendar.getInstance(new Locale("ja", "JP", "JP"));
			for(int i = 0; i <= mYmd; i ++) {
				mCashDate[i] = calendar.getTime();
			}

			// The label shows year, month, day and weekday, and both the now and chosen-date views
			// start with it.
			String now = SyseUtils.convDateSqlFormat(mCashDate[mNow], "yyyy年MM月dd日(E)");

			mViewNowTitle = (TextView) findViewById(R.id.toku_view_now_title);
			mViewNowTitle.setTextSize(mTextsize);
			mViewNowTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewNow = (TextView) findViewById(R.id.toku_view_now);
			mViewNow.setTextSize(mTextsize);
			mViewNow.setText(now);
			mViewNow.setBackgroundColor(RposColor.C_VIEW);

			mViewYmdTitle = (TextView) findViewById(R.id.toku_view_ymd_title);
			mViewYmdTitle.setTextSize(mTextsize);
			mViewYmdTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewYmd = (TextView) findViewById(R.id.toku_view_ymd);
			mViewYmd.setTextSize(mTextsize);
			mViewYmd.setText(now);
			mViewYmd.setOnClickListener(new onButtonClick());
			mViewYmd.setBackgroundColor(RposColor.C_EDIT);

			// Each listener writes the picked date into its own view and its own mCashDate slot.
			mNowDateSet = new onDatePickerDialog(mViewNow, mNow);
			mYmdDateSet = new onDatePickerDialog(mViewYmd, mYmd);

			mViewShnmTitle = (TextView) findViewById(R.id.toku_view_shnm_title);
			mViewShnmTitle.setTextSize(mTextsize);
			mViewShnmTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewShnm = (TextView) findViewById(R.id.toku_view_shnm);
			mViewShnm.setTextSize(mTextsize);
			mViewShnm.setText("");
			mViewShnm.setOnClickListener(new onButtonClick());
			mViewShnm.setBackgroundColor(RposColor.C_EDIT);

			mChkShnm =  (CheckBox) findViewById(R.id.toku_chk_shnm);
			mChkShnm.setOnClickListener(new onButtonClick());
			mChkShnm.setChecked(false);
			mChkShnm.setFocusable(false);

			mViewPlcdTitle = (TextView) findViewById(R.id.toku_view_plcd_title);
			mViewPlcdTitle.setTextSize(mTextsize);
			mViewPlcdTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewPlcd = (TextView) findViewById(R.id.toku_view_plcd);
			mViewPlcd.setTextSize(mTextsize);
			mViewPlcd.setText("");
			// Touching this field, not clicking it, moves ten-key focus here; onViewEdit returns
			// false, so the touch still gets normal handling.
			mViewPlcd.setOnTouchListener(new onViewEdit());
			mViewPlcd.setBackgroundColor(RposColor.C_EDIT);
			// The camera scan can be reached only by long-pressing this field, and only when the
			// camera preference is on.
			if (RposPreference.Camera(this)) {
				mViewPlcd.setOnLongClickListener(new onViewPlcdLongClick());
			}

			mChkPlcd =  (CheckBox) findViewById(R.id.toku_chk_plcd);
			mChkPlcd.setOnClickListener(new onButtonClick());
			mChkPlcd.setChecked(false);
			mChkPlcd.setFocusable(false);

			mViewBmcdTitle = (TextView) findViewById(R.id.toku_view_bmcd_title);
			mViewBmcdTitle.setTextSize(mTextsize);
			mViewBmcdTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewBmcd = (TextView) findViewById(R.id.toku_view_bmcd);
			mViewBmcd.setTextSize(mTextsize);
			mViewBmcd.setText("");
			mViewBmcd.setOnTouchListener(new onViewEdit());
			mViewBmcd.setBackgroundColor(RposColor.C_EDIT);

			mChkBmcd =  (CheckBox) findViewById(R.id.toku_chk_bmcd);
			mChkBmcd.setOnClickListener(new onButtonClick());
			mChkBmcd.setChecked(false);
			mChkBmcd.setFocusable(false);

			// Button 設定
			mBtnSearch = (Button) findViewById(R.id.tokusearch_btn_search);
			mBtnSearch.setOnClickListener(new onButtonClick());
			mBtnSearch.setTextSize(mTextsize);
			mBtnSearch.setFocusable(false);

			mBtnTReturn = (Button) findViewById(R.id.tokulist_btn_return);
			mBtnTReturn.setOnClickListener(new onButtonClick());
			mBtnTReturn.setTextSize(mTextsize);
			mBtnTReturn.setFocusable(false);

			mBtnMReturn = (Button) findViewById(R.id.mmlist_btn_return);
			mBtnMReturn.setOnClickListener(new onButtonClick());
			mBtnMReturn.setTextSize(mTextsize);
			mBtnMReturn.setFocusable(false);

			mListTData = (ListView) findViewById(R.id.tokulist_list_data);
			mListTData.setOnItemClickListener(new onListClickT());
			mListTData.setFocusable(false);
			mListTData.setFocusableInTouchMode(false);

			mListMData = (ListView) findViewById(R.id.mmlist_list_data);
			mListMData.setOnItemClickListener(new onListClickM());
			mListMData.setFocusable(false);
			mListMData.setFocusableInTouchMode(false);

			mRgr = (RadioGroup) findViewById(R.id.toku_rgr);
			mRgr.setFocusable(false);

			mRadNow = (RadioButton) findViewById(R.id.toku_rad_now);
			mRadNow.setTextSize(mTextsize);
			mRadNow.setOnClickListener(new onRadioButtonClick());		//ボタンが押されたときの処理を登録
			mRadNow.setFocusable(false);

			mRadYmd = (RadioButton) findViewById(R.id.toku_rad_ymd);
			mRadYmd.setTextSize(mTextsize);
			mRadYmd.setOnClickListener(new onRadioButtonClick());		//ボタンが押されたときの処理を登録
			mRadYmd.setFocusable(false);

			// テンキーの切替 ==========================================================================
			mBtn0 = (Button) findViewById(R.id.tokusearch_btn_ten_0);
			mBtn0.setTextSize(mTextsize);
			mBtn0.setOnClickListener(new onButtonClick());
			mBtn0.setFocusable(false);

			// The top and bottom rows swap digits according to mTenkey, while the middle row and 0
			// keep the text from the layout; every digit key appends its own label text.
			mBtnLeftUpper = (Button) findViewById(R.id.tokusearch_btn_ten_left_upper);
			mBtnLeftUpper.setTextSize(mTextsize);
			if( mTenkey == 0 )
				mBtnLeftUpper.setText("1");
			else
				mBtnLeftUpper.setText("7");
			mBtnLeftUpper.setOnClickListener(new onButtonClick());
			mBtnLeftUpper.setFocusable(false);

			mBtnMidUpper = (Button) findViewById(R.id.tokusearch_btn_ten_mid_upper);
			mBtnMidUpper.setTextSize(mTextsize);
			if( mTenkey == 0 )
				mBtnMidUpper.setText("2");
			else
				mBtnMidUpper.setText("8");
			mBtnMidUpper.setOnClickListener(new onButtonClick());
			mBtnMidUpper.setFocusable(false);

			mBtnRightUpper = (Button) findViewById(R.id.tokusearch_btn_ten_right_upper);
			mBtnRightUpper.setTextSize(mTextsize);
			if( mTenkey == 0 )
				mBtnRightUpper.setText("3");
			else
				mBtnRightUpper.setText("9");
			mBtnRightUpper.setOnClickListener(new onButtonClick());
			mBtnRightUpper.setFocusable(false);

			mBtnLeftCenter = (Button) findViewById(R.id.tokusearch_btn_ten_left_center);
			mBtnLeftCenter.setTextSize(mTextsize);
			mBtnLeftCenter.setOnClickListener(new onButtonClick());
			mBtnLeftCenter.setFocusable(false);

			mBtnMidCenter = (Button) findViewById(R.id.tokusearch_btn_ten_mid_center);
			mBtnMidCenter.setTextSize(mTextsize);
			mBtnMidCenter.setOnClickListener(new onButtonClick());
			mBtnMidCenter.setFocusable(false);

			mBtnRightCenter = (Button) findViewById(R.id.tokusearch_btn_ten_right_center);
			mBtnRightCenter.setTextSize(mTextsize);
			mBtnRightCenter.setOnClickListener(new onButtonClick());
			mBtnRightCenter.setFocusable(false);

			mBtnLeftLower = (Button) findViewById(R.id.tokusearch_btn_ten_left_lower);
			mBtnLeftLower.setTextSize(mTextsize);
			if( mTenkey == 0 )
				mBtnLeftLower.setText("7");
			else
				mBtnLeftLower.setText("1");
			mBtnLeftLower.setOnClickListener(new onButtonClick());
			mBtnLeftLower.setFocusable(false);

			mBtnMidLower = (Button) findViewById(R.id.tokusearch_btn_ten_mid_lower);
			mBtnMidLower.setTextSize(mTextsize);
			if( mTenkey == 0 )
				mBtnMidLower.setText("8");
			else
				mBtnMidLower.setText("2");
			mBtnMidLower.setOnClickListener(new onButtonClick());
			mBtnMidLower.setFocusable(false);

			mBtnRightLower = (Button) findViewById(R.id.tokusearch_btn_ten_right_lower);
			mBtnRightLower.setTextSize(mTextsize);
			if( mTenkey == 0 )
				mBtnRightLower.setText("9");
			else
				mBtnRightLower.setText("3");
			mBtnRightLower.setOnClickListener(new onButtonClick());
			mBtnRightLower.setFocusable(false);

			mBtnCl = (Button) findViewById(R.id.tokusearch_btn_ten_cl);
			mBtnCl.setTextSize(mTextsize);
			mBtnCl.setOnClickListener(new onButtonClick());
			mBtnCl.setFocusable(false);

			mBtnBs = (Button) findViewById(R.id.tokusearch_btn_ten_bs);
			mBtnBs.setTextSize(mTextsize);
			mBtnBs.setOnClickListener(new onButtonClick());
			mBtnBs.setFocusable(false);

			mBtnReturn = (Button) findViewById(R.id.tokusearch_btn_return);
			mBtnReturn.setTextSize(mTextsize);
			mBtnReturn.setOnClickListener(new onButtonClick());
			mBtnReturn.setFocusable(false);

			// Initial state: today's date is selected, the price-code filter is on and focused,
			// and the department and name filters are off and hidden.
			mRgr.check(R.id.toku_rad_now);
			mViewYmd.setVisibility(View.INVISIBLE);

			mChkPlcd.setChecked(true);
			mViewPlcd.setVisibility(View.VISIBLE);
			setViewFocus(mPlcdInput);

			mChkBmcd.setChecked(false);
			mViewBmcd.setVisibility(View.INVISIBLE);

			mChkShnm.setChecked(false);
			mViewShnm.setVisibility(View.INVISIBLE);

			mFlagDialogOpen = false;
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/*****************************************************************************************
	 * 機能：再開
	 *****************************************************************************************/
	protected void onResume() {
		super.onResume();
	}

	/*****************************************************************************************
	 * 機能：停止
	 *****************************************************************************************/
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the tone generator created with the activity, so no beep can be played after this.
		mToneGenerator.release();
		super.onDestroy();
	}

	/**
	 * Colours the price-code and department views to show which one receives ten-key input, and
	 * records that choice in mInputField. A field value outside the three cases changes no colour
	 * but is still stored.
	 */
	private void setViewFocus(int field) {
		switch (field) {
			case mPlcdInput:
				mViewPlcd.setBackgroundColor(RposColor.C_FOCUS);
				mViewBmcd.setBackgroundColor(RposColor.C_NONFOCUS);
				break;
			case mBmcdInput:
				mViewPlcd.setBackgroundColor(RposColor.C_NONFOCUS);
				mViewBmcd.setBackgroundColor(RposColor.C_FOCUS);
				break;
			case mNothingInput:
				mViewPlcd.setBackgroundColor(RposColor.C_NONFOCUS);
				mViewBmcd.setBackgroundColor(RposColor.C_NONFOCUS);
				break;
		}
		mInputField = field;
	}

	/**
	 * Keeps visibility and ten-key focus in step with the price-code and department checkboxes
	 * after one of them is toggled. A box that has just been ticked shows its view, and it takes
	 * focus only if the other box is off. A box that has just been unticked hides its view and
	 * passes focus to the other box if that one is ticked, otherwise to no field.
	 */
	private void setCheckBox(int id) {
		View view = null;
		CheckBox check = null;
		CheckBox check2 = null;
		int field = mNothingInput;
		int field2 = mNothingInput;
		try {
			switch (id) {
			case R.id.toku_chk_plcd:				// プライスコード
				view = mViewPlcd;
				check = mChkPlcd;
				check2 = mChkBmcd;
				field = mPlcdInput;
				field2 = mBmcdInput;
				break;
			case R.id.toku_chk_bmcd:				// 部門コード
				view = mViewBmcd;
				check = mChkBmcd;
				check2 = mChkPlcd;
				field = mBmcdInput;
				field2 = mPlcdInput;
				break;
			case R.id.toku_chk_shnm:				// 商品名
							break;
			}
			if (check.isChecked()) {
				view.setVisibility(View.VISIBLE);
				if (!check2.isChecked()) {
					setViewFocus(field);
				}
			} else {
				view.setVisibility(View.INVISIBLE);
				if (check2.isChecked()) {
					setViewFocus(field2);
				} else {
					setViewFocus(mNothingInput);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************************************************************************
	 * 機能：キー処理
	 *****************************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles a hardware keystroke stream such as a keyboard-mode scanner sends. Digits build
		// up mPlcd while the price-code box is ticked, and Enter runs the search on them; any key
		// while the box is unticked empties the buffer. Every key is still passed to the
		// superclass, so Back keeps its normal behaviour.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:				// バックキー
			{
				break;
			}
			case KeyEvent.KEYCODE_0:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "0" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_1:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "1" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_2:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "2" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_3:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "3" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_4:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "4" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_5:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "5" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_6:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "6" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_7:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "7" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_8:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "8" ;
				else
					mPlcd = "" ;
				break;
			case KeyEvent.KEYCODE_9:				// ｊａｎスキャンデータ
				if( mChkPlcd.isChecked() )
					mPlcd = mPlcd + "9" ;
				else
					mPlcd = "" ;
				break;
			// Enter sends the buffered digits to searchMaster, which pads them or rejects them by
			// length; for example, typing 4, 9 and then Enter gives a 2-digit code, which is
			// rejected.
			case KeyEvent.KEYCODE_ENTER:			// リターン
				if( mChkPlcd.isChecked() )
					searchMaster();
				else
					mPlcd = "" ;
				break;
			default:
				if( !mChkPlcd.isChecked() )
					mPlcd = "" ;
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****************************************************************************************
	 * 機能：オプションアクティビティからのリターン処理
	 *****************************************************************************************/
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles results from both the bargain-price detail and the barcode scanner. Both are
		// started with the same request code, so a non-empty Result extra is what tells them
		// apart; a null intent is ignored.
		String		str 		= "";
		//--------------------------
		// インテントがない場合は何もしない
		//---------------------------
		if (intent != null)
		{
			//　メッセージ表示アクティビティの場合
			try {    		// Resultデータ取得
				str = intent.getStringExtra("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (str != null && !(str.toString().equals(""))){
				/*
				 * メッセージアクティビティ
				 */
				try {
					// Result 0 means the detail screen saved. Its Enymd and Tbbatn extras
					// overwrite the cached row, but only when they are non-null, and then the
					// bargain list is rebuilt from mlistT.
					if (str.toString().equals("0")) { // 価格・ＭＭ登録
						String[] change = {"Enymd","Tbbatn"};
						for(int i  = 0; i < change.length ; i++) {
							String key = change[i];
							String set = intent.getStringExtra(key);
							if(set != null)
								mCvTokubai.put(key,intent.getStringExtra(key));
						}
						// mPosition was set when the row was opened, so the updated row goes back
						// to the same index.
						mlistT.set(mPosition,mCvTokubai);
						setResultList(mlistT,mTabIndexToku);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
    			/*
				 * スキャンアクティビティ
				 */
				str = "";
				super.onActivityResult(requestCode, resultCode, intent);
				if( intent != null)
				{
					// A canceled scan returns with nothing. Any other code that is not OK leaves
					// str empty, and searchMaster then treats it as a code of the wrong length.
					if (resultCode == RESULT_OK) {
						try {    		// ScanResultデータ取得
							str = intent.getStringExtra("SCAN_RESULT");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (resultCode == RESULT_CANCELED) { // スキャンキャンセル
						return;
					}
					if (str == null) {
						return; // スキャンデータなし
					}
					try {
						// Surrounding spaces from the scanner are removed before searchMaster
						// checks the length.
						mPlcd = str.trim();
						searchMaster();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/*****************************************************************************************
	 * 機能：プライスＣＤ　データ取得
	 *****************************************************************************************/
	private void searchMaster() {
		// Normalises mPlcd, builds the query from the ticked filters and starts it on a background
		// thread. The search button stays disabled until the handler's finally block, or a failure
		// here, enables it again. ix stays 0, so every substring below reads from the start of the
		// code.
		int ix = 0;
		try {
			boolean isPlcd = true;		// プライスコードとして有効な桁数か
			int len = mPlcd.length();
			// Codes of 8, 11 or 12 digits are padded on the left with zeros to 13 digits; for
			// example, 123456789012 becomes 0123456789012, and 12345670 becomes 0000012345670
			// after the three prepends.
			switch (len) {
				case 11: mPlcd = "00" + mPlcd;
					break;
				case 12: mPlcd = "0" + mPlcd;
					break;
				case 13:
					break;
				case 8: mPlcd = "000" + mPlcd;
					mPlcd = "0" + mPlcd;
					mPlcd = "0" + mPlcd;
					break;
				// Any other length empties the code. With today's date and the price-code filter
				// on, the search stops silently. Otherwise it continues without rewriting
				// mViewPlcd, so the view's current text is what gets sent if that filter is on.
				default:
					mPlcd = "";
					if(mRadNow.isChecked() && mChkPlcd.isChecked()) {
						return;
					}
					isPlcd = false;
					break;
			}
			// The prefix rules run one after another on the code as already rewritten, so a code
			// that matches more than one rule gets each rewrite in turn, and the length stays 13
			// throughout.
			if (isPlcd) {
				// ルックアップ商品：下6桁を0にする
				if (mLookUpPrefix.contains(mPlcd.substring(ix,ix+2))) {
					// A match on the first 2 digits keeps the first 7 digits and appends 6 zeros.
					mPlcd = mPlcd.substring(ix,ix+7)+"000000";
				}
				// その他雑誌：下5桁を0にする
				if (mEtcMagazinePrefix.contains(mPlcd.substring(ix,ix+5))) {
					mPlcd = mPlcd.substring(ix,ix+8)+"00000";
				}
				// 書籍：下4桁を0にする
				if (mBooksPrefix.contains(mPlcd.substring(ix,ix+5))) {
					mPlcd = mPlcd.substring(ix,ix+9)+"0000";
				}
				// 特殊商品：先頭桁を0にする
				if (mSpecialPrefix.contains(mPlcd.substring(ix,ix+3))) {
					// A match on the first 3 digits replaces the first digit with 0 and keeps
					// digits 2 to 13.
					mPlcd = "0"+mPlcd.substring(ix+1,ix+13);
				}
				// Only a code of valid length is written back, so the user sees the normalised
				// value that is sent.
				mViewPlcd.setText(mPlcd);
			}
			mBtnSearch.setEnabled(false);

			// The key buffer is emptied now, so the next keystrokes start a new code.
			mPlcd = "";
			// Old results are cleared before the request, so a failed search shows empty lists
			// rather than old ones.
			clearList();

			String sDay = "";
			// The checked radio button picks which mCashDate slot becomes sDay, formatted as
			// yyyyMMdd.
			if(mRadNow.isChecked())				// 現在日
				sDay = SyseUtils.convDateSqlFormat(mCashDate[mNow], "yyyyMMdd");
			if(mRadYmd.isChecked())				// 年月日指定
				sDay = SyseUtils.convDateSqlFormat(mCashDate[mYmd], "yyyyMMdd");
			String plcd = "";
			if(mChkPlcd.isChecked())			// プライスコード
				plcd = String.valueOf(mViewPlcd.getText());
			String bmcd = "";
			if(mChkBmcd.isChecked())
				bmcd = String.valueOf(mViewBmcd.getText());
			String shnm = "";
			// The product name is wrapped in percent signs, so tea becomes %tea%; each unticked
			// filter is sent as an empty string.
			if(mChkShnm.isChecked())			// 商品名
				shnm = "%" + mViewShnm.getText() + "%";
			// Shown before the request and dismissed in the handler's finally block.
			mProgress = new SyseCompo.myProgressDialog(this, getResources().getString(R.string.test_progress), false) ;

			// select/getBargainGoodsByDayEx
			mProgress.show();

			LinkedList<ContentValues> list = new LinkedList<ContentValues>();
			ContentValues cv = new ContentValues();
			cv.put("UserHttpError", "false");
			list.add(cv);

			// Positional arguments for getBargainGoodsByDayEx, in this fixed order: date, price
			// code, department code, product name, GUID. Changing the order changes what the
			// server receives.
			LinkedList<ContentValues> values = new LinkedList<ContentValues>() ;
			cv = new ContentValues() ;
			cv.put("Value", sDay) ;
			values.add(cv) ;
			cv = new ContentValues() ;
			cv.put("Value", plcd) ;
			values.add(cv) ;
			cv = new ContentValues() ;
			cv.put("Value", bmcd) ;
			values.add(cv) ;
			cv = new ContentValues() ;
			cv.put("Value", shnm) ;
			values.add(cv) ;
			cv = new ContentValues() ;
			cv.put("Value", mGUID) ;
			values.add(cv) ;


			// Server address, URI and port come from the preferences read in onCreate.
			SeRequestParameter parameter = new SeRequestParameter();
			parameter.setServer(mAddress);
			parameter.setUriStr(mUri);
			parameter.setPort(mPort);
			parameter.setSelectMethod("getBargainGoodsByDayEx");
			parameter.setSelectValues(values);

			// SeSelectRequest runs on its own thread and reports back through this Handler; the
			// Handler is created on the UI thread, so handleMessage runs there.
			mHandlerList = new catchHandlerTList();
			mRunnableD = new SeSelectRequest(this, mHandlerList, parameter);
			mThread = new Thread(mRunnableD);
			mThread.start();
		} catch (Exception e) {
			// If a failure happens before the thread starts, the button is enabled again here,
			// because the handler will not run.
			mBtnSearch.setEnabled(true);
			e.printStackTrace();
		}
	}

	//================================================================================================================================================================
	//================================================================================================================================================================
	//================================================================================================================================================================
	// 内部クラス
	// 日付け補助クラス
	private class onDatePickerDialog implements DatePickerDialog.OnDateSetListener{
		/**
		 * The view to relabel and the mCashDate slot (mNow or mYmd) to update when a date is
		 * picked.
		 */
		private TextView TargetView = null ;
		private int		 TargetIndex = 0 ;

		public 	onDatePickerDialog(TextView v, int index) {
			TargetView = v ;
			TargetIndex = index ;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// 対象のテキストビューと日付をセットする
			Date dt = SyseUtils.fromDatePickerDialogDate(year, monthOfYear, dayOfMonth);
			mCashDate[TargetIndex] = dt;
			String date = SyseUtils.convDateSqlFormat(dt, "yyyy年MM月dd日(E)");
			TargetView.setText(date) ;

			// Clears the dialog guard that was set when the picker was opened.
			mFlagDialogOpen = false;
		}
	}

	private class onRadioButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Checks the tapped button explicitly, then shows only the date view for that mode;
			// searchMaster reads the mode from the radio buttons, not from which view is visible.
			mRgr.check(view.getId());
			switch(view.getId()) {
				case R.id.toku_rad_now:			// 現在
					mViewNow.setVisibility(View.VISIBLE);
					mViewYmd.setVisibility(View.INVISIBLE);
					break;
				case R.id.toku_rad_ymd:			// 年月日指定
					mViewNow.setVisibility(View.INVISIBLE);
					mViewYmd.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

    // ハンドラ：選択処理
	@SuppressWarnings("unchecked")
	private class catchHandlerTList extends Handler {
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>() ;

		@Override
		public void handleMessage(Message msg) {
			try {
				// A false result flag means the request itself failed; a true flag can still carry
				// a server fault, which SeRPC.isFault detects.
				if (msg.getData().getBoolean(mBundleResult)) {
					data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);

					// Returning here still runs finally, so the progress dialog closes and the
					// button is enabled again.
					if(data == null) {
						return;
					} else {
						if(!SeRPC.isFault(data)) {         // 成功
							// New lists replace the previous ones, so the positions in the
							// adapters built from them match.
							mlistT = new LinkedList<ContentValues>() ;
							mlistM = new LinkedList<ContentValues>() ;

							for (ContentValues c : data) {
								String mxno = "";
								String mxnm = "";
								for (String key : mColList) {
									if (c.containsKey(key)) {
										// The identity comparison works because key comes from
										// mColList, whose string literals are interned and so are
										// the same objects as these literals.
										if(key == "Mxno")
											mxno = String.valueOf(c.get(key)) ;
										else if(key == "Mxnm")
											mxnm = String.valueOf(c.get(key)) ;
									}
								}
								// A row with Mxno 0 goes to the bargain list and a row with a
								// non-empty Mxnm to the M&M list, so a row can end up in both
								// lists or in neither.
								if(mxno.toString().equals("0")) {
									mlistT.add(c);
								}
								if(!(mxnm.toString().equals(""))) {
									mlistM.add(c);
								}
							}
							setResultList(mlistT,mTabIndexToku);
							setResultList(mlistM,mTabIndexMm);
							// Switches to the first list tab that received rows.
							setTab(mlistT.size(),mlistM.size());
						} else {                    // 失敗
							String message = "" ;
							// When several rows carry a Message, the last one found is shown.
							for (ContentValues c : data) {
								if (c.containsKey("Message")) {
									message = String.valueOf(c.get("Message")) ;
								}
							}
							setError(message);      // 失敗
						}
					}
				} else {
					Toast.makeText( Act_toku.this, "失敗しました", Toast.LENGTH_SHORT ).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			    // 終了
			    mProgress.dismiss() ;
				mThread = null ;
				mBtnSearch.setEnabled(true) ;
			}
		}
	}

	/**
	 * Turns the rows into strings with toStringList and shows them as one-line items in the list
	 * for the given tab index. Any other index builds the adapter but attaches it to neither list.
	 */
	private void setResultList(LinkedList<ContentValues> p_item,int index) {
		LinkedList<String> list = toStringList(p_item);
		String s[] = list.toArray(new String[0]);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, s);

		switch(index) {
			case mTabIndexToku:
				mListTData.setAdapter(arrayAdapter);	// 特売リスト
				break;
			case mTabIndexMm:
				mListMData.setAdapter(arrayAdapter);	// ＭＭリスト
				break;
		}
	}

	/**
	 * Gives both lists empty adapters; mlistT and mlistM themselves stay as they are until the
	 * next successful response.
	 */
	private void clearList() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListTData.setAdapter(arrayAdapter);	// 特売リスト

		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListMData.setAdapter(arrayAdapter);	// ＭＭリスト
	}

	/**
	 * Prefers the bargain tab when it has rows; if both counts are zero, the current tab is left
	 * unchanged.
	 */
	private void setTab(int countT, int countM) {
		if(countT > 0)
			tabHost.setCurrentTab(mTabIndexToku); // 特売リスト
		else if(countM > 0)
			tabHost.setCurrentTab(mTabIndexMm);	// ＭＭリスト
	}

	/**
	 * Shows the server's fault message in an error box with one confirm button.
	 */
	private void setError(String msg) {
		new SyseCompo.MsgBox(this, getResources().getString(R.string.error_diarog_title),
				msg,
				getResources().getString(R.string.error_diarog_btn_conf), "", null, null);
	}

	// 必要なカラム名を格納したリストからリスト形式に変換する
	private LinkedList<String> toStringList(LinkedList<ContentValues> vlist) {
		// Builds one display string per row. For example, a row with Stymd A, Enymd B, Plcd C and
		// Shnm D becomes "A B C", then a newline, then "D".
		LinkedList<String> slist = new LinkedList<String>() ;

		try {
			for (ContentValues c : vlist) {
				LinkedHashMap<String, String> row = new LinkedHashMap<String, String>()  ;
				for(String key : mColList) {
					String data = "" ;
					if(c.containsKey(key)) {
						data = String.valueOf(c.get(key)) ;
					}
					row.put(key, data) ;
				}
				StringBuffer buffer = new StringBuffer() ;
				for(String key : mColSetList) {
					// Separators go only between values: a space before Enymd and before Plcd, and
					// a newline before Shnm.
					if(buffer.length() > 0) {
						if(key.equals("Shnm")) {
							buffer.append('\n') ;		// 商品名は改行
						} else {
							buffer.append(' ') ;
						}
					}
					buffer.append(row.get(key)) ;
				}
				slist.add(buffer.toString()) ;
			}
			return slist ;
		} catch (Exception e) {
			// Any failure gives an empty list, so the tab simply shows no rows.
			return new LinkedList<String>();
		}
	}

	// 特売リスト選択
	private class onListClickT implements ListView.OnItemClickListener {
		Intent intent = null;
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				//========================
				// 商品選択音
				//========================
				if (mTouch) {
					mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
				}
				//========================
				// 特売 起動
				//========================
				intent = new Intent(Act_toku.this, Act_tokubaika.class);

				// position indexes mlistT directly because the adapter was built from mlistT in
				// the same order.
				mCvTokubai = mlistT.get(position);
				// Keys copied to the detail screen as string extras; getAsString gives null for a
				// key missing from the row, so that extra is null.
				String[] change = {"Tbcd","Tbnm","Plcd","Shnm","Stymd","Enymd","Tbbatn","Tbstymd","Tbenymd","Batn","Getn"};

				for(int i  = 0; i < change.length ; i++) {
					String key = change[i];
					intent.putExtra(key, mCvTokubai.getAsString(key));
				}

				intent.putExtra("GUID",mGUID);
				intent.putExtra("TACD",mTacd);
				// Remembered so onActivityResult knows which mlistT entry to replace.
				mPosition = position;
				// Started for a result so that a saved change can be written back; the scanner
				// uses the same request code.
				Act_toku.this.startActivityForResult(intent, ACTIVITY_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// ＭＭリスト選択
	private class onListClickM implements ListView.OnItemClickListener {
		Intent intent = null;
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if (mTouch) {
					mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
				}
				//========================
				// ＭＭ 起動
				//========================
				intent = new Intent(Act_toku.this, Act_mm.class);

				// The M&M screen is started without asking for a result, so nothing comes back to
				// update mlistM.
				ContentValues cv = mlistM.get(position);
				String[] change = {"Mxno","Mxnm","Tbnm","Plcd","Shnm","Stymd","Enymd","Lv1cn","Lv1tn","Lv2cn","Lv2tn","Batn","Tbstymd","Tbenymd"};
				for(int i  = 0; i < change.length ; i++) {
					String key = change[i];
					intent.putExtra(key, cv.getAsString(key));
				}
				Act_toku.this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*******************************************************************
	 * 機能：カメラ処理
	 *******************************************************************/
	private class onViewPlcdLongClick implements View.OnLongClickListener {
		Intent scanintent = null;
		@Override public boolean onLongClick(View view) {
			//========================
			// スキャンが選択されたら
			//========================
			try {
				scanintent = new Intent();
				// Starts whatever app answers the scanner action, limited to EAN-8, EAN-13 and
				// UPC-A barcodes; the code comes back in onActivityResult as SCAN_RESULT.
				scanintent = new Intent(mScanActivityClass);
				scanintent.putExtra("SCAN_FORMATS","EAN_8,EAN_13,UPC_A");
				Act_toku.this.startActivityForResult(scanintent,ACTIVITY_CREATE);
			} catch(Exception e) {
				e.printStackTrace();
				// Reached when starting the scanner fails, for example when no installed app
				// handles the action.
				Toast err = Toast.makeText(getApplicationContext(),R.string.error_code_30,Toast.LENGTH_SHORT);
				err.show();
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	private class onDialogDismiss implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface arg) {
			// Clears the guard however the date picker closes.
			mFlagDialogOpen = false;
		}
	}

	private class onViewEdit implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			//========================
			// ＯＫ ＢＥＥＰ
			//========================
			if (mTouch) {
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			// Touching a code field makes it the ten-key target; returning false lets the touch
			// continue to normal handling.
			switch (v.getId()) {
				case R.id.toku_view_plcd:
					setViewFocus(mPlcdInput);
					break;
				case R.id.toku_view_bmcd:
					setViewFocus(mBmcdInput);
					break;
			}
			return false;
		}
	}

	/**
	 * One listener shared by every button, checkbox and clickable text view on the screen; it
	 * first gives feedback, then acts on the view id.
	 */
	public class onButtonClick implements View.OnClickListener {
		Intent intent = null ;
		@Override
		public void onClick(View v) {
			Button button = null ;
			Calendar calendar = null ;
			calendar = Calendar.getInstance();
			int year = 0 ;
			int monthOfYear = 0 ;
			int dayOfMonth = 0 ;
			try {
				// 操作音・バイブ
				switch(v.getId()){
					// Plain text views only beep. Everything else also vibrates for 100 ms and is
					// cast to Button, and the cast also works for the checkboxes because CheckBox
					// is a Button subclass.
					case R.id.toku_view_bmcd:
					case R.id.toku_view_plcd:
					case R.id.toku_view_shnm:
					case R.id.toku_view_ymd:
						if (mTouch) {
			                mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						}
						break;
					default:
						if (mTouch) {
							SyseUtils.vibrate(Act_toku.this, 100) ;
			                mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						}
						button = (Button) v;
						break;
				}

				switch(v.getId()){
					case R.id.tokusearch_btn_search:        // 検索
						// The search button takes the code from the field, whereas the hardware
						// key path uses the key buffer.
						mPlcd = String.valueOf(mViewPlcd.getText());
						searchMaster();
						break;
					case R.id.tokusearch_btn_return:        // 終了
						// Ends the screen; onDestroy then releases the tone generator.
						Act_toku.this.finish();
						break;
					case R.id.tokulist_btn_return:			// 戻り
						// The return buttons on both list tabs go back to the search tab and leave
						// the results in place.
						tabHost.setCurrentTab(mTabIndexSearch);
						break;
					case R.id.mmlist_btn_return:			// 戻り
						tabHost.setCurrentTab(mTabIndexSearch);
						break;
					case R.id.toku_chk_plcd:				// プライスコード
					case R.id.toku_chk_bmcd:				//部門コード
						setCheckBox(v.getId());
						break;
					case R.id.toku_chk_shnm:				// 商品名
						// The name filter only toggles visibility and never takes ten-key focus.
						if(mChkShnm.isChecked())
							mViewShnm.setVisibility(View.VISIBLE);
						else
							mViewShnm.setVisibility(View.INVISIBLE);
						break;
					case R.id.toku_view_plcd:				// プライスコード
						break;
					case R.id.toku_view_shnm:				// 商品名
						try {
							// Ignores the tap while another dialog from this screen is open.
							if (mFlagDialogOpen) {
								break;
							}
							mFlagDialogOpen = true;
							LayoutInflater inflater = LayoutInflater.from(Act_toku.this);
							View viewDialog = inflater.inflate(R.layout.act_tbnm_dialog, null);
							final EditText edit = (EditText) viewDialog.findViewById(R.id.tbnmdialog_edit);

							// Plain text input, so the soft keyboard can enter characters other
							// than digits, including full-width text.
							edit.setInputType(InputType.TYPE_CLASS_TEXT);//全角可能
							edit.setTextSize(mTextsize);
							edit.setText(mViewShnm.getText());
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(edit, 0);
							TextView Tbnmdialog_view1 = (TextView) viewDialog.findViewById(R.id.tbnmdialog_view1);
							Tbnmdialog_view1.setTextSize(mTextsize);
							Tbnmdialog_view1 = (TextView) viewDialog.findViewById(R.id.tbnmdialog_view2);
							Tbnmdialog_view1.setTextSize(mTextsize);

							// Every way of closing the dialog (confirm, cancel or back) resets
							// mFlagDialogOpen, and only confirm copies the typed name back to
							// mViewShnm.
							new AlertDialog.Builder(Act_toku.this)
									.setTitle("商品名入力")
									.setView(viewDialog)
									.setPositiveButton("確定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													mViewShnm.setText(edit.getText().toString());
													mFlagDialogOpen = false;
												}
											})
									.setNegativeButton("ｷｬﾝｾﾙ",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													mFlagDialogOpen = false;
												}
											})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface arg0) {
											mFlagDialogOpen = false;
										}
									}).show();
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
					case R.id.toku_view_ymd:				// 年月日
						try {
							if (mFlagDialogOpen) {
								break;
							}
							mFlagDialogOpen = true;
							// 指定日を取得
							calendar.setTime(mCashDate[mYmd]);
							// The picker opens on the date chosen last, or on the startup date the
							// first time.
							year = calendar.get(Calendar.YEAR);
							monthOfYear = calendar.get(Calendar.MONTH);
							dayOfMonth = calendar.get(Calendar.DATE);

							datePickerDialog = new DatePickerDialog
								(Act_toku.this, mYmdDateSet, year, monthOfYear, dayOfMonth) ;

							// The dismiss listener resets the guard on any close, and onDateSet
							// also resets it when a date is picked.
							datePickerDialog.setOnDismissListener(new onDialogDismiss());
							datePickerDialog.show() ;
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
					// BS removes the last character of the field that has ten-key focus; with no
					// focused field, or an empty one, nothing changes.
					case R.id.tokusearch_btn_ten_bs:        // BS
						try {
							String sCash = "";
							if(mInputField == mPlcdInput) {
								sCash = mViewPlcd.getText().toString();
							} else if(mInputField == mBmcdInput) {
									sCash = mViewBmcd.getText().toString();
							}
							if (sCash.length() > 0) {
								sCash = sCash.substring(0, sCash.length() - 1);
								if(mInputField == mPlcdInput) {
									mViewPlcd.setText(sCash);
								} else if(mInputField == mBmcdInput) {
									mViewBmcd.setText(sCash);
								}
							}
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
					case R.id.tokusearch_btn_ten_cl:        // クリア
						try {
							// CL empties only the focused field; the other field and mPlcd are
							// left alone.
							if (mInputField == mPlcdInput) {
								mViewPlcd.setText("");
							} else if (mInputField == mBmcdInput) {
								mViewBmcd.setText("");
							}
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
					default:                                // テンキー
						try {
							// Any other id is a digit key, and its label is appended. The price
							// code is capped at mPlcdDigit (13) characters and the department code
							// at 2, so with 13 digits already in the price-code field another tap
							// is ignored.
							String data = (String)button.getText() ;
							if (mInputField == mPlcdInput) {
								String sCash = String.valueOf(mViewPlcd.getText());
								if (sCash.length() < mPlcdDigit) {
									mViewPlcd.setText(sCash + data);
								}
							} else if (mInputField == mBmcdInput) {
								String sCash = String.valueOf(mViewBmcd.getText());
								if (sCash.length() < 2) {
									mViewBmcd.setText(sCash + data);
								}
							}
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
