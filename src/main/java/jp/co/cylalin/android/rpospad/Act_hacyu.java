/*
 * Runs a two-tab ordering screen: the first tab looks up an item code, shows its details and any
 * earlier order, and registers an order count, while the second tab shows recent results and stock
 * for the confirmed code. Each server call fills a SeRequestParameter with the stored server
 * settings, a method name and positional "Value" entries ending with mGUID, runs a request object
 * on a new Thread, and a catchHandler class takes the reply, dismisses mProgress and updates the
 * views. Fields hold the shared state, and registration needs a successful code lookup first,
 * since that is what enables the Enter button.
 */
package jp.co.cylalin.android.rpospad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.cylalin.android.rpospad.common.RposColor;
import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SeRPC;
import jp.co.cylalin.android.rpospad.common.SeRequestParameter;
import jp.co.cylalin.android.rpospad.common.SeSelectArrayRequest;
import jp.co.cylalin.android.rpospad.common.SeSelectRequest;
import jp.co.cylalin.android.rpospad.common.SeSelectResponseHolder;
import jp.co.cylalin.android.rpospad.common.SeUpdateRequest;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo;

/**
 * Tab contents come from the ids input_head and view_head in the act_hacyu layout; every inner
 * listener and handler reads and writes this activity's fields directly rather than receiving
 * state as arguments.
 */
public class Act_hacyu extends TabActivity {
	/**
	 * Created with the activity on the system stream at full volume and released in onDestroy;
	 * every touch beep in this screen goes through this single instance and only sounds when
	 * mTouch is on.
	 */
	private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
	private DatePickerDialog datePickerDialog ;

	private TabHost tabHost = null;
	private final static String mTabInput = "Input";
	private final static String mTabView = "View";

	/**
	 * Selects which text field the on-screen keypad edits (mPlcdInput or mHcsuInput); only
	 * setViewFocus writes it, and the CL, BS and digit branches of onButtonClick read it.
	 */
	private int mInputField = 0;
	private static final int mPlcdInput = 0;
	private static final int mHcsuInput = 1;

	private SyseCompo.myProgressDialog mProgress;

	/**
	 * Each request overwrites mThread and mRunnableD with a new instance, and every reply handler
	 * sets mThread back to null in its finally block, so the field only reflects the latest
	 * request.
	 */
	private Thread mThread = null;
	private Runnable mRunnableD = null;
	private Handler mHandlerList = null;
	private Handler mHandlerPlcd = null;
	private Handler mHandlerSicd = null;
	private Handler mHandlerView = null;
	private Handler mHandlerU = null;

	private String mAddress;
	private String mUri;
	private int mPort;
	private int mTenkey;
	private int mTextsize;
	/**
	 * Raw code buffer: hardware digit keys, the scanner result, a list tap or the search button
	 * put text here, and SetPlcd pads it, displays it and empties it again.
	 */
	private String mPlcd = "";
	/**
	 * Read from the launching intent or saved state in onCreate and appended as the last
	 * positional "Value" of every request this screen sends.
	 */
	private String mGUID = "";
	private String mTacd = "";

	/**
	 * Width the supplier code is left-padded to with zeros before it is shown and looked up.
	 */
	private static final int mSicdDigit = 5;

    private LinearLayout mTenkeyLayout = null;
	private Button mBtnEnter = null;
	private Button mBtnReturn = null;
	private Button mBtnLeftUpper = null;
	private Button mBtnMidUpper = null;
	private Button mBtnRightUpper = null;
	private Button mBtnLeftCenter = null;
	private Button mBtnMidCenter = null;
	private Button mBtnRightCenter = null;
	private Button mBtnLeftLower = null;
	private Button mBtnMidLower = null;
	private Button mBtnRightLower = null;
	private Button mBtn0 = null;
	private Button mBtnCl = null;
	private Button mBtnBs = null;
	private Button mBtnSearch = null;
	private Button mBtnPlcd = null;

	private ListView mList01 = null;

	private TextView mViewTitle = null;
	private TextView mViewHcymd1Title = null;
	private TextView mViewHcymd1 = null;
	private TextView mViewNhymd1Title = null;
	private TextView mViewNhymd1 = null;
	private TextView mViewPlcdTitle = null;
	private TextView mViewPlcd = null;
	private TextView mViewShnmTitle = null;
	private TextView mViewShnm = null;
	private TextView mViewHcsuTitle = null;
	private TextView mViewHcsu = null;
	private TextView mViewIrsuTitle = null;
	private TextView mViewIrsu = null;
	private TextView mViewCssuTitle = null;
	private TextView mViewCssu = null;
	private TextView mViewNm = null;
	private TextView mViewTknmTitle = null;
	private TextView mViewTknm = null;
	private TextView mViewSicd1Title = null;
	private TextView mViewSicd1 = null;
	private TextView mViewSinm1 = null;
	private TextView mViewSicd2Title = null;
	private TextView mViewSicd2 = null;
	private TextView mViewSinm2 = null;
	private TextView mViewHcymd2Title = null;
	private TextView mViewHcymd2 = null;
	private TextView mViewNhymd2Title = null;
	private TextView mViewNhymd2 = null;
	private TextView mViewSlider = null;

	private final static int mVHcymd = 0;
	private final static int mVHcymd1 = 1;
	private final static int mVHcymd2 = 2;
	private final static int mVHcymd3 = 3;
	private final static int mVHcymd4 = 4;
	private final static int mVHcymd5 = 5;
	private final static int mVHcymd6 = 6;
	private final static int mVHcymd7 = 7;

	/**
	 * Eight rows of the results tab, indexed by the mVHcymd..mVHcymd7 constants; mViewVHcymd shows
	 * a formatted date and mViewVCscn the quantity for the same row.
	 */
	private TextView[] mViewVHcymd = new TextView[8];
	private TextView[] mViewVCscn = new TextView[8];
	private TextView mViewVNow = null;
	private TextView mViewVNowSu = null;
	private TextView mViewVUri = null;
	private TextView mViewVUriSu = null;
	private TextView mViewVShiire = null;
	private TextView mViewVShiireSu = null;
	private TextView mViewVZaiko = null;
	private TextView mViewVZaikoSu = null;

	private CheckBox mChkSicd = null;
	private CheckBox mChkHcymd = null;
	private CheckBox mChkNhymd = null;

	private SlidingDrawer mDrawer = null;

	/**
	 * Set by catchHandlerPlcd from the lookup reply; while true, the Enter handler rejects a count
	 * of zero.
	 */
	private boolean mNewFlag = true;

    private SyseCompo.tenkeyInputBox mSicdTenKey = null;

	private DatePickerDialog.OnDateSetListener mHcymdDateSet = null;
	private DatePickerDialog.OnDateSetListener mNhymdDateSet = null;
	
	private DatePickerDialog.OnDateSetListener mSearchHcymdDateSet = null;
	private DatePickerDialog.OnDateSetListener mSearchNhymdDateSet = null;

	private Date mCashDate[] = new Date[4];	 //発注年月日・納品年月日（入力用、検索用）
	/**
	 * Holds the earlier order's yyyyMMdd string when catchHandlerPlcd finds an existing order; the
	 * duplicate-date dialogs parse it back into a Date.
	 */
	private String mHcymd = "";
	/**
	 * Both flags are cleared at the start of every code lookup reply; only the same-dates "yes"
	 * answer sets mDupHcymd afterwards.
	 */
	private boolean mDupHcymd = false;
	private boolean mDupNhymd = false;
	/**
	 * Slot indices into mCashDate: 0 and 1 are the input tab's order and delivery dates, 2 and 3
	 * the search filter dates.
	 */
	private static final int mHcymd1 = 0;
	private static final int mNhymd1 = 1;
	private static final int mHcymd2 = 2;
	private static final int mNhymd2 = 3;

	private String mCashPlcd;	//実績画面を表示したバーコードコード
	private String mNowPlcd;	//現在のバーコードコード
	private Date mViewDate;		//実績画面を開いた年月日

	private boolean mFlagPlcd = false;
	/**
	 * Guards against stacking dialogs: the supplier keypad, the summary editor and the four date
	 * pickers only open while it is false, and each one's confirm, cancel or dismiss path sets it
	 * back to false.
	 */
	private boolean mFlagDialogOpen = false;
	/**
	 * Unit cost string copied from the lookup reply; the Enter handler multiplies it by the count
	 * to build the cost value it sends.
	 */
	private String mHctn;
	private boolean mTouch;

	/**
	 * Prefix lists read from preferences in onCreate; SetPlcd compares the first 2, 3 or 5
	 * characters of a padded code against them to rewrite parts of the code.
	 */
	private List<String> mLookUpPrefix;
	private List<String> mBooksPrefix;
	private List<String> mEtcMagazinePrefix;
	private List<String> mSpecialPrefix;

	/**
	 * Parallel arrays filled by catchHandlerList so that index i holds the code and dates behind
	 * list row i; onListClick reads them by the tapped position.
	 */
	private String[] mListPlcdData;
	private Date[] mListHcymdData;
	private Date[] mListNhymdData;

	/**
	 * Both the keys catchHandlerList reads from each search record and the order in which their
	 * values are joined into a list row.
	 */
	private String[] mColList = {"Hcymd", "Nhymd", "Sicd", "Plcd", "Shnm"};

	private Map<String, Boolean> checkMap = new HashMap<String, Boolean>();

	/**
	 * Bundle keys the request runnables use for the success flag and the payload in each Message.
	 */
	private static final String mBundleResult = "result";
	private static final String mBundleData = "data";

	//パッケージ名やクラス名などを保持
	public static String mScanActivity = "com.google.zxing.client.android";
	/**
	 * Intent action used to start the barcode scanner from the long-press on the code field.
	 */
	public static String mScanActivityClass = "com.google.zxing.client.android.SCAN";

	/**
	 * Request code passed to startActivityForResult; onActivityResult handles any result without
	 * checking it.
	 */
	private static final int ACTIVITY_CREATE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The whole setup runs inside one try block, so an exception part way through is only
		// printed and every view after that point stays unassigned.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hacyu);

		try {
			//ＴＡＢウィンドウ作成
			tabHost = getTabHost();

			// Tab ids mTabInput and mTabView are the strings onTabChanged compares against to
			// decide when to load the results tab.
			TabHost.TabSpec tabSpecInput = tabHost.newTabSpec(mTabInput);	
			tabSpecInput.setIndicator("入力");
			tabSpecInput.setContent(R.id.input_head);

			TabHost.TabSpec tabSpecView = tabHost.newTabSpec(mTabView);	
			tabSpecView.setIndicator("実績");
			tabSpecView.setContent(R.id.view_head);

			//テキストサイズを設定
			mTextsize = RposPreference.Textsize(this);

			//Preference設定
			mTenkey = RposPreference.Tenkey(this);	//テンキー配列
			mAddress = RposPreference.Address(this);	//IPアドレス
			mUri = RposPreference.Uri(this);	//URI
			mPort = RposPreference.Port(this);	//ポート
			mLookUpPrefix = RposPreference.Nonplu(this);	//捨て看
			mBooksPrefix = RposPreference.Bookplu(this);	//書籍
			mEtcMagazinePrefix = RposPreference.EtcMagazineplu(this);	//雑誌
			mSpecialPrefix = RposPreference.Specialplu(this);	//値札商品
			mTouch = RposPreference.Touch(this);	//タッチ音の有無

			//GUIDを取得
			mGUID = SyseUtils.getIntentString(this, savedInstanceState, "GUID");

			//端末コードを取得
			mTacd = SyseUtils.getIntentString(this, savedInstanceState, "TACD");

			//タブ追加
			tabHost.addTab(tabSpecInput);
			tabHost.addTab(tabSpecView);

			//タブのサイズを調整
			tabHost.setFocusable(false);
			// Tab height is derived from the preferred text size so the indicator text fits; focus
			// is turned off while the heights change and turned back on afterwards.
			int tabheight = SyseUtils.getProperTabHeightFromTextSize(this, mTextsize, 2.0F);
			TabWidget tabWidget = tabHost.getTabWidget();
			int count = tabWidget.getChildCount();
			for(int i = 0; i < count; i++){
				View view = tabWidget.getChildTabViewAt(i);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = tabheight;
			}
			tabHost.setFocusable(true);
			tabHost.setFocusableInTouchMode(true);
			tabHost.setOnTabChangedListener(new onTabClick());

			//ＴＡＢlayout取得
			TabWidget tab = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(0);
			RelativeLayout rl;
			View v1;
			TextView tv1;
			// Reaches the indicator's TextView as child 1 of each tab's RelativeLayout, which
			// relies on the platform's tab indicator layout; a different layout would fail the
			// cast and end setup early.
			for(int i = 0; i < count; i++){
				rl = (RelativeLayout) tab.getChildAt(i);
				v1 = rl.getChildAt(1);
				tv1 = (TextView) v1;
				tv1.setTextSize(mTextsize);
				tv1.setPadding(0, 0, 0, 6);
			}

			//スライダー取得
			mDrawer = (SlidingDrawer) this.findViewById(R.id.input_slider);

			//テンキー部分のレイアウト設定
			mTenkeyLayout = (LinearLayout) this.findViewById(R.id.input_lay_tenbase);
			ViewGroup.LayoutParams lpl = mTenkeyLayout.getLayoutParams();
			switch ( mTextsize ) {
			case 16: 
				lpl.height = 380;
            case 24: 
				lpl.height = 350;
            case 32: 
				lpl.height = 300;
            case 48: 
				lpl.height = 300;
				break;
			default:
			}
			lpl.height = ViewGroup.LayoutParams.FILL_PARENT;
			mTenkeyLayout.setLayoutParams(lpl);

			//商品リスト
			mList01 = (ListView) this.findViewById(R.id.input_list_data);
			// The list never takes focus, but rows still respond to taps through onListClick.
			mList01.setFocusable(false);
			mList01.setFocusableInTouchMode(false);
			mList01.setOnItemClickListener(new onListClick());

			//タイトルバー
			mViewTitle = (TextView) this.findViewById(R.id.hacyu_title);
			mViewTitle.setBackgroundColor(RposColor.C_TITLE);

			//発注年月日・納品年月日の初期値
			final Calendar now = Calendar.getInstance( new Locale( "ja", "JP", "JP" ) );
			// Fills all four date slots with now; the two delivery slots get one day more, so if
			// today is day D the delivery fields start at D+1.
			for (int lp = 0; lp <= 3; lp++){
				Date nh = now.getTime();
				if(lp == mNhymd1 || lp == mNhymd2){ // 納品日は発注の翌日
		    		nh = dateAdd(nh,Calendar.DAY_OF_MONTH,1);
				}
				mCashDate[lp] = nh;
			}
			String hcymdata = SyseUtils.convDateSqlFormat(mCashDate[mHcymd1], "yyyy年MM月dd日(E)");
			String nhymdata = SyseUtils.convDateSqlFormat(mCashDate[mNhymd1], "yyyy年MM月dd日(E)");

			//発注年月日
			mViewHcymd1Title = (TextView) this.findViewById(R.id.input_view_hcymd1_title);
			mViewHcymd1Title.setTextSize(mTextsize);
			mViewHcymd1Title.setBackgroundColor(RposColor.C_TITLE);
			mViewHcymd1 = (TextView) this.findViewById(R.id.input_view_hcymd1);
			mViewHcymd1.setTextSize(mTextsize);
			mViewHcymd1.setText(hcymdata);
			mViewHcymd1.setOnClickListener(new onButtonClick());
			mViewHcymd1.setBackgroundColor(RposColor.C_EDIT);

			//納品年月日
			mViewNhymd1Title = (TextView) this.findViewById(R.id.input_view_nhymd1_title);
			mViewNhymd1Title.setTextSize(mTextsize);
			mViewNhymd1Title.setBackgroundColor(RposColor.C_TITLE);
			mViewNhymd1 = (TextView) this.findViewById(R.id.input_view_nhymd1);
			mViewNhymd1.setTextSize(mTextsize);
			mViewNhymd1.setText(nhymdata);
			mViewNhymd1.setOnClickListener(new onButtonClick());
			mViewNhymd1.setBackgroundColor(RposColor.C_EDIT);

			//商品コード
			mViewPlcdTitle = (TextView) this.findViewById(R.id.input_view_plcd_title);
			mViewPlcdTitle.setTextSize(mTextsize);
			mViewPlcdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewPlcd = (TextView) this.findViewById(R.id.input_view_plcd);
			mViewPlcd.setTextSize(mTextsize);
			mViewPlcd.setText("");
			// The code and count fields use a touch listener rather than a click listener so that
			// touching them only moves the keypad target.
			mViewPlcd.setOnTouchListener(new onViewEdit());
			mViewPlcd.setBackgroundColor(RposColor.C_FOCUS);
			mCashPlcd = "";

			//カメラ優先の場合の長押し設定
			if (RposPreference.Camera(this)){
				// The long press that opens the scanner is only attached when the camera
				// preference is on; otherwise codes come from keys, the keypad or the list.
				mViewPlcd.setOnLongClickListener(new onViewPlcdLongClick());
			}

			//商品Ｃｄ探すボタン
			mBtnPlcd = (Button) this.findViewById(R.id.input_btn_plcd);
			mBtnPlcd.setTextSize(mTextsize);
    		mBtnPlcd.setOnClickListener(new onButtonClick());
			mBtnPlcd.setFocusable(false);

			//商品名
			mViewShnmTitle = (TextView) this.findViewById(R.id.input_view_shnmtitle);
			mViewShnmTitle.setTextSize(mTextsize);
			mViewShnmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewShnm = (TextView) this.findViewById(R.id.input_view_shnm);
			mViewShnm.setTextSize(mTextsize);
			mViewShnm.setText("");
			mViewShnm.setBackgroundColor(RposColor.C_VIEW);

			//発注数
			mViewHcsuTitle = (TextView) this.findViewById(R.id.input_view_hcsu_title);
			mViewHcsuTitle.setTextSize(mTextsize);
			mViewHcsuTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewHcsu = (TextView) this.findViewById(R.id.input_view_hcsu);
			mViewHcsu.setEnabled(true);
			mViewHcsu.setTextSize(mTextsize);
			mViewHcsu.setText("");
			mViewHcsu.setOnTouchListener(new onViewEdit());
			mViewHcsu.addTextChangedListener(new onEditChanged());
			// Starts grey because focus starts on the code field; onEditChanged recomputes the
			// case count whenever this text changes.
			mViewHcsu.setBackgroundColor(RposColor.C_NONFOCUS);

			//入数
			mViewIrsuTitle = (TextView) this.findViewById(R.id.input_view_irsu_title);
			mViewIrsuTitle.setTextSize(mTextsize);
			mViewIrsuTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewIrsu = (TextView) this.findViewById(R.id.input_view_irsu);
			mViewIrsu.setTextSize(mTextsize);
			mViewIrsu.setText("");
			mViewIrsu.setBackgroundColor(RposColor.C_VIEW);

			//ケース数
			mViewCssuTitle = (TextView) this.findViewById(R.id.input_view_cssu_title);
			mViewCssuTitle.setTextSize(mTextsize);
			mViewCssuTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewCssu = (TextView) this.findViewById(R.id.input_view_cssu);
			mViewCssu.setTextSize(mTextsize);
			mViewCssu.setText("");
			mViewCssu.setBackgroundColor(RposColor.C_VIEW);

			//掛率
			mViewNm = (TextView) this.findViewById(R.id.input_view_nm);
			mViewNm.setTextSize(mTextsize);
			mViewNm.setText("");
			mViewNm.setBackgroundColor(RposColor.C_VIEW);

			//摘要
			mViewTknmTitle = (TextView) this.findViewById(R.id.input_view_tknmtitle);
			mViewTknmTitle.setTextSize(mTextsize);
			mViewTknmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewTknm = (TextView) this.findViewById(R.id.input_view_tknm);
			mViewTknm.setTextSize(mTextsize);
			mViewTknm.setText("");
			mViewTknm.setOnClickListener(new onButtonClick());
			mViewTknm.setBackgroundColor(RposColor.C_EDIT);

			//仕入先コード１
			mViewSicd1Title = (TextView) this.findViewById(R.id.input_view_sicd1_title);
			mViewSicd1Title.setTextSize(mTextsize);
			mViewSicd1Title.setBackgroundColor(RposColor.C_TITLE);
			mViewSicd1 = (TextView) this.findViewById(R.id.input_view_sicd1);
			mViewSicd1.setTextSize(mTextsize);
			mViewSicd1.setText("");
			mViewSicd1.setBackgroundColor(RposColor.C_VIEW);

			//仕入先名１
			mViewSinm1 = (TextView) this.findViewById(R.id.input_view_sinm1);
			mViewSinm1.setTextSize(mTextsize);
			mViewSinm1.setText("");
			mViewSinm1.setBackgroundColor(RposColor.C_VIEW);

			//仕入先コード２
			mViewSicd2Title = (TextView) this.findViewById(R.id.input_view_sicd2_title);
			mViewSicd2Title.setTextSize(mTextsize);
			mViewSicd2Title.setBackgroundColor(RposColor.C_TITLE);
			mViewSicd2 = (TextView) this.findViewById(R.id.input_view_sicd2);
			mViewSicd2.setTextSize(mTextsize);
			mViewSicd2.setText("");
    		mViewSicd2.setOnClickListener(new onButtonClick());
			mViewSicd2.setBackgroundColor(RposColor.C_EDIT);

			//仕入先名２
			mViewSinm2 = (TextView) this.findViewById(R.id.input_view_sinm2);
			mViewSinm2.setTextSize(mTextsize);
			mViewSinm2.setText("");
			mViewSinm2.setBackgroundColor(RposColor.C_VIEW);

			//発注年月日（実績参照条件）
			mViewHcymd2Title = (TextView) this.findViewById(R.id.input_view_hcymd2_title);
			mViewHcymd2Title.setTextSize(mTextsize);
			mViewHcymd2Title.setBackgroundColor(RposColor.C_TITLE);
			mViewHcymd2 = (TextView) this.findViewById(R.id.input_view_hcymd2);
			mViewHcymd2.setTextSize(mTextsize);
			mViewHcymd2.setText(hcymdata);
			mViewHcymd2.setOnClickListener(new onButtonClick());
			mViewHcymd2.setBackgroundColor(RposColor.C_EDIT);

			//納品年月日（実績参照条件）
			mViewNhymd2Title = (TextView) this.findViewById(R.id.input_view_nhymd2_title);
			mViewNhymd2Title.setTextSize(mTextsize);
			mViewNhymd2Title.setBackgroundColor(RposColor.C_TITLE);
			mViewNhymd2 = (TextView) this.findViewById(R.id.input_view_nhymd2);
			mViewNhymd2.setTextSize(mTextsize);
			mViewNhymd2.setText(nhymdata);
			mViewNhymd2.setOnClickListener(new onButtonClick());
			mViewNhymd2.setVisibility(View.GONE);
			mViewNhymd2.setBackgroundColor(RposColor.C_EDIT);

			//チェックボックス
    		mChkSicd = (CheckBox) findViewById(R.id.input_chk_sicd2);
    		mChkSicd.setOnClickListener(new onButtonClick());
    		// The supplier and order-date filters start checked and the delivery-date filter
    		// unchecked, matching mViewNhymd2 starting hidden.
    		mChkSicd.setChecked(true);
			mChkSicd.setBackgroundColor(RposColor.C_TITLE);
			mChkSicd.setFocusable(false);

    		mChkHcymd = (CheckBox) findViewById(R.id.input_chk_hcymd2);
    		mChkHcymd.setOnClickListener(new onButtonClick());
    		mChkHcymd.setChecked(true);
			mChkHcymd.setBackgroundColor(RposColor.C_TITLE);
			mChkHcymd.setFocusable(false);

    		mChkNhymd = (CheckBox) findViewById(R.id.input_chk_nhymd2);
    		mChkNhymd.setOnClickListener(new onButtonClick());
    		mChkNhymd.setChecked(false);
			mChkNhymd.setBackgroundColor(RposColor.C_TITLE);
			mChkNhymd.setFocusable(false);

			// Each listener is bound to one view and one mCashDate slot; the input-tab variants
			// also disable Enter when the date really changes, the search variants just store it.
			mHcymdDateSet = new onDatePickerDialog(mViewHcymd1, mHcymd1);
			mNhymdDateSet = new onDatePickerDialog(mViewNhymd1, mNhymd1);
			mSearchHcymdDateSet = new onDatePickerDialogSearch(mViewHcymd2, mHcymd2);
			mSearchNhymdDateSet = new onDatePickerDialogSearch(mViewNhymd2, mNhymd2);

			//スライダーハンドル
			mViewSlider = (TextView) this.findViewById(R.id.handle);

			//テンキー等の設定
			mBtn0 = (Button) this.findViewById(R.id.input_btn_ten_0);
			mBtn0.setTextSize(mTextsize);
			mBtn0.setOnClickListener(new onButtonClick());
			mBtn0.setFocusable(false);

			mBtnLeftUpper = (Button) this.findViewById(R.id.input_btn_ten_left_upper);
			mBtnLeftUpper.setTextSize(mTextsize);
			// Key layout preference: 0 puts 1 2 3 on the top row and 7 8 9 on the bottom, while 1
			// or any other value swaps them; the digit handler appends whatever label the button
			// shows.
			switch(mTenkey){
			case 0:
				mBtnLeftUpper.setText("1");
				break;
			default:
			case 1:
				mBtnLeftUpper.setText("7");
			}
			mBtnLeftUpper.setOnClickListener(new onButtonClick());
			mBtnLeftUpper.setFocusable(false);

			mBtnMidUpper = (Button) this.findViewById(R.id.input_btn_ten_mid_upper);
			mBtnMidUpper.setTextSize(mTextsize);
			switch(mTenkey){
			case 0:
				mBtnMidUpper.setText("2");
				break;
			default:
			case 1:
				mBtnMidUpper.setText("8");
			}
			mBtnMidUpper.setOnClickListener(new onButtonClick());
			mBtnMidUpper.setFocusable(false);

			mBtnRightUpper = (Button) this.findViewById(R.id.input_btn_ten_right_upper);
			mBtnRightUpper.setTextSize(mTextsize);
			switch(mTenkey){
			case 0:
				mBtnRightUpper.setText("3");
				break;
			default:
			case 1:
				mBtnRightUpper.setText("9");
			}
			mBtnRightUpper.setOnClickListener(new onButtonClick());
			mBtnRightUpper.setFocusable(false);

			// The middle row keeps the labels from the layout, since its digits are the same in
			// both key layouts.
			mBtnLeftCenter = (Button) this.findViewById(R.id.input_btn_ten_left_center);
			mBtnLeftCenter.setTextSize(mTextsize);
			mBtnLeftCenter.setOnClickListener(new onButtonClick());
			mBtnLeftCenter.setFocusable(false);

			mBtnMidCenter = (Button) this.findViewById(R.id.input_btn_ten_mid_center);
			mBtnMidCenter.setTextSize(mTextsize);
			mBtnMidCenter.setOnClickListener(new onButtonClick());
			mBtnMidCenter.setFocusable(false);

			mBtnRightCenter = (Button) this.findViewById(R.id.input_btn_ten_right_center);
			mBtnRightCenter.setTextSize(mTextsize);
			mBtnRightCenter.setOnClickListener(new onButtonClick());
			mBtnRightCenter.setFocusable(false);

			mBtnLeftLower = (Button) this.findViewById(R.id.input_btn_ten_left_lower);
			mBtnLeftLower.setTextSize(mTextsize);
			switch(mTenkey){
			case 0:
				mBtnLeftLower.setText("7");
				break;
			default:
			case 1:
				mBtnLeftLower.setText("1");
			}
			mBtnLeftLower.setOnClickListener(new onButtonClick());
			mBtnLeftLower.setFocusable(false);

			mBtnMidLower = (Button) this.findViewById(R.id.input_btn_ten_mid_lower);
			mBtnMidLower.setTextSize(mTextsize);
			switch(mTenkey){
			case 0:
				mBtnMidLower.setText("8");
				break;
			default:
			case 1:
				mBtnMidLower.setText("2");
			}
			mBtnMidLower.setOnClickListener(new onButtonClick());
			mBtnMidLower.setFocusable(false);

			mBtnRightLower = (Button) this.findViewById(R.id.input_btn_ten_right_lower);
			mBtnRightLower.setTextSize(mTextsize);
			switch(mTenkey){
			case 0:
				mBtnRightLower.setText("9");
				break;
			default:
			case 1:
				mBtnRightLower.setText("3");
			}
			mBtnRightLower.setOnClickListener(new onButtonClick());
			mBtnRightLower.setFocusable(false);

			mBtnCl = (Button) this.findViewById(R.id.input_btn_ten_cl);
			mBtnCl.setTextSize(mTextsize);
			mBtnCl.setOnClickListener(new onButtonClick());
			mBtnCl.setFocusable(false);

			mBtnBs = (Button) this.findViewById(R.id.input_btn_ten_bs);
			mBtnBs.setTextSize(mTextsize);
			mBtnBs.setOnClickListener(new onButtonClick());
			mBtnBs.setFocusable(false);

			mBtnSearch = (Button) this.findViewById(R.id.input_btn_search);
			mBtnSearch.setTextSize(mTextsize);
    		mBtnSearch.setOnClickListener(new onButtonClick());
			mBtnSearch.setFocusable(false);

			mBtnEnter = (Button) this.findViewById(R.id.input_btn_enter);
			mBtnEnter.setEnabled(true);
			mBtnEnter.setTextSize(mTextsize);
    		mBtnEnter.setOnClickListener(new onButtonClick());
			mBtnEnter.setFocusable(false);
			// Enter starts disabled; only plcdResultFocusSet(true), after a successful code
			// lookup, or a dismissed validation dialog turns it back on.
			mBtnEnter.setEnabled(false);

			mBtnReturn = (Button) this.findViewById(R.id.input_btn_return);
			mBtnReturn.setTextSize(mTextsize);
    		mBtnReturn.setOnClickListener(new onButtonClick());
			mBtnReturn.setFocusable(false);

			//実績画面のＴｅｘｔｖｉｅｗ
			for(int lp = mVHcymd; lp <= mVHcymd7; lp++){
				switch(lp){
				case mVHcymd:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn);
					break;
				case mVHcymd1:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd1);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn1);
					break;
				case mVHcymd2:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd2);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn2);
					break;
				case mVHcymd3:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd3);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn3);
					break;
				case mVHcymd4:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd4);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn4);
					break;
				case mVHcymd5:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd5);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn5);
					break;
				case mVHcymd6:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd6);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn6);
					break;
				case mVHcymd7:
					mViewVHcymd[lp] = (TextView) this.findViewById(R.id.view_view_vhcymd7);
					mViewVCscn[lp] = (TextView) this.findViewById(R.id.view_view_vcscn7);
					break;
				}
				mViewVHcymd[lp].setTextSize(mTextsize);
				mViewVCscn[lp].setTextSize(mTextsize);
				mViewVHcymd[lp].setTextColor(RposColor.C_TEXTW);
				mViewVCscn[lp].setTextColor(RposColor.C_TEXTW);
				mViewVHcymd[lp].setBackgroundColor(RposColor.C_HACYUZI);
				mViewVCscn[lp].setBackgroundColor(RposColor.C_HACYUZI);
				// Row 0 keeps the text defined in the layout; rows 1 to 7 start empty and
				// clearView empties them again.
				if(lp != 0){
					mViewVHcymd[lp].setText("");
					mViewVCscn[lp].setText("");
				}
			}

			mViewVNow = (TextView) this.findViewById(R.id.view_view_now);
			mViewVNow.setTextSize(mTextsize);
			mViewVNow.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVNow.setTextColor(RposColor.C_TEXTW);

			mViewVNowSu = (TextView) this.findViewById(R.id.view_view_nowsu);
			mViewVNowSu.setTextSize(mTextsize);
			mViewVNowSu.setText("");
			mViewVNowSu.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVNowSu.setTextColor(RposColor.C_TEXTW);

			mViewVUri = (TextView) this.findViewById(R.id.view_view_uri);
			mViewVUri.setTextSize(mTextsize);
			mViewVUri.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVUri.setTextColor(RposColor.C_TEXTW);

			mViewVUriSu = (TextView) this.findViewById(R.id.view_view_urisu);
			mViewVUriSu.setTextSize(mTextsize);
			mViewVUriSu.setText("");
			mViewVUriSu.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVUriSu.setTextColor(RposColor.C_TEXTW);

			mViewVShiire = (TextView) this.findViewById(R.id.view_view_shiire);
			mViewVShiire.setTextSize(mTextsize);
			mViewVShiire.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVShiire.setTextColor(RposColor.C_TEXTW);

			mViewVShiireSu = (TextView) this.findViewById(R.id.view_view_shiiresu);
			mViewVShiireSu.setTextSize(mTextsize);
			mViewVShiireSu.setText("");
			mViewVShiireSu.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVShiireSu.setTextColor(RposColor.C_TEXTW);

			mViewVZaiko = (TextView) this.findViewById(R.id.view_view_zaiko);
			mViewVZaiko.setTextSize(mTextsize);
			mViewVZaiko.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVZaiko.setTextColor(RposColor.C_TEXTW);

			mViewVZaikoSu = (TextView) this.findViewById(R.id.view_view_zaikosu);
			mViewVZaikoSu.setTextSize(mTextsize);
			mViewVZaikoSu.setText("");
			mViewVZaikoSu.setBackgroundColor(RposColor.C_HACYUZI);
			mViewVZaikoSu.setTextColor(RposColor.C_TEXTW);

			//フォーカス設定
			setViewFocus(mPlcdInput);

			// Reset here so the first dialog request after creation can open.
			mFlagDialogOpen = false;

    	} catch (Exception e) {
    		e.printStackTrace();
    	}

	}

	//実績画面クラス
    public class onTabClick implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {

			try{
				// Reloads the results tab only when the confirmed code or the order date differs
				// from what SetView last stored in mCashPlcd and mViewDate, avoiding a repeat
				// query for the same item.
				if(tabId == "View"){
					if(mCashPlcd != mNowPlcd || mCashDate[mHcymd1] != mViewDate){
						SetView();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
    }

	//長押しクラス
    private class onViewPlcdLongClick implements View.OnLongClickListener{
		Intent intent = null;
		@Override
		public boolean onLongClick(View v) {

			// Starts the scanner activity by action name, limited to the EAN_8, EAN_13 and UPC_A
			// formats; if no activity handles it, the exception path shows a short toast.
			try{
		//Intent を利用し、mScanActivityClass に保持したScanのActivityの起動を試みます。
	            intent = new Intent();
		//サードパーティ製のScanを利用。
	            intent = new Intent(mScanActivityClass);
		//フォーマットの指定をします。
	    		intent.putExtra("SCAN_FORMATS", "EAN_8,EAN_13,UPC_A");
	            // onActivityResult does not check the request code.
	            startActivityForResult(intent, ACTIVITY_CREATE);

		//例外の場合は Toast に表示する。
	        } catch (Exception e) {
	        	e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.error_code_30,Toast.LENGTH_SHORT).show();
	  	    }

			// Returning false leaves the long press unconsumed.
			return false;
		}

    }

    //エンターボタンclass
    private class onMsgBoxClick implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Every validation dialog in the Enter handler uses this and onEnterMsgBoxCancel, so
			// closing the dialog either way makes Enter pressable again.
			mBtnEnter.setEnabled(true);

		}
    }
    
    private class onEnterMsgBoxCancel implements DialogInterface.OnCancelListener{
		@Override
		public void onCancel(DialogInterface dialog) {

			mBtnEnter.setEnabled(true);

		}
    }

    //商品コードclass
    private class onPlcdMsgBoxCancel implements DialogInterface.OnCancelListener{
		@Override
		public void onCancel(DialogInterface dialog) {

			// A cancelled lookup dialog sends focus back to the code field and keeps Enter
			// disabled.
			plcdResultFocusSet(false);

		}
    }

    //テンキーはいボタン
    public class onTenKeyClick implements DialogInterface.OnClickListener {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		// On confirm, a non-empty entry is padded to mSicdDigit digits and looked up; an empty
    		// entry is shown and sent as it is.
    		if (which == DialogInterface.BUTTON_POSITIVE) {
    	    	String val = mSicdTenKey.getText();
    	    	if(!val.toString().equals("")){
    	    		// Prefixes five zeros and keeps the last five characters, so "42" becomes
    	    		// "0000042" and then "00042".
    	    		String sicd = "00000" + val;
    	    		val = sicd.substring(sicd.length() - mSicdDigit);	//末尾を有効とする
    	    	}
    			mViewSicd2.setText(val);
        		SetSicd(val);
            	mFlagDialogOpen = false;
    		} else {
            	mFlagDialogOpen = false;
    		}
    	}
    }
    
    //テンキーキャンセル
    public class onTenKeyCancel implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			mFlagDialogOpen = false;
		}

    }

    // DateDialogを閉じた時に呼ばれる
	private class onDialogDismiss implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			mFlagDialogOpen = false;
		}
	}

	//日付ダイアログボタンclass
	private class onDatePickerDialog implements DatePickerDialog.OnDateSetListener {
		private int TargetIndex = 0;
		private TextView TargetView = null;

		public onDatePickerDialog(TextView view, int cashIndex) {
			TargetView = view;
			TargetIndex = cashIndex;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Converts the picker's year, month and day into a Date through SyseUtils before
			// comparing it with the stored slot.
			Date date = SyseUtils.fromDatePickerDialogDate(year, month, day);

			String cash = SyseUtils.convDateSqlFormat(mCashDate[TargetIndex] , "yyyyMMdd");
			String newd = SyseUtils.convDateSqlFormat(date, "yyyyMMdd");
			// Compares as yyyyMMdd strings so only a different calendar day counts; then the slot
			// is replaced and Enter is disabled until the code is looked up again with the new
			// dates.
			if (!cash.toString().equals(newd)) {
				mCashDate[TargetIndex] = date;
				mBtnEnter.setEnabled(false);
			}

			String datestr = SyseUtils.convDateSqlFormat(date, "yyyy年MM月dd日(E)");
			TargetView.setText(datestr);

            mFlagDialogOpen = false;

		}
	}
	
    private class onDatePickerDialogSearch implements DatePickerDialog.OnDateSetListener {
		private int TargetIndex = 0;
		private TextView TargetView = null;

		public onDatePickerDialogSearch(TextView view, int cashIndex) {
			TargetView = view;
			TargetIndex = cashIndex;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Date date = SyseUtils.fromDatePickerDialogDate(year, month, day);

			// Search dates are stored without further action; they are only read when the search
			// button builds its request.
			mCashDate[TargetIndex] = date;
			String datestr = SyseUtils.convDateSqlFormat(date, "yyyy年MM月dd日(E)");
			TargetView.setText(datestr);

            mFlagDialogOpen = false;
		}
	}
	
    //リストclass
    private class onListClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			if (mTouch){
				//タッチ音
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}

			// Position indexes the arrays filled by catchHandlerList, which add one entry per list
			// row in the same order.
			mPlcd = mListPlcdData[position];

			mViewPlcd.setText(mListPlcdData[position]);
			mViewHcymd1.setText(SyseUtils.convDateSqlFormat(mListHcymdData[position], "yyyy年MM月dd日(E)"));
			mCashDate[mHcymd1] = mListHcymdData[position];	

			mViewNhymd1.setText(SyseUtils.convDateSqlFormat(mListNhymdData[position], "yyyy年MM月dd日(E)"));
			mCashDate[mNhymd1] = mListNhymdData[position];	

			// Loads the chosen item with its row's dates already in mCashDate, then closes the
			// drawer holding the list.
			SetPlcd();
			mDrawer.close();
		}
    }

    //Editテキスト変更Class
    private class onEditChanged implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			// Divides count by units per case, so a count of 24 with 6 per case shows "4.00"; an
			// empty or non-numeric units field throws, the exception is swallowed and the case
			// count stays unchanged.
			if (!mViewHcsu.getText().toString().equals("")){
				try{
					double cvt = Double.parseDouble(String.valueOf(mViewHcsu.getText())) / Double.parseDouble(String.valueOf(mViewIrsu.getText()));
					String vsu = String.format("%.2f", cvt);
					mViewCssu.setText(vsu);
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}
    }

    //編集テキスト Touch class
    private class onViewEdit implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			if (mTouch){
				//タッチ音
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}

			switch (view.getId()) {
			case R.id.input_view_plcd://商品コード
				setViewFocus( mPlcdInput);
				break;
			case R.id.input_view_hcsu: //発注数
				setViewFocus(mHcsuInput);
				break;
			}
			// Returning false lets the field carry on with its normal touch handling after the
			// focus switch.
			return false;
		}
    }

    //onButtonClick クラス
    public class onButtonClick implements View.OnClickListener {
		Intent intent = null;

		public void onClick(View v) {

			Calendar cl = Calendar.getInstance();
			int yy = 0;
			int mm = 0;
			int dd = 0;
			Button b = null;

			int indx = 0;
			try {

				// Date views beep in their own branches instead; supplier and summary only beep;
				// every other view vibrates for 100 ms and beeps.
				if (mTouch) {
					switch (v.getId()) {
					case R.id.input_chk_hcymd2:
					case R.id.input_chk_nhymd2:
					case R.id.input_view_hcymd1:
					case R.id.input_view_hcymd2:
					case R.id.input_view_nhymd1:
					case R.id.input_view_nhymd2:
						//日付はダイアログ処理側で鳴らす
						break;
					case R.id.input_view_sicd2:
					case R.id.input_view_tknm:
						//タッチ音
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						break;
					default:
						//バイブレーション
						SyseUtils.vibrate(Act_hacyu.this, 100);
						//タッチ音
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						break;
					}
				}

				switch (v.getId()) {
				case R.id.input_btn_enter: //登録ボタン
					// Disabled first so a second tap can't send twice; each check below shows a
					// dialog whose OK or cancel enables it again, and a `break` inside this try
					// leaves the whole switch.
					mBtnEnter.setEnabled(false);

					//入力チェック
					try {
						//バーコードチェック
						if (!mViewPlcd.getText().toString().equals(mNowPlcd)) {
							// Fails whenever the field no longer equals the code the server
							// confirmed, for example after typing a digit without looking it up
							// again.
							SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_hacyu.this, "未確定のコードです"
									, "入力されているPLUコードと確定時のPLUコードが違います。再度確定ボタンを押して確定してから内容を登録してください。"
									, "OK", null, new onMsgBoxClick(), new onEnterMsgBoxCancel());
							break;
						//日付チェック
						} else if (Long.parseLong(SyseUtils.convDateSqlFormat(mCashDate[mHcymd1], "yyyyMMdd")) 
								> Long.parseLong(SyseUtils.convDateSqlFormat(mCashDate[mNhymd1], "yyyyMMdd"))) {
							// yyyyMMdd numbers order the same way as the dates, so this fires when
							// the order date is after the delivery date.
							SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_hacyu.this, "納品指定日が不正です"
									, "納品指定日が発注日より前です。発注日以降の日付を入力してから登録してください。"
									, "OK", null, new onMsgBoxClick(), new onEnterMsgBoxCancel());
							break;
						//発注数チェック
						} else if (mViewHcsu.getText().toString().equals("")) {
							SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_hacyu.this, "発注数が未入力です"
									, "発注数が未入力です。発注数を入力してから登録してください。"
									, "OK", null, new onMsgBoxClick(), new onEnterMsgBoxCancel());
							break;
						}

						// A non-numeric count throws here and the outer catch re-enables Enter
						// without a dialog.
						int itemHcsu = Integer.parseInt(String.valueOf(mViewHcsu.getText()));

						//発注数が０の新規登録はダメ
						if (mNewFlag && itemHcsu == 0) {
							// Zero is accepted only when an earlier order exists, which lets an
							// existing order be changed to zero.
							SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_hacyu.this, "発注数が0です"
								, "発注数が0です。1以上の数値を入力してから登録してください。"
								, "OK", null, new onMsgBoxClick(), new onEnterMsgBoxCancel());
							break;
						}

						//発注計上サービス項目
						String mPlcd = mNowPlcd; //商品コード ： EDIT TEXT
						String mHcymd = SyseUtils.convDateSqlFormat(mCashDate[mHcymd1], "yyyyMMdd"); //発注年月日 ： DATE PICKER DIALOG
						String mNhymd = SyseUtils.convDateSqlFormat(mCashDate[mNhymd1], "yyyyMMdd"); //納品年月日 ： DATE PICKER DIALOG
						String mTermno = RposPreference.Termno(getApplication()); //端末番号 ： FIX
						String mPcymd =  SyseUtils.convDateSqlFormat(Calendar.getInstance( new Locale( "ja", "JP", "JP" ) ).getTime(), "yyyyMMdd"); //処理年月日 ： GET DATE
						// Packs the time as hours*10000 + minutes*100 + seconds, so 14:05:09
						// becomes 140509, before SyseUtils formats it with "HHmmss".
						String mPctm =  SyseUtils.convTimeFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)*10000 + Calendar.getInstance().get(Calendar.MINUTE)*100 + Calendar.getInstance().get(Calendar.SECOND), "HHmmss"); //処理時刻 : GET TIME
						String mIrsu = String.valueOf(mViewIrsu.getText()); //入数 : 入数保持
						String mCssu = String.valueOf(mViewCssu.getText()); //ケース数 : ケース数表示
						String mCscn = String.valueOf(mViewHcsu.getText()); //発注数 : EDIT TEXT
						String mHctn = Act_hacyu.this.mHctn; //原単価 : 原単価保持
						// Cost is count times unit cost truncated to int: 3 items at "120.5" give
						// 361.5, sent as "361"; an empty unit cost counts as 0.
						String mHckg = String.valueOf((int) (itemHcsu * (mHctn.toString().equals("") ? 0.0d : Double.parseDouble(mHctn)))); //原価 : 発注数 * 原単価
						String mTknm = String.valueOf(mViewTknm.getText()); //摘要 : TKNM
						String mTacd = Act_hacyu.this.mTacd; //端末コード : TACD

						// プログレス 開始
						mProgress = new SyseCompo.myProgressDialog(Act_hacyu.this, getResources().getString(R.string.test_progress), false);
				        mProgress.show();

		                // ＜POST＞用送信データ
		                // ＜PARAMETER＞メソッドアトリビュート　自動処理
		                LinkedList<ContentValues> mUpdateAttributes = new LinkedList<ContentValues>();
		                ContentValues mAttribute = new ContentValues();
		                mAttribute.put("UserHttpError", "false");
		                mUpdateAttributes.add(mAttribute);
		
		                // ＜PARAMETER＞データ 入力
		                LinkedList<ContentValues> mUpdateDatas = new LinkedList<ContentValues>();
		                ContentValues lValues = new ContentValues();
		                lValues.put("Plcd", mPlcd);
		                lValues.put("Hcymd", mHcymd);
		                lValues.put("Nhymd", mNhymd);
		                lValues.put("Termno", mTermno);
		                lValues.put("Pcymd", mPcymd);
		                lValues.put("Pctm", mPctm);
		                lValues.put("Irsu", mIrsu);
		                lValues.put("Cssu", mCssu);
		                lValues.put("Cscn", mCscn);
		                lValues.put("Hctn", mHctn);
		                lValues.put("Hckg", mHckg);
		                lValues.put("Tknm", mTknm);
		                lValues.put("Tacd", mTacd);
		                mUpdateDatas.add(lValues);
		
		                // GUID設定
		                LinkedList<ContentValues> mUpdateValues = new LinkedList<ContentValues>();
		                ContentValues gValues = new ContentValues();
		                gValues.put("Value", mGUID);
		                mUpdateValues.add(gValues);

			        	// Runnable スレッド生成 ＆ スレッド開始
			        	SeRequestParameter mSeRequestParameter = new SeRequestParameter();
			        	mSeRequestParameter.setServer(mAddress);
			        	mSeRequestParameter.setUriStr(mUri);
			        	mSeRequestParameter.setPort(mPort);
			        	mSeRequestParameter.setUpdateMethod("putHcdata");
			        	mSeRequestParameter.setUpdateAttributes(mUpdateAttributes);
			        	mSeRequestParameter.setUpdateValues(mUpdateValues);
			        	mSeRequestParameter.setUpdateDatas(mUpdateDatas);
						// The reply arrives in catchHandlerI, which clears the form on success;
						// Enter is not enabled there, so the next order needs another lookup.
						mHandlerU = new catchHandlerI();
						mRunnableD = new SeUpdateRequest(Act_hacyu.this, mHandlerU, mSeRequestParameter);
						mThread = new Thread(mRunnableD);
						mThread.start();
					} catch (Exception e) {
						mBtnEnter.setEnabled(true);
					}

					break;

				case R.id.input_btn_plcd://検索ボタン
					// Copies the typed code into the raw buffer so SetPlcd pads and looks it up
					// exactly like a scanned code.
					mPlcd = String.valueOf(mViewPlcd.getText());
					SetPlcd();
					break;

				case R.id.input_btn_search://検索ボタン
					try{
						// Disabled until catchHandlerList re-enables it in its finally block, or
						// straight away if building the request throws.
						mBtnSearch.setEnabled(false);

						String mSicd = "";
						String mHcymd = "";
						String mNhymd = "";

						// Each unchecked filter is sent as an empty string.
						if (mChkSicd.isChecked()){
							// Sent as typed; the keypad confirm path already padded it to five
							// digits.
							mSicd = String.valueOf(mViewSicd2.getText());
						}
						if (mChkHcymd.isChecked()){
							mHcymd = SyseUtils.convDateSqlFormat(mCashDate[mHcymd2], "yyyyMMdd");
						}
						if (mChkNhymd.isChecked()){
							mNhymd = SyseUtils.convDateSqlFormat(mCashDate[mNhymd2], "yyyyMMdd");
						}

						// プログレス 開始
						mProgress = new SyseCompo.myProgressDialog(Act_hacyu.this, getResources().getString(R.string.test_progress), false);
				        mProgress.show();

		                // ＜POST＞用送信データ
		                // ＜PARAMETER＞メソッドアトリビュート　自動処理
		                LinkedList<ContentValues> mSelectAttributes = new LinkedList<ContentValues>();
		                ContentValues mAttribute = new ContentValues();
		                mAttribute.put("UserHttpError", "false");
		                mSelectAttributes.add(mAttribute);
		
		                // ＜PARAMETER＞データ 選択
		                LinkedList<ContentValues> mSelectValues = new LinkedList<ContentValues>();
		                // The server reads these positionally: supplier, order date, delivery
		                // date, then GUID.
		                ContentValues mValue = new ContentValues();
		                mValue.put("Value", mSicd);
		                mSelectValues.add(mValue);
		                ContentValues mValhcymd = new ContentValues();
		                mValhcymd.put("Value", mHcymd);
		                mSelectValues.add(mValhcymd);
		                ContentValues mValnhymd = new ContentValues();
		                mValnhymd.put("Value", mNhymd);
		                mSelectValues.add(mValnhymd);
		                ContentValues gValues = new ContentValues();
		                gValues.put("Value", mGUID);
		                mSelectValues.add(gValues);

			        	// Runnable スレッド生成 ＆ スレッド開始
			        	SeRequestParameter mSeRequestParameter = new SeRequestParameter();
			        	mSeRequestParameter.setServer(mAddress);
			        	mSeRequestParameter.setUriStr(mUri);
			        	mSeRequestParameter.setPort(mPort);
			        	mSeRequestParameter.setSelectMethod("getHachuBySicdDays");
			        	mSeRequestParameter.setSelectValues(mSelectValues);
		                mHandlerList = new catchHandlerList();
		                mRunnableD = new SeSelectRequest(Act_hacyu.this, mHandlerList, mSeRequestParameter);
						mThread = new Thread(mRunnableD);
						mThread.start();
					} catch (Exception e) {
						mBtnSearch.setEnabled(true);
						e.printStackTrace();
					}
					break;
				case R.id.input_view_sicd2: // 一覧　仕入先コード
			    	try {
						// The flag is reset by onTenKeyClick or onTenKeyCancel when the keypad
						// dialog closes.
						if(!mFlagDialogOpen){
			    			mFlagDialogOpen = true;
			    			mSicdTenKey = new SyseCompo.tenkeyInputBox(Act_hacyu.this, mSicdDigit, mTenkey, "仕入先コード", "仕入先コードを入力してください", "", "確定", "ｷｬﾝｾﾙ", RposPreference.Textsize(getApplication()), new onTenKeyClick(), new onTenKeyCancel());
	                	}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case R.id.input_view_tknm: //摘要
			    	try {
						if(!mFlagDialogOpen){
			    			mFlagDialogOpen = true;
							// Builds the summary editor from act_tknm_dialog, prefilled with the
							// current summary.
							final LayoutInflater inflater = LayoutInflater.from(Act_hacyu.this);
							final View _view = inflater.inflate(R.layout.act_tknm_dialog, null);
							final EditText editText = (EditText) _view.findViewById(R.id.tknmdialog_edit);
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
							editText.setTextSize(mTextsize);
							editText.setText(mViewTknm.getText());

							//ソフトキーボードを強制的に表示
		                	InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		                	// Asks for the soft keyboard on the editor straight away rather than
		                	// waiting for the user to tap it.
		                	imm.showSoftInput(editText, 0);
							TextView mTextView1 = (TextView) _view.findViewById(R.id.tknmdialog_view1);
							mTextView1.setTextSize(mTextsize);
							TextView mTextView2 = (TextView) _view.findViewById(R.id.tknmdialog_view2);
							mTextView2.setTextSize(mTextsize);

							//ダイアログ表示
							AlertDialog.Builder mDialog = new AlertDialog.Builder(Act_hacyu.this);
							// Confirm copies the text into mViewTknm; all three exits, confirm,
							// cancel button and back, clear mFlagDialogOpen.
							mDialog.setTitle("摘要入力").setView(_view).setPositiveButton("確定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mViewTknm.setText(editText.getText().toString());
											mFlagDialogOpen = false;
										}
									}).setNegativeButton("ｷｬﾝｾﾙ",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mFlagDialogOpen = false;
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											mFlagDialogOpen = false;
										}
									}).show();

	                	}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case R.id.input_chk_hcymd2://発注年月日
		        	// INVISIBLE keeps the layout space, so toggling a filter doesn't shift the
		        	// rows below; the stored date remains and is simply not sent.
		        	if (mChkHcymd.isChecked()) {
		        		mViewHcymd2.setVisibility(View.VISIBLE);
		        	} else {
		        		mViewHcymd2.setVisibility(View.INVISIBLE);
		        	}
					break;

				case R.id.input_chk_nhymd2://納品年月日
		        	if (mChkNhymd.isChecked()) {
		        		mViewNhymd2.setVisibility(View.VISIBLE);
		        	} else {
		        		mViewNhymd2.setVisibility(View.INVISIBLE);
		        	}
					break;

				case R.id.input_chk_sicd2:
		        	if (mChkSicd.isChecked()) {
		        		mViewSicd2.setVisibility(View.VISIBLE);
		        		mViewSinm2.setVisibility(View.VISIBLE);
		        	} else {
		        		mViewSicd2.setVisibility(View.INVISIBLE);
		        		mViewSinm2.setVisibility(View.INVISIBLE);
		        	}
		        	break;

				case R.id.input_view_hcymd1: //発注年月日はダイアログ表示
		    		// The picker opens on the date currently stored in the slot rather than on
		    		// today.
		    		try {
		        		//日付ダイアログ
						indx = mHcymd1;
						cl.setTime(mCashDate[indx]);
						yy = cl.get(Calendar.YEAR);
						mm = cl.get(Calendar.MONTH);
						dd = cl.get(Calendar.DATE);
						// The beep sounds even if another dialog is already open and this one
						// won't show.
						if (mTouch){
							//タッチ音
							mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						}
						if (!mFlagDialogOpen) {
							mFlagDialogOpen = true;
							// On a date choice mHcymdDateSet updates slot 0; onDialogDismiss
							// clears the flag however the picker closes.
							datePickerDialog = new DatePickerDialog(Act_hacyu.this, mHcymdDateSet, yy, mm, dd);
							datePickerDialog.setOnDismissListener(new onDialogDismiss());
							datePickerDialog.show();
						}
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
					break;

				case R.id.input_view_hcymd2:
		    		try {
		        		//日付ダイアログ
						indx = mHcymd2;
						cl.setTime(mCashDate[indx]);
						yy = cl.get(Calendar.YEAR);
						mm = cl.get(Calendar.MONTH);
						dd = cl.get(Calendar.DATE);
						if (mTouch){
							//タッチ音
							mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						}
						if (!mFlagDialogOpen) {
							mFlagDialogOpen = true;
							datePickerDialog = new DatePickerDialog(Act_hacyu.this, mSearchHcymdDateSet, yy, mm, dd);
							datePickerDialog.setOnDismissListener(new onDialogDismiss());
							datePickerDialog.show();
						}
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
					break;

				case R.id.input_view_nhymd1: //納品年月日はダイアログ表示
		    		try {
		        		//日付ダイアログ
						indx = mNhymd1;
						cl.setTime(mCashDate[indx]);
						yy = cl.get(Calendar.YEAR);
						mm = cl.get(Calendar.MONTH);
						dd = cl.get(Calendar.DATE);
						if (mTouch){
							//タッチ音
							mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						}
						if (!mFlagDialogOpen) {
							mFlagDialogOpen = true;
							datePickerDialog = new DatePickerDialog(Act_hacyu.this, mNhymdDateSet, yy, mm, dd);
							datePickerDialog.setOnDismissListener(new onDialogDismiss());
							datePickerDialog.show();
						}
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
					break;

				case R.id.input_view_nhymd2:
		    		try {
		        		//日付ダイアログ
						indx = mNhymd2;
						cl.setTime(mCashDate[indx]);
						yy = cl.get(Calendar.YEAR);
						mm = cl.get(Calendar.MONTH);
						dd = cl.get(Calendar.DATE);
						if (mTouch){
							//タッチ音
							mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						}
						if (!mFlagDialogOpen) {
							mFlagDialogOpen = true;
							datePickerDialog = new DatePickerDialog(Act_hacyu.this, mSearchNhymdDateSet, yy, mm, dd);
							datePickerDialog.setOnDismissListener(new onDialogDismiss());
							datePickerDialog.show();
						}
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
					break;

	            case R.id.input_btn_ten_cl: //clボタン
	            	try {
            			// mPlcdInput means the code field; any other value targets the order
            			// count.
            			if (mInputField == mPlcdInput) {
            				mViewPlcd.setText("");
            			} else {
	                		mViewHcsu.setText("");
            			}
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
	            	break;

	            case R.id.input_btn_ten_bs: //bsボタン
	            	try {
	                	String vText;
	        			// Backspace removes the last character of whichever field mInputField
	        			// selects; an empty field is left alone.
	        			if (mInputField == mPlcdInput) {
		                	vText = mViewPlcd.getText().toString();
	        			} else {
		                	vText = mViewHcsu.getText().toString();
	        			}
	                	if (vText.length() > 0) {
	                    	vText = vText.substring(0,vText.length() - 1);
		        			if (mInputField == mPlcdInput) {
		                    	mViewPlcd.setText(vText);
		        			} else {
		                    	mViewHcsu.setText(vText);
		        			}
	                	}
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
	            	break;

				case R.id.input_btn_ten_0:
				case R.id.input_btn_ten_left_upper:
				case R.id.input_btn_ten_mid_upper:
				case R.id.input_btn_ten_right_upper:
				case R.id.input_btn_ten_left_center:
				case R.id.input_btn_ten_mid_center:
				case R.id.input_btn_ten_right_center:
				case R.id.input_btn_ten_left_lower:
				case R.id.input_btn_ten_mid_lower:
				case R.id.input_btn_ten_right_lower:
				// Digit buttons, and any other view id not matched above, fall through to here; a
				// view that isn't a Button fails the cast and is only logged.
				default:
					try{
						b = (Button) v;
						String KeyText = (String) b.getText();
						String CashText = "";

            			if (mInputField == mPlcdInput) {
				        	try{
				        		// The code field appends any key except "." and stops growing at
				        		// 13 characters, the length SetPlcd pads codes to.
				        		CashText = String.valueOf(mViewPlcd.getText());
				        		//商品コードは13桁まで
				        		if (!KeyText.toString().equals(".") && CashText.length() < 13){
				        			mViewPlcd.setText(CashText + KeyText);
				        		}
				        	} catch (Exception e) {
				        		e.printStackTrace();
				        	}
            			} else {
				        	try{
		                		CashText = String.valueOf(mViewHcsu.getText());
		                		// The count field leaves appending and its limits to
		                		// SyseUtils.TenKeyNumber, here given 999999, 0 and false.
		                		String mCash = SyseUtils.TenKeyNumber(CashText, KeyText, (double) 999999, 0, false);
		                		mViewHcsu.setText(mCash);
				        	} catch (Exception e) {
				        		e.printStackTrace();
				        	}
            			}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case R.id.input_btn_return: //終了
					// Closing the screen ends the activity; onDestroy then releases the tone
					// generator.
					Act_hacyu.this.finish();
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    //OnKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Hardware digits append to the raw buffer without touching the visible field; Enter runs
    	// SetPlcd on the buffer, and every key still goes to the superclass.
    	switch(keyCode) {
    	case  KeyEvent.KEYCODE_0://0キー押下時の処理
			mPlcd += "0";
    	  break;
    	case  KeyEvent.KEYCODE_1://1キー押下時の処理
			mPlcd += "1";
      	  break;
    	case  KeyEvent.KEYCODE_2://2キー押下時の処理
			mPlcd += "2";
      	  break;
    	case  KeyEvent.KEYCODE_3://3キー押下時の処理
			mPlcd += "3";
      	  break;
    	case  KeyEvent.KEYCODE_4://4キー押下時の処理
			mPlcd += "4";
      	  break;
    	case  KeyEvent.KEYCODE_5://5キー押下時の処理
			mPlcd += "5";
      	  break;
    	case  KeyEvent.KEYCODE_6://6キー押下時の処理
			mPlcd += "6";
      	  break;
    	case  KeyEvent.KEYCODE_7://7キー押下時の処理
			mPlcd += "7";
      	  break;
    	case  KeyEvent.KEYCODE_8://8キー押下時の処理
			mPlcd += "8";
      	  break;
    	case  KeyEvent.KEYCODE_9://9キー押下時の処理
			mPlcd += "9";
      	  break;
      	case  KeyEvent.KEYCODE_ENTER://EnterキーorReturnキー押下時の処理
      		SetPlcd();
      	  break;
    	}
    	return super.onKeyDown(keyCode, event);
    }

	//日付加算（日付、フィールド、日数）
    public static Date dateAdd(Date date, int intervalType,int value){
        // Adds through Calendar so month and year roll over, for example one day after the last
        // day of a month lands on the first of the next.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(intervalType,value);
        return calendar.getTime();
    }
    
    @Override
    protected void onDestroy() {
        // Released before the superclass teardown; no beeps can play after this.
        mToneGenerator.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
           super.onActivityResult(requestCode, resultCode, intent);
           
           // A null intent is ignored; a cancel returns; any result other than OK or cancel gives
           // an empty code, which SetPlcd rejects for its length.
           if(intent != null) {
                
                String contents;
                if(resultCode == Activity.RESULT_OK) { // 正常に取得
                  contents = intent.getStringExtra("SCAN_RESULT");
               } else if(resultCode == Activity.RESULT_CANCELED) { //キャンセル
                  return;
                } else {
                  contents = "";
               }
               if (contents == null) {
                    return;
                }
           
                try{
               	 // Trimmed because SetPlcd decides by exact length.
               	 mPlcd = contents.trim();
					SetPlcd();

               } catch (Exception e) {
               		e.printStackTrace();
               }
            }
        }


    //バーコード読み込み時のメソッド
    private void SetPlcd() {

	try{

		// The find button stays disabled until a reply handler calls plcdResultFocusSet, or until
		// this method rejects the length or throws.
		mBtnPlcd.setEnabled(false);
		//13桁にそろえる
		switch(mPlcd.length()) {
		// Pads to 13 characters, so "12345678" becomes "0000012345678".
		case  8://8桁
			mPlcd = "00000" + mPlcd;
			break;
		case  11://11桁
			mPlcd = "00" + mPlcd;
			break;
		case  12://12桁
			mPlcd = "0" + mPlcd;
			break;
			case  13://13桁
	      	  break;
	    	// Any other length empties the buffer and returns without a request, leaving the
	    	// displayed code unchanged.
	    	default:
	    	  mBtnPlcd.setEnabled(true);
	    	  mPlcd = "";
	    	  return;
		}

		// The prefix rules run in this order on the already-rewritten code, so a code matching
		// several lists gets each rewrite in turn; for example a lookup-list match keeps the first
		// 7 characters and zeros the last 6.
		if(mLookUpPrefix.contains(mPlcd.substring(0, 2))){
			mPlcd = mPlcd.substring(0, 7) + "000000";
		}
		if(mEtcMagazinePrefix.contains(mPlcd.substring(0, 5))){
			mPlcd = mPlcd.substring(0, 8) + "00000";
		}
		if(mBooksPrefix.contains(mPlcd.substring(0, 5))){
			mPlcd = mPlcd.substring(0, 9) + "0000";
		}
		if(mSpecialPrefix.contains(mPlcd.substring(0, 3))){
			// A special-prefix match replaces the first character with "0" and keeps the other 12.
			mPlcd = "0" + mPlcd.substring(1,13);
		}

		// The field shows the normalised code, and the request below reads it back from the field.
		mViewPlcd.setText(mPlcd);

		// Emptied so the next hardware digit starts a fresh code.
		mPlcd="";
		String vPlcd =  String.valueOf(mViewPlcd.getText());
		String vHcymd = SyseUtils.convDateSqlFormat(mCashDate[mHcymd1], "yyyyMMdd");
		String vNhymd = SyseUtils.convDateSqlFormat(mCashDate[mNhymd1], "yyyyMMdd");

		// Clears the previous item's details and both results areas before the reply arrives, so
		// stale data never sits next to the new code.
		mViewHcsu.setText("");
		mViewShnm.setText("");
		mViewIrsu.setText("");
		mViewCssu.setText("");
		mViewNm.setText("");
		mViewSicd1.setText("");
		mViewSinm1.setText("");

		//実績初期化
		clearView();
		clearCyobo();

		//発注数生き返らせる
		mViewHcsu.setEnabled(true);
		// Re-enables the count field, which an earlier "no" or locked-order dialog may have
		// disabled.
		mViewHcsu.setFocusable(true);
		mViewHcsu.setFocusableInTouchMode(true);

		// プログレス 開始
		mProgress = new SyseCompo.myProgressDialog(Act_hacyu.this, getResources().getString(R.string.test_progress), false);
        mProgress.show();

        // ＜POST＞用送信データ
        // ＜PARAMETER＞メソッドアトリビュート　自動処理
        LinkedList<ContentValues> mSelectAttributes = new LinkedList<ContentValues>();
        ContentValues mAttribute = new ContentValues();
        mAttribute.put("UserHttpError", "false");
        mSelectAttributes.add(mAttribute);

        // ＜PARAMETER＞データ 選択
        LinkedList<ContentValues> mSelectValues = new LinkedList<ContentValues>();
        // Positional order for "getHachuGoodsByPlcdDays": order date, delivery date, code, then
        // GUID; the lookup uses the dates stored in mCashDate at this moment.
        ContentValues mUpperValue = new ContentValues();
        mUpperValue.put("Value", vHcymd);
        mSelectValues.add(mUpperValue);
        ContentValues mMidValue = new ContentValues();
        mMidValue.put("Value", vNhymd);
        mSelectValues.add(mMidValue);
        ContentValues mLowerValue = new ContentValues();
        mLowerValue.put("Value", vPlcd);
        mSelectValues.add(mLowerValue);
        ContentValues gValues = new ContentValues();
        gValues.put("Value", mGUID);
        mSelectValues.add(gValues);

    	// Runnable スレッド生成 ＆ スレッド開始
    	SeRequestParameter mSeRequestParameter = new SeRequestParameter();
    	mSeRequestParameter.setServer(mAddress);
    	mSeRequestParameter.setUriStr(mUri);
    	mSeRequestParameter.setPort(mPort);
    	mSeRequestParameter.setSelectMethod("getHachuGoodsByPlcdDays");
    	mSeRequestParameter.setSelectValues(mSelectValues);
        mHandlerPlcd = new catchHandlerPlcd();
        // The reply arrives in catchHandlerPlcd.
        mRunnableD = new SeSelectRequest(this, mHandlerPlcd, mSeRequestParameter);
		mThread = new Thread(mRunnableD);
		mThread.start();

		mFlagPlcd = false;

	} catch (Exception e) {
		mBtnPlcd.setEnabled(true);
		e.printStackTrace();
	}


    }

    //仕入先コード読み込み時のメソッド
    private void SetSicd(String Sicd) {

		try{

			// Empties both supplier views first; catchHandlerSicd refills them only if the reply
			// holds a record with a supplier code.
			String vSicd = Sicd;
			mViewSicd2.setText("");
			mViewSinm2.setText("");

			// プログレス 開始
			mProgress = new SyseCompo.myProgressDialog(Act_hacyu.this, getResources().getString(R.string.test_progress), false);
	        mProgress.show();

	        // ＜POST＞用送信データ
	        // ＜PARAMETER＞メソッドアトリビュート　自動処理
	        LinkedList<ContentValues> mSelectAttributes = new LinkedList<ContentValues>();
	        ContentValues mAttribute = new ContentValues();
	        mAttribute.put("UserHttpError", "false");
	        mSelectAttributes.add(mAttribute);

	        // ＜PARAMETER＞データ 選択
	        LinkedList<ContentValues> mSelectValues = new LinkedList<ContentValues>();
	        ContentValues mUpperValue = new ContentValues();
	        mUpperValue.put("Value", vSicd);
	        mSelectValues.add(mUpperValue);
	        ContentValues gValues = new ContentValues();
	        gValues.put("Value", mGUID);
	        mSelectValues.add(gValues);

	    	// Runnable スレッド生成 ＆ スレッド開始
	    	SeRequestParameter mSeRequestParameter = new SeRequestParameter();
	    	mSeRequestParameter.setServer(mAddress);
	    	mSeRequestParameter.setUriStr(mUri);
	    	mSeRequestParameter.setPort(mPort);
	    	mSeRequestParameter.setSelectMethod("getJsiMstBySicd");
	    	mSeRequestParameter.setSelectValues(mSelectValues);
	        mHandlerSicd = new catchHandlerSicd();
	        mRunnableD = new SeSelectRequest(this, mHandlerSicd, mSeRequestParameter);
			mThread = new Thread(mRunnableD);
			mThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}


    }

    //実績画面読み込み時のメソッド
    private void SetView() {

		try{

			// Both queries use the confirmed mNowPlcd, and the first also takes the input-tab
			// order date.
			String vDate = SyseUtils.convDateSqlFormat(mCashDate[mHcymd1], "yyyyMMdd");

			// プログレス 開始
			mProgress = new SyseCompo.myProgressDialog(Act_hacyu.this, getResources().getString(R.string.test_progress), false);
	        mProgress.show();

	        // ＜POST＞用送信データ
	        // ＜PARAMETER＞メソッドアトリビュート　自動処理
	        LinkedList<ContentValues> mSelectAttributes = new LinkedList<ContentValues>();
	        ContentValues mAttribute = new ContentValues();
	        mAttribute.put("UserHttpError", "false");
	        mSelectAttributes.add(mAttribute);

	        // ＜PARAMETER＞データ 選択
	        LinkedList<ContentValues> mSelectValues = new LinkedList<ContentValues>();
	        ContentValues mValvdate = new ContentValues();
	        mValvdate.put("Value", vDate);
	        mSelectValues.add(mValvdate);
	        ContentValues mValplcd = new ContentValues();
	        mValplcd.put("Value", mNowPlcd);
	        mSelectValues.add(mValplcd);
	        ContentValues gValues = new ContentValues();
	        gValues.put("Value", mGUID);
	        mSelectValues.add(gValues);

	    	// Runnable スレッド生成 ＆ スレッド開始
	    	SeRequestParameter mSeRequestParameter = new SeRequestParameter();
	    	mSeRequestParameter.setServer(mAddress);
	    	mSeRequestParameter.setUriStr(mUri);
	    	mSeRequestParameter.setPort(mPort);
	    	mSeRequestParameter.setSelectMethod("getResult6DaysByPlcd");
	    	mSeRequestParameter.setSelectValues(mSelectValues);
	        mHandlerView = new catchHandlerView();

	        // ＜PARAMETER＞データ 選択
	        LinkedList<ContentValues> mSelectValues2 = new LinkedList<ContentValues>();
	        ContentValues mValplcd2 = new ContentValues();
	        mValplcd2.put("Value", mNowPlcd);
	        mSelectValues2.add(mValplcd2);
	        ContentValues gValues2 = new ContentValues();
	        gValues2.put("Value", mGUID);
	        mSelectValues2.add(gValues2);

	    	// Runnable スレッド生成 ＆ スレッド開始
	    	SeRequestParameter mSeRequestParameter2 = new SeRequestParameter();
	    	mSeRequestParameter2.setServer(mAddress);
	    	mSeRequestParameter2.setUriStr(mUri);
	    	mSeRequestParameter2.setPort(mPort);
	    	mSeRequestParameter2.setSelectMethod("getCalcStockByPlcd");
	    	mSeRequestParameter2.setSelectValues(mSelectValues2);

	        // One runnable sends both queries and catchHandlerView receives their replies
	        // together, telling them apart by method name.
	        mRunnableD = new SeSelectArrayRequest(this, mHandlerView, new SeRequestParameter[] {mSeRequestParameter,mSeRequestParameter2});
			mThread = new Thread(mRunnableD);
			mThread.start();

			// Stored so onTabChanged can skip the reload while code and date stay the same.
			mCashPlcd = mNowPlcd;
			mViewDate = mCashDate[mHcymd1];

		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    //実績画面　表示
    private void setResultView(LinkedList<ContentValues> data) {

    	//受け取り玉をループ
		int lp = 0;
		// Rows follow the reply order, one per record, with only the first eight shown.
		for (ContentValues c : data) {

			if (c.get("Plcd") != null){
				// Records without a code leave their row untouched, but the counter still
				// advances, so later records keep their original positions.
				if (lp <= mVHcymd7){
					String datestr = SyseUtils.convDateSqlFormat(SyseUtils.convDateSqlFormat(String.valueOf(c.get("Hcymd"))) , "yyyy年MM月dd日(E)");
					mViewVHcymd[lp].setText(datestr);
					mViewVCscn[lp].setText(String.valueOf(c.get("Cscn")));
				}
			}

			lp++;
		}

    }

    //実績キャンセル　初期化
    private void clearView(){

    	// Starts at row 1, so row 0 is never cleared.
    	for (int lp = mVHcymd1; lp <= mVHcymd7; lp++){
			mViewVHcymd[lp].setText("");
			mViewVCscn[lp].setText("");
    	}

    }

    //実績　帳簿在庫　表示
    private void setResultCyobo(LinkedList<ContentValues> data) {

    	//受け取り玉をループ
		for (ContentValues c : data) {

			//在庫、売上、仕入、帳簿在庫項目があれば
			if (c.containsKey("Stzasu")) {
				// Each key is checked in every record, so if several records carry the same key
				// the last one wins, and a key missing from all of them leaves its view unchanged.
				mViewVNowSu.setText(String.valueOf(c.get("Stzasu")));
			}
			if (c.containsKey("Uasu")) {
				mViewVUriSu.setText(String.valueOf(c.get("Uasu")));
			}
			if (c.containsKey("Sisu")) {
				mViewVShiireSu.setText(String.valueOf(c.get("Sisu")));
			}
			if (c.containsKey("Chobozaikosu")) {
				mViewVZaikoSu.setText(String.valueOf(c.get("Chobozaikosu")));
			}
		}


    }

    //実績　帳簿在庫　初期化
    private void clearCyobo(){

		// Empties the four stock figures; the labels next to them stay.
		mViewVNowSu.setText("");
		mViewVUriSu.setText("");
		mViewVShiireSu.setText("");
		mViewVZaikoSu.setText("");

    }

    //レスポンスデータを処理
    private void setResultList(final LinkedList<String> result){

		//リスト画面
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Act_hacyu.this,
				android.R.layout.simple_list_item_1, result.toArray(new String[0]));
		// Rows appear in the order catchHandlerList added them, matching the parallel arrays.
		mList01.setAdapter(adapter);

    }

    //エラー表示ダイアログ
    private void setError(String message) {
		// One-button error dialog with the given message and no listeners, so closing it changes
		// no state.
		SyseCompo.MsgBox msg = new SyseCompo.MsgBox(this, 
				getResources().getString(R.string.error_diarog_title), 
				message, 
				getResources().getString(R.string.error_diarog_btn_conf), 
				"", null, null);
    }

	//テキストフォーカス（０-商品コード、１-発注数）
	private void setViewFocus(int focus){

		// Highlights the active field orange and greys the other.
		int activecolor = Color.rgb(255,150,0);
		int notactive   = Color.rgb(170,170,170);

		// Values other than the two constants change no colours but are still stored in
		// mInputField.
		switch ( focus ) {
        case mHcsuInput: //発注数入力
			mViewPlcd.setBackgroundColor(notactive);
			mViewHcsu.setBackgroundColor(activecolor);
        	break;
        case mPlcdInput: //商品コード入力
        	mViewPlcd.setBackgroundColor(activecolor);
			mViewHcsu.setBackgroundColor(notactive);
        	break;
		}
		//関数で使うのでフラグにセット
		mInputField = focus;

	}

	//レスポンスから発注数（Cscn）を合計
	private String getTotalHcsu(LinkedList<ContentValues> data){

		// Adds every integer "Cscn" in the reply and skips records without it: values 2, 5 and a
		// missing one give "7"; a value that can't be read as an integer leaves "0".
		String total = "0";
		try{

			int sumHcsu = 0;
			for (ContentValues c : data) {
				if ( c.getAsInteger("Cscn") != null ) {
					sumHcsu = sumHcsu + c.getAsInteger("Cscn");
				}
			}

			total = String.valueOf(sumHcsu);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return total;

	}
	
	//商品コード系フォーカス設定
	private void plcdResultFocusSet(boolean Plcdfocus){
		
		// True moves the keypad to the count and allows registration; false returns to the code
		// and blocks it; either way the find button works again.
		if(Plcdfocus){
			setViewFocus(mHcsuInput);
			mBtnEnter.setEnabled(true);	//登録ＯＫ
		} else {
			setViewFocus(mPlcdInput);
			mBtnEnter.setEnabled(false);	//登録ＮＧ
		}
		mBtnPlcd.setEnabled(true);

	}

    // ＜SELECT＞取得クラス→商品コード入力時のメソッド
    private class catchHandlerPlcd extends Handler {

		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@Override
		public void handleMessage(Message msg) {

			String itsuMsg = "";
			boolean exist = false;	//商品あり

			// The duplicate flags are reset for each reply.
			mDupHcymd = false;
			mDupNhymd = false;

			// The chosen dates as yyyyMMdd integers so they compare directly with the reply's
			// integer date fields.
			int mCashHcymd = Integer.parseInt(SyseUtils.convDateSqlFormat(mCashDate[mHcymd1], "yyyyMMdd"));
			int mCashNhymd = Integer.parseInt(SyseUtils.convDateSqlFormat(mCashDate[mNhymd1], "yyyyMMdd"));

			//各項目を溜め込む
			List<ContentValues> lHaccInf = new LinkedList<ContentValues>();
			String tanm = "";
			String cscn = "";
			String Hcymd = "";
			String Nhymd = "";
			String sumHcsu = "";
			boolean hctsexist = false;

			try {

		  		Boolean result = msg.getData().getBoolean(mBundleResult);
		  		if (result) {
		        	data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);
		        	if (data != null) {

		        		//Faultならエラー表示
		        		if (SeRPC.isFault(data)) {

							// On a fault the message of the last record with a "Message" key is
							// shown, and exist stays false, so the "not registered" dialog also
							// follows.
							String errorText = "";
							for (ContentValues c : data) {
								if (c.containsKey("Message")) {
									errorText = String.valueOf(c.get("Message"));
								}
			        		}
							setError(errorText);

			        	} else {

							//発注数を合計
							sumHcsu = getTotalHcsu(data);

							// Only records with an item name count as item data.
							for (ContentValues lCont : data) {
								//商品情報を溜め込む
								if (lCont.get("Shnm") != null) {
									lHaccInf.add(lCont);
								}
							}

				       		if(lHaccInf.size()>0){

								//該当日付で発注確定済か
								for (ContentValues c : lHaccInf) {
									try {
										// Marks the order as confirmed when any record has a
										// nonzero "Hcno" and both dates equal the chosen ones; a
										// record missing one of those fields throws and is
										// skipped.
										if ( c.getAsInteger("Hcno") != 0 && c.getAsInteger("Hcymd") == mCashHcymd && c.getAsInteger("Nhymd") == mCashNhymd ) {
											hctsexist = true;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

			       				//一発目の商品検索結果を設定
			       				ContentValues cVal = lHaccInf.get(0);

			       				// The first item record fills the form; later ones only count
			       				// toward hctsexist and the total.
			       				mViewShnm.setText(String.valueOf(cVal.get("Shnm")));
			       				mViewIrsu.setText(String.valueOf(cVal.get("Irsu")));
			       				mViewCssu.setText(String.valueOf(cVal.get("Cssu")));
			       				mViewNm.setText(String.valueOf(cVal.get("Nm")));
			       				if (cVal.get("Tknm") != null){
			       					mViewTknm.setText(String.valueOf(cVal.get("Tknm")));
			       				}
			       				mViewSicd1.setText(String.valueOf(cVal.get("Sicd")));
			       				mViewSinm1.setText(String.valueOf(cVal.get("Sinm")));

			       				//原単価を保持
			       				mHctn = String.valueOf(cVal.get("Hctn"));
			       				// From here the Enter handler accepts only this code.
			       				mNowPlcd = String.valueOf(cVal.get("Plcd"));
			       				exist = true;

			       				//最新の発注データをセット
			       				if(cVal.get("Uflag").toString().equals("0")){
			       					// Uflag "0" means no earlier order and skips the earlier-order
			       					// dialogs; any other value keeps that order's person, quantity
			       					// and dates for them.
			       					mNewFlag = true; //発注なし
			       				} else {
			       					tanm = String.valueOf(cVal.get("Tanm")); //前回の担当者
			       					cscn = String.valueOf(cVal.get("Cscn")); //前回の数量
			       					Hcymd = String.valueOf(cVal.get("Hcymd")); //対象発注日付
			       					Nhymd = String.valueOf(cVal.get("Nhymd")); //対象納期日付
			       					mNewFlag = false; //既存発注あり
			       				}

				       		}

						}

		        	}
				} else {
	            	Toast.makeText(Act_hacyu.this, "失敗しました", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The progress dialog closes here before any result dialog opens, whatever
				// happened above.
				mProgress.dismiss();
				mThread = null;
			}

			try{
				//エラーなどの表示
				if (!exist) {
					// Shown for faults, failures with data, and replies without item records;
					// confirming or cancelling it returns focus to the code field.
					SyseCompo.MsgBox msgbox = new SyseCompo.MsgBox(Act_hacyu.this, 
							"未登録のコードです", 
							"入力されたPLUコードは登録されていません。", 
							"OK", null,
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									plcdResultFocusSet(false);
								}
							}, new onPlcdMsgBoxCancel());
				}

				// tanm still holds its initial literal unless the earlier-order branch ran, so
				// this branch handles items that already have an order.
				if (tanm != "") {

	                //前回の数量と合計数量が異なる場合
					if (!cscn.toString().equals(sumHcsu)){
						// Adds a line only when the total across records differs from the last
						// order's quantity, for example a last order of 3 with a total of 5 adds a
						// line showing 5.
						itsuMsg = "\n前同日数量：" + sumHcsu + "個";
					}

					//該当日付で発注済？
					if (hctsexist) {
				        //前回の発注が該当日付の場合
				        SyseCompo.MsgBox msgHaccyunNG = new SyseCompo.MsgBox(Act_hacyu.this, 
				        		"発注確定済の商品です", 
				        		"この商品は既に発注が確定済です。", 
				        		"確認", null,
				        		new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
						    			// A confirmed order can't be changed: the count field is
						    			// disabled and Enter stays off.
						    			mViewHcsu.setFocusable(false);
						    			mViewHcsu.setFocusableInTouchMode(false);
						    			mViewHcsu.setEnabled(false);
						    			mBtnEnter.setEnabled(false);
										plcdResultFocusSet(false);
									}
								}, new onPlcdMsgBoxCancel());
					} else {

		                //発注あり→発注済メッセージ
						int iHcymd = Integer.parseInt(Hcymd);
						// Throws on a missing date, and the outer catch then allows registration.
						int iNhymd = Integer.parseInt(Nhymd);
		                mHcymd = Hcymd;
        				// Parses the yyyyMMdd string into a Date and formats it for the dialog
        				// text.
        				String hcnouselectmd = SyseUtils.convDateSqlFormat(SyseUtils.convDateSqlFormat(Hcymd), "yyyy年MM月dd日(E)");

		                // Three cases follow: a later chosen order date asks to add an order; the
		                // same order date with another delivery date also asks to add; both dates
		                // the same asks to change the order. An earlier chosen order date shows no
		                // dialog and allows registration.
		                if (mCashHcymd > iHcymd) {
		                	//発注日付より選択されている発注日付が後の場合（追加前提）
					        SyseCompo.MsgBox msghas = new SyseCompo.MsgBox(Act_hacyu.this, 
					        		"発注済の商品です", 
					        		"この商品は前日に発注済です。更に発注を行いますか？" + 
					        		"\n\n発注年月日：" + hcnouselectmd + 
									"\n担当者　　：" + tanm + "さん" +
									"\n発注数　　：" + cscn + "個" + 
					        		itsuMsg, 
					        		"はい", "いいえ",
					        		new DialogInterface.OnClickListener(){
										// "Yes" allows a new count; "no" disables the count field
										// and Enter; the summary is cleared either way.
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												plcdResultFocusSet(true);
											} else {
												//テキスト無効
												mViewHcsu.setFocusable(false);
												mViewHcsu.setFocusableInTouchMode(false);
												mViewHcsu.setEnabled(false);
												mBtnEnter.setEnabled(false);
												plcdResultFocusSet(false);
							        		}
											mViewTknm.setText("");
										}
									}, new onPlcdMsgBoxCancel());

		                } else if (mCashHcymd == iHcymd && mCashNhymd != iNhymd) {
		                	//発注日付は同じで納期日付が異なる場合
					        SyseCompo.MsgBox msghas = new SyseCompo.MsgBox(Act_hacyu.this, 
					        		"発注済の商品です", 
					        		"この商品は別の納品日で発注済です。更に発注を行いますか？" + 
					        		"\n\n発注年月日：" + hcnouselectmd + 
									"\n担当者　　：" + tanm + "さん" +
									"\n発注数　　：" + cscn + "個" + 
					        		itsuMsg, 
					        		"はい", "いいえ",
					        		new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// When mDupHcymd is set, the order date field and
											// mCashDate[mHcymd1] go back to the earlier order's date
											// whichever button is pressed.
											if (mDupHcymd) { //発注日付を前回の発注日付に戻す
							                	Date hc = SyseUtils.convDateSqlFormat(mHcymd);
							                	String cvhcymd = SyseUtils.convDateSqlFormat(hc , "yyyy年MM月dd日(E)");
							    				mViewHcymd1.setText(cvhcymd);
							    				mCashDate[mHcymd1] = hc;
							            	}
											if (which == DialogInterface.BUTTON_POSITIVE) {
												plcdResultFocusSet(true);
											} else {
												//テキスト無効
												mViewHcsu.setFocusable(false);
												mViewHcsu.setFocusableInTouchMode(false);
												mViewHcsu.setEnabled(false);
												mBtnEnter.setEnabled(false);
												plcdResultFocusSet(false);
								        	}
											mViewTknm.setText("");
										}
									}, new onPlcdMsgBoxCancel());

		                } else if (mCashHcymd == iHcymd && mCashNhymd == iNhymd) {
		                	//発注日付が同じで納期日付も同じ場合（更新前提）
					        SyseCompo.MsgBox msgfix = new SyseCompo.MsgBox(Act_hacyu.this, 
					        		"発注済の商品です", 
					        		"この商品は既に発注済です。変更を行いますか？" + 
					        		"\n\n発注年月日：" + hcnouselectmd + 
									"\n担当者　　：" + tanm + "さん" +
									"\n発注数　　：" + cscn + "個" + 
					        		itsuMsg, 
					        		"はい", "いいえ",
					        		new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Checked before the answer below can set it, so it
											// reflects the state from the start of this dialog.
											if(mDupHcymd){
							                	Date hc = SyseUtils.convDateSqlFormat(mHcymd);
							                	String cvhcymd = SyseUtils.convDateSqlFormat(hc , "yyyy年MM月dd日(E)");
							    				mViewHcymd1.setText(cvhcymd);
							    				mCashDate[mHcymd1] = hc;
							            	}

											if (which == DialogInterface.BUTTON_POSITIVE) {
												plcdResultFocusSet(true);
												// Set after a "yes" to change the same-date order.
												mDupHcymd = true;
											} else {
												//テキスト無効
												mViewHcsu.setFocusable(false);
												mViewHcsu.setFocusableInTouchMode(false);
												mViewHcsu.setEnabled(false);
												mBtnEnter.setEnabled(false);
												plcdResultFocusSet(false);
								        	}
										}
									}, new onPlcdMsgBoxCancel());
		                } else {
		                	// A chosen order date earlier than the previous order shows no dialog
		                	// and allows registration.
		                	plcdResultFocusSet(true);
		                }
		            }

				} else {

					// No earlier order: focus moves to the count and Enter is enabled at once.
					plcdResultFocusSet(true);

				}

			} catch (Exception e) {
				// Any error while choosing a dialog falls back to allowing registration.
				plcdResultFocusSet(true);
				e.printStackTrace();
			}


		}

    }

    // ＜SELECT＞取得クラス→仕入先コード入力時のメソッド
    private class catchHandlerSicd extends Handler {

		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();
		private boolean noexist = false;

		@Override
		public void handleMessage(Message msg) {

			try {

				//例外・データなしの場合は未登録扱い
				this.noexist = true;
		  		Boolean result = msg.getData().getBoolean(mBundleResult);
		  		if (result) {
		        	data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);
		        	if (data != null) {
		        		//Faultならエラー表示
		        		if (SeRPC.isFault(data)) {

		        			// A fault shows the server's message instead, so the "not registered"
		        			// dialog is suppressed.
		        			this.noexist = false;
							String errorText = "";
							for (ContentValues c : data) {
								if (c.containsKey("Message")) {
									errorText = String.valueOf(c.get("Message"));
								}
			        		}
							setError(errorText);

			        	} else {

			        		//仕入先コードが見つかったらデータあり
			        		for (ContentValues lCont : data) {
			        			// Any record with a supplier code fills both views; the last such
			        			// record wins.
			        			if (lCont.get("Sicd") != null){
			        				mViewSicd2.setText(String.valueOf(lCont.get("Sicd")));
			        				mViewSinm2.setText(String.valueOf(lCont.get("Sinm")));
			        				this.noexist = false;
			        			}
			        		}

						}

		        	}
				} else {
					// A failed request shows a toast instead of the "not registered" dialog.
					this.noexist = false;
	            	Toast.makeText(Act_hacyu.this, "失敗しました", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgress.dismiss();
				mThread = null;
			}

			try{
				//エラーなどの表示
				if (this.noexist == true) {
					// Reached when the reply held no supplier record or reading the reply threw.
					SyseCompo.MsgBox msgbox = new SyseCompo.MsgBox(Act_hacyu.this, 
							"未登録のコードです", 
							"入力された仕入先コードは登録されていません。", 
							"OK", null, null, null);

				}


			} catch (Exception e) {
				e.printStackTrace();
			}


		}

    }

    // ＜SELECT＞取得クラス→実績画面
    private class catchHandlerView extends Handler {

		@Override
		public void handleMessage(Message msg) {

    		// Any fault or failed response sets this and stops the loop, so the results views keep
    		// their previous content.
    		boolean errorFlag = false;

			try {

				//6日分の結果と帳簿在庫数
				LinkedList<ContentValues> data = new LinkedList<ContentValues>();
				LinkedList<ContentValues> result6dayData = new LinkedList<ContentValues>();
				LinkedList<ContentValues> calcstockData = new LinkedList<ContentValues>();

		        // The payload is a list of responses, one per request sent by
		        // SeSelectArrayRequest.
		        List<SeSelectResponseHolder> holder = (List<SeSelectResponseHolder>) msg.getData().getSerializable(mBundleData);

		        // ＜RESPONSE＞DATA 受信
		        Iterator<SeSelectResponseHolder> it = holder.iterator();
		        while ( it.hasNext() ) {
		        	SeSelectResponseHolder result = it.next();
		  			Boolean bResult = result.getResult();
		  			if (bResult) {

		        	// 戻り
		        	data = result.getData();
		        	if (data != null) {

		        		//Faultならエラー表示
		        		if (SeRPC.isFault(data)) {

							String errorText = "";
							for (ContentValues c : data) {
								if (c.containsKey("Message")) {
									errorText = String.valueOf(c.get("Message"));
								}
			        		}
							//エラーあり
			        		setError(errorText);
			        		errorFlag = true;
			        		break;
			        	} else if (result.getMethod().equals("getResult6DaysByPlcd")) {
			        		// Responses are matched by method name, so their order in the list
			        		// doesn't matter.
			        		result6dayData = data;
			        	} else if (result.getMethod().equals("getCalcStockByPlcd")) {
			        		calcstockData = data;
			        	}
		        	}

		  			} else {
		            	Toast.makeText(Act_hacyu.this, "失敗しました", Toast.LENGTH_SHORT).show();
		            	errorFlag = true;
		            	break;
		  			}

		        } //loop end...

		        //テキスト表示
				if (!errorFlag) {
					// Rows are cleared first so a reply with fewer records than before leaves no
					// stale rows, row 0 excepted.
					clearView();
					setResultView(result6dayData);	//実績
					setResultCyobo(calcstockData);	//帳簿在庫
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//プログレス削除
				mProgress.dismiss();
				// Runs even when the response list is missing and the loop throws, so the progress
				// dialog always closes.
				mThread = null;
			}


		}

    }

    // ＜Update＞更新クラス
    private class catchHandlerI extends Handler {

		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@Override
		public void handleMessage(Message msg) {

			try {

		  		Boolean result = msg.getData().getBoolean(mBundleResult);
		  		if (result) {
		        	data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);
		  			if (data != null) {

		  			//Flag
		  			boolean fault = false;
		  			// Fault detection here looks for a "Fault" key in any record instead of
		  			// calling SeRPC.isFault.
		  			for (ContentValues c : data) {
		  				if (c.containsKey("Fault")) {
		  					fault = true;
		  				}
		  			}

		  			String errorText = "";
					// On success the count, item details and both results areas are cleared; the
					// code and item name fields keep their text.
					if(!fault){
						//テキストクリア
						mViewHcsu.setText("");	//発注数
						mViewIrsu.setText("");	//入数
						mViewCssu.setText("");	//ケース数
						mViewNm.setText("");	//掛率
						mViewTknm.setText("");
						mViewSicd1.setText("");	//仕入先ＣＤ１
						mViewSinm1.setText("");	//仕入先名１

						// With mNowPlcd null the Enter handler's code check fails until a new
						// lookup sets it again.
						mNowPlcd = null;
						mHctn = "";

						//実績キャンセル・初期化（帳簿在庫、売上、仕入、２在庫も含む）
						clearView();
						clearCyobo();

						// Focus returns to the code field, ready for the next item.
						setViewFocus(mPlcdInput);

		  			} else {

		  				// The message of the last record with a "Message" key is shown; the form
		  				// keeps its values so the entry can be retried.
		  				for (ContentValues c : data) {
		  					if (c.containsKey("Message")) {
		  						errorText = String.valueOf(c.get("Message"));
		  					}
		  				}
		  				//エラー表示
		  				setError(errorText);

		  			}

		  			}

		  		} else {
	            	Toast.makeText(Act_hacyu.this, "失敗しました", Toast.LENGTH_SHORT).show();
		  		}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgress.dismiss();
				mThread = null;
			}


		}

    }

    // ＜SELECT＞　商品検索用リスナー
    private class catchHandlerList extends Handler {

		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@Override
		public void handleMessage(Message msg) {
			
			try {

				Boolean result = msg.getData().getBoolean(mBundleResult);
		  		if (result) {
		        	data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);
		  			if (data != null) {
		  		
		  			// Only a non-fault reply replaces the list; a fault leaves the previous rows
		  			// and arrays in place.
		  			if (!SeRPC.isFault(data)) {
		  				//異常なし
		  				
		    			//各項目を溜め込む
		  		        LinkedList<String> mList = new LinkedList<String>();
		  		        
		  		        Date mHcymd = new Date();
		          		Date mNhymd = new Date();
		          		String mPlcd = "";
		          		int lp=0;

			        	//リストアイテムを作成
							
						for (ContentValues c : data) {
							//レコード数取得
							if(c.get("count")!=null){
								// The record with "count" sizes the three arrays, so it has to
								// come before any data row; any later "count" record replaces the
								// arrays.
								int count = (int)c.get("count");
								mListPlcdData = new String[count];
								mListHcymdData = new Date[count];
								mListNhymdData = new Date[count];
								continue;
							}

							// Keeps only the mColList keys present in this record, in mColList
							// order.
							Map <String,String> hacyuMap = new LinkedHashMap<String,String>();
			      			for(String s : mColList){
								if ( c.containsKey(s) ) {
									hacyuMap.put(s, String.valueOf(c.get(s)));
                                }
			      			}
		          			
			      			if (hacyuMap.size() != 0){

			  	               StringBuffer mRec = new StringBuffer();
			      				for(String sc : mColList){
			      					// Identity comparison matches here because sc and the literal
			      					// are the same string constants from mColList.
			      					if(sc == "Plcd"){
			      						mPlcd = hacyuMap.get(sc);
			      					}
			      					if(sc == "Hcymd"){
			      						mHcymd = SyseUtils.convDateSqlFormat(hacyuMap.get(sc));
			      					}
			      					if(sc == "Nhymd"){
			      						mNhymd = SyseUtils.convDateSqlFormat(hacyuMap.get(sc));
			      					}
                                  	// Values are joined with single spaces, so values A, B and C
                                  	// give the row "A B C".
                                  	if( mRec.length() > 0 ){
                                  		mRec.append(" ");
                                  	}
                                  	mRec.append(hacyuMap.get(sc));
			      				}
				  			   	// リストに追加
			  				   	if (mRec.toString() != ""){
                                    // Each row added to the list stores its code and dates at the
                                    // same index, which onListClick relies on.
                                    mListPlcdData[lp] = mPlcd;
                                    mListHcymdData[lp] = mHcymd;
                                    mListNhymdData[lp] = mNhymd;
                                    lp++;
			  				   		mList.add(mRec.toString());
			  				   	}
			      			}
						}
						// Replaces the adapter, so the previous results disappear even when this
						// reply has no rows.
						setResultList(mList);
		        } else {
                	String errorText = "";
    				for (ContentValues c : data) {
    					if (c.containsKey("Message")) {
    						errorText = String.valueOf(c.get("Message"));
    					}
    				}
    				//エラー表示
    				setError(errorText);
		        }
		  			}
		  		} else {
	            	Toast.makeText(Act_hacyu.this, "失敗しました", Toast.LENGTH_SHORT).show();
		  		}
				
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				mProgress.dismiss();
				mThread = null;
				// Searching becomes possible again whatever the outcome, including a thrown
				// exception.
				mBtnSearch.setEnabled(true);
			}


		}
		
    }

}
