/*
 * Looks up a product by PLU code and registers its selling prices on the server. A code can come
 * from the on-screen ten-key, hardware digit keys, a barcode scan or a tap in the search drawer.
 * Each of these goes through SetMasterPlcd, which pads and rewrites the code and starts a
 * background SeSelectRequest; catchHandlerMaster then fills in the name, up to five supplier
 * slots, the blend (調合) spinner and the price on the UI thread. Pressing Enter checks that the
 * code on screen still equals mNowPlcd, copies the price into the selected slot and, after
 * confirmation, sends a putPludata update whose reply catchHandlerI handles. The drawer searches
 * by class code or by name through catchHandlerList, which fills arrays kept parallel to the list
 * rows. mInputField, mSpnStop and the enabled states of the PLU, Search and Enter buttons are
 * shared between these paths and decide which actions are open at each moment.
 */
package jp.co.cylalin.android.rpospad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import jp.co.cylalin.android.rpospad.common.RposColor;
import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SeRPC;
import jp.co.cylalin.android.rpospad.common.SeRequestParameter;
import jp.co.cylalin.android.rpospad.common.SeSelectRequest;
import jp.co.cylalin.android.rpospad.common.SeUpdateRequest;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo;

/**
 * Title： PLUコード登録<BR>
 * Description：Act_plu.java クラス<BR>
 */

public class Act_plu extends Activity {

	/** トーン定数 */
	private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
	
	/* 処理用定数の定義 */
	private static final int mPlcdInput = 0; 	// PLU入力用
	/**
	 * These values matter beyond setViewFocus: several click handlers test mInputField against
	 * mPlcdInput.
	 */
	private static final int mBatnInput = 1; 	// 売単価入力用
	/**
	 * Digit count passed to the class-code ten-key dialog that opens when mViewClcd is tapped.
	 */
	private static final int mClcdDigit = 6; 	// クラスコード桁数
	
	/**
	 * Supplier slot numbers. Each one is both the index into mViewSicd and the related arrays and
	 * the numeric suffix of the server keys, so slot 2 pairs with Sicd2, Getn2 and Enbatn2.
	 */
	private static final int mSicd1 = 1; 	// 仕入れ量 1
	private static final int mSicd2 = 2; 	// 仕入れ量 2
	private static final int mSicd3 = 3; 	// 仕入れ量 3
	private static final int mSicd4 = 4; 	// 仕入れ量 4
	private static final int mSicd5 = 5; 	// 仕入れ量 5

	/**
	 * Length of the per-slot view arrays. It is six so that slots 1 to 5 index them directly;
	 * element 0 is never assigned or read.
	 */
	private static final int mSicdCount = 6; 	// 仕入れ量 カウント用

	/* 各変数の定義 */
	private int mTextsize; 		// テキストサイズ
	/**
	 * 0 puts 1-2-3 on the top ten-key row and any other value puts 7-8-9 there. The digit typed is
	 * read back from the button label, so either layout enters the right value.
	 */
	private int mTenkey; 		// テンキー形式
	private String mAddress; 	// サーバアドレス[IP]
	private String mUri; 		// サーバアドレス[Uri]
	/**
	 * Server location read from preferences in onCreate and copied into every SeRequestParameter
	 * built on this screen.
	 */
	private int mPort; 			// ポート
	
	/**
	 * A new dialog is created for each request and dismissed in the finally block of the handler
	 * that receives the reply.
	 */
	private SyseCompo.myProgressDialog mProgress;

	/* パブリック定数定義 */
	public static String mScanActivity = "com.google.zxing.client.android";
	/**
	 * Intent action started by a long press on the PLU view; the scanner's answer comes back in
	 * onActivityResult as the SCAN_RESULT extra.
	 */
	public static String mScanActivityClass = "com.google.zxing.client.android.SCAN";

	// データ受け渡し用変数
	private static final String mBundleResult = "result";
	/**
	 * Bundle keys read by all three result handlers: mBundleResult is a boolean for transport
	 * success and mBundleData holds a serialized LinkedList of ContentValues rows.
	 */
	private static final String mBundleData = "data";

	/**
	 * Request code for the scan activity. onActivityResult does not test it, so any result that
	 * carries SCAN_RESULT is handled as a scan.
	 */
	private static final int ACTIVITY_CREATE = 0;
	
	/* 入力変数系の定義 */
	private int mCurrentSicd = 0; 		// プログラム用入力仕入れ
	/**
	 * Field that the ten-key, BS and CL act on. Only setViewFocus writes it, and the handlers
	 * treat any value other than mPlcdInput as the price field.
	 */
	private int mInputField = 0; 		// 入力フィールド
	/**
	 * Raw code buffer. Hardware digit keys append to it, and the PLU button, scanner and list tap
	 * load it. SetMasterPlcd normalizes it and then empties it, so digits typed after a lookup
	 * start a new code.
	 */
	private String mPlcd = ""; 			// プログラム用PLUコード格納用変数
	/**
	 * Sent as the last select argument of every lookup and search, and as the update value list of
	 * a registration.
	 */
	private String mGUID = ""; 			// GUID値受け渡し用
	private String mTacd = ""; 			// 店舗コード
	/**
	 * Code confirmed by the last successful master lookup. Enter refuses to register when the PLU
	 * view text differs from it, for example after the code was edited with the ten-key without
	 * pressing the PLU button again.
	 */
	private String mNowPlcd; 			// 確定時のPLUコード
	
	/* ビュー系の宣言 */
	private LinearLayout mLayShnm = null; 	// 商品名レイアウト
	/**
	 * Its measured height is copied to the name layout in onWindowFocusChanged.
	 */
	private LinearLayout mLayBatn = null; 	// 売り単価レイアウト
	private LinearLayout mTenkeyLayout = null; 	// テンキーレイアウト

	/**
	 * Disabled while a master lookup runs. It is enabled again by plcdResultFocusSet once the
	 * reply is handled, or by the catch block in SetMasterPlcd.
	 */
	private Button mBtnPlcd = null; 			// PLUコード設定用ボタン
	private Button mBtnCancel = null; 			// 取消用ボタン
	private Button mBtnSearch = null; 			// 検索用ボタン
	/**
	 * Starts disabled and is enabled only after a successful lookup, or when a validation or
	 * confirmation box is closed.
	 */
	private Button mBtnEnter = null; 			// 確定用ボタン

	private Button mBtnLeftUpper = null; 	// 左丸上
	private Button mBtnMidUpper = null; 	// 中丸上
	private Button mBtnRightUpper = null; 	// 右丸上
	private Button mBtnLeftCenter = null; 	// 左丸中
	private Button mBtnMidCenter = null; 	// 中丸中
	private Button mBtnRightCenter = null; 	// 右丸中
	private Button mBtnLeftLower = null; 	// 左丸下
	private Button mBtnMidLower = null; 	// 中丸下
	private Button mBtnRightLower = null; 	// 右丸下
	private Button mBtn0 = null; 			// 0
	private Button mBtnCl = null; 			// Clear
	private Button mBtnBs = null; 			// Back Space

	private TextView mViewTitle = null; 			// 画面拡大縮小
	private TextView mViewPlcdTitle = null; 		// PLUコードタイトル
	private TextView mViewShnm = null; 				// 商品名
	private TextView mViewBatnTitle = null; 		// 売り単価タイトル

	/**
	 * Per-slot views indexed 1 to 5 by slot number, found in onCreate and written by setShiire.
	 * mViewGetn holds the cost that the margin calculation uses, and mViewEnbatn holds each slot's
	 * price, which is sent on registration.
	 */
	private TextView[] mViewSicdTitle = null; 		// 仕入れコードタイトル
	private TextView[] mViewSicd = null; 			// 仕入れコード
	private TextView[] mViewGetn = null; 			// 原価
	private TextView[] mViewEnbatn = null; 			// 登録売り単価

	private TextView mViewCyogo = null; 			// 調合タイトル
	private TextView mViewCyogoNo = null; 			// 調合NO

	private TextView mViewNeiriTitle = null; 		// 値入タイトル
	private TextView mViewNeiri = null; 			// 値入

	private TextView mViewSlider = null; 			// ドロワーハンドル

	private TextView mViewClcd = null; 				// クラスコード
	private TextView mViewShnm2 = null; 			// 商品名
	private TextView mViewPlcd = null; 				// PLUコード
	private TextView mViewBatn = null; 				// 売り単価

	/**
	 * Holds only the numbers of slots that have a supplier. Its selected item string is parsed as
	 * a slot index by the margin watcher, the spinner listener and Enter.
	 */
	private Spinner mSpnCyogo = null; 			// 調合プルダウン
	/**
	 * Set just before catchHandlerMaster installs a new adapter, so the selection event that
	 * follows does not overwrite the server price with a slot price. onSpinnerSelected clears it
	 * after ignoring that one event.
	 */
	private boolean mSpnStop = false; 			// プルダウンの状態保存 false: 反応あり true: 反応無し

	/**
	 * Each row reads "code, newline, name". A row's position matches its index in mListPlcdData
	 * and mListShnmData.
	 */
	private ListView mListData = null; 			// リスト内データ入け
	
	private RadioGroup mRgr = null; 				// ラジオグループ
	private RadioButton mRadClcd = null; 			// クラスコード
	private RadioButton mRadShnm2 = null; 			// 商品名

	private SlidingDrawer mDrawer = null; 			// 引き出しドロワー

	/**
	 * Kept in a field so that the dialog's positive-button listener can read the digits that were
	 * entered.
	 */
	private SyseCompo.tenkeyInputBox mClcdTenKey = null; 			// クラスコード用10キー変数
	
	/* フラッグの設定 */
	private boolean mFlagPlcd = false; 			// 確定キー連動用フラッグ
	private boolean mFlagEnter1 = false; 		// 登録ボタン連動用フラッグ
	private boolean mEnterCancel = false; 		// 登録ボタンキャンセルボタン連動用フラッグ
	/**
	 * Stops the product-name dialog from opening twice. The confirm, cancel-button and back-key
	 * paths of that dialog each reset it.
	 */
	private boolean mFlagDialogOpen = false; 	// ダイアログ表示/非表示フラッグ

	/** 通信用ハンドラ定義 */
	private Thread mThread = null;
	/**
	 * Last request runnable and thread. The handlers only set mThread back to null; nothing joins
	 * or interrupts it.
	 */
	private Runnable mRunnableD = null;
	
	/**
	 * One handler per request type. Each is created on the UI thread just before its request
	 * starts, so its handleMessage runs on that thread and may touch views.
	 */
	private Handler mHandlerList = null;
	private Handler mHandlerMaster = null;
	private Handler mHandlerSinm = null;
	private Handler mHandlerU = null;

	/** 画面変数用定義 */
	private String[] mColList = {  "Plcd"
			                      ,"Shnm"
								};

	/**
	 * 　Function： onCreate() <BR>
	 * Description：PLUコード登録画面 表示処理
	 */
	@Override
	public void onCreate(
					     Bundle icicle
					    ) {
		/* 基本設定 */
		super.onCreate(icicle);
		// The layout must be inflated before any of the findViewById calls below.
		setContentView(R.layout.act_plu);

		// Any exception during setup is caught here and dropped, so the views after the failing
		// step stay null.
		try {
			/* プリファレンスから読込 */
			mTextsize = RposPreference.Textsize(this);
			mTenkey = RposPreference.Tenkey(this);
			mAddress = RposPreference.Address(this);
			mUri = RposPreference.Uri(this);
			mPort = RposPreference.Port(this);
			// Prefix lists that SetMasterPlcd uses to rewrite codes of certain groups before the
			// lookup.
			mLookUpPrefix = RposPreference.Nonplu(this);
			mBooksPrefix = RposPreference.Bookplu(this);
			mEtcMagazinePrefix = RposPreference.EtcMagazineplu(this);
			mSpecialPrefix = RposPreference.Specialplu(this);
			// When true, taps beep and ordinary buttons also vibrate.
			mTouch = RposPreference.Touch(this);

			/* パラメータの取得 */
			mGUID = SyseUtils.getIntentString(this, icicle, "GUID");
			// Both are read through SyseUtils with the icicle bundle. mGUID is sent with every
			// server call, and mTacd is not used again in this file.
			mTacd = SyseUtils.getIntentString(this, icicle, "TACD");					

			/* スライドの設定 */
			mDrawer = (SlidingDrawer) findViewById(R.id.plu_slider);
			
			/** テンキーレイアウトの設定 */
			mTenkeyLayout = (LinearLayout) findViewById(R.id.linearLayout4);
			ViewGroup.LayoutParams lp = mTenkeyLayout.getLayoutParams();
			switch (mTextsize) {
			case 16:
				lp.height = 380;
			case 24:
				lp.height = 350;
			case 32:
				lp.height = 300;
			case 48:
				lp.height = 300;
				break;
			}
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;		// ここまで
			mTenkeyLayout.setLayoutParams(lp);
			
			/* リストビューの設定 */
			mListData = (ListView) findViewById(R.id.plu_list_data);
			mListData.setFocusable(false);
			mListData.setFocusableInTouchMode(false);
			mListData.setOnItemClickListener(new onListClick());

			/* 「PLUコード」ビューの設定 */
			mViewPlcdTitle = (TextView) findViewById(R.id.plu_view_plcd_title);
			mViewPlcdTitle.setTextSize(mTextsize);
			mViewPlcdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewPlcd = (TextView) findViewById(R.id.plu_view_plcd);
			mViewPlcd.setTextSize(mTextsize);
			mViewPlcd.setText("");
			// Touching the code view moves ten-key input to it; the same listener on the price
			// view moves input there.
			mViewPlcd.setOnTouchListener(new onViewEdit());
			if (RposPreference.Camera(this)) {
				// A long press opens the barcode scanner only when the Camera preference is on.
				mViewPlcd.setOnLongClickListener(new onViewPlcdLongClick());
			}

			/* 「確定」ボタンの設定 */
			mBtnPlcd = (Button) findViewById(R.id.plu_btn_plcd);
			mBtnPlcd.setTextSize(mTextsize);
			mBtnPlcd.setOnClickListener(new onButtonClick());
			mBtnPlcd.setFocusable(false);

			/* 「商品名」ビューの設定 */
			mLayShnm = (LinearLayout) findViewById(R.id.plu_lay_shnm);
			mViewShnm = (TextView) findViewById(R.id.plu_view_shnm);
			mViewShnm.setTextSize(mTextsize);
			mViewShnm.setText("");
			mViewShnm.setBackgroundColor(RposColor.C_VIEW);

			/* 「売り単価」レイアウトの設定 */
			mLayBatn = (LinearLayout) findViewById(R.id.plu_lay_batn);
			/* 「売り単価」タイトルの設定 */
			mViewBatnTitle = (TextView) findViewById(R.id.plu_view_batn_title);
			mViewBatnTitle.setTextSize(mTextsize);
			mViewBatnTitle.setBackgroundColor(RposColor.C_TITLE);
			/* 「売り単価」の設定 */
			mViewBatn = (TextView) findViewById(R.id.plu_view_batn);
			mViewBatn.setTextSize(mTextsize);
			mViewBatn.setText("");
			mViewBatn.setOnTouchListener(new onViewEdit());
			// Every change to the price text, whether typed or set by code, recalculates the
			// margin view.
			mViewBatn.addTextChangedListener(new onEditChanged());

			/* 「仕入コード1～5」ビューの設定 */
			mViewSicdTitle = new TextView[mSicdCount];
			mViewSicd = new TextView[mSicdCount];
			mViewGetn = new TextView[mSicdCount];
			mViewEnbatn = new TextView[mSicdCount];
			// Slot numbers 1 to 5 map straight onto array indices. The switch picks each slot's
			// layout ids, and the shared styling follows it.
			for (int intCount = mSicd1; intCount <= mSicd5; intCount++) {
				switch (intCount) {
				case mSicd1:
					mViewSicdTitle[intCount] = (TextView) findViewById(R.id.plu_view_sicd1_title);
					mViewSicd[intCount] = (TextView) findViewById(R.id.plu_view_sicd1);
					mViewGetn[intCount] = (TextView) findViewById(R.id.plu_view_getn1);
					mViewEnbatn[intCount] = (TextView) findViewById(R.id.plu_view_enbatn1);
					break;
				case mSicd2:
					mViewSicdTitle[intCount] = (TextView) findViewById(R.id.plu_view_sicd2_title);
					mViewSicd[intCount] = (TextView) findViewById(R.id.plu_view_sicd2);
					mViewGetn[intCount] = (TextView) findViewById(R.id.plu_view_getn2);
					mViewEnbatn[intCount] = (TextView) findViewById(R.id.plu_view_enbatn2);
					break;
				case mSicd3:
					mViewSicdTitle[intCount] = (TextView) findViewById(R.id.plu_view_sicd3_title);
					mViewSicd[intCount] = (TextView) findViewById(R.id.plu_view_sicd3);
					mViewGetn[intCount] = (TextView) findViewById(R.id.plu_view_getn3);
					mViewEnbatn[intCount] = (TextView) findViewById(R.id.plu_view_enbatn3);
					break;
				case mSicd4:
					mViewSicdTitle[intCount] = (TextView) findViewById(R.id.plu_view_sicd4_title);
					mViewSicd[intCount] = (TextView) findViewById(R.id.plu_view_sicd4);
					mViewGetn[intCount] = (TextView) findViewById(R.id.plu_view_getn4);
					mViewEnbatn[intCount] = (TextView) findViewById(R.id.plu_view_enbatn4);
					break;
				case mSicd5:
					mViewSicdTitle[intCount] = (TextView) findViewById(R.id.plu_view_sicd5_title);
					mViewSicd[intCount] = (TextView) findViewById(R.id.plu_view_sicd5);
					mViewGetn[intCount] = (TextView) findViewById(R.id.plu_view_getn5);
					mViewEnbatn[intCount] = (TextView) findViewById(R.id.plu_view_enbatn5);
					break;
				}
				mViewSicdTitle[intCount].setTextSize(mTextsize);
				mViewSicdTitle[intCount].setBackgroundColor(RposColor.C_TITLE);
				mViewSicd[intCount].setTextSize(mTextsize);
				mViewSicd[intCount].setText("");
				mViewSicd[intCount].setBackgroundColor(RposColor.C_VIEW);
				mViewGetn[intCount].setTextSize(mTextsize);
				mViewGetn[intCount].setText("");
				// The cost and slot-price views take no keyboard input; only server data or Enter
				// fill them.
				mViewGetn[intCount].setInputType(InputType.TYPE_NULL);
				mViewGetn[intCount].setBackgroundColor(RposColor.C_VIEW);
				mViewEnbatn[intCount].setTextSize(mTextsize);
				mViewEnbatn[intCount].setText("");
				mViewEnbatn[intCount].setInputType(InputType.TYPE_NULL);
				mViewEnbatn[intCount].setBackgroundColor(RposColor.C_VIEW);
			}

			/* 「調合」ビューの設定 */
			mViewCyogo = (TextView) findViewById(R.id.plu_view_cyogo);
			mViewCyogo.setTextSize(mTextsize);
			mViewCyogo.setBackgroundColor(RposColor.C_TITLE);
			mViewCyogoNo = (TextView) findViewById(R.id.plu_view_cyogo_no);
			mViewCyogoNo.setTextSize(mTextsize);
			mViewCyogoNo.setBackgroundColor(RposColor.C_TITLE);
			
			/* Spinner の設定 */
			mSpnCyogo = (Spinner) findViewById(R.id.plu_spn_cyogo);
			mSpnCyogo.setOnItemSelectedListener(new onSpinnerSelected());
			mSpnCyogo.setFocusable(false);

			/* 「値入」ビューの設定*/
			mViewNeiriTitle = (TextView) findViewById(R.id.plu_view_neirititle);
			mViewNeiriTitle.setTextSize(mTextsize);
			mViewNeiriTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewNeiri = (TextView) findViewById(R.id.plu_view_neiri);
			mViewNeiri.setTextSize(mTextsize);
			mViewNeiri.setText("");
			mViewNeiri.setBackgroundColor(RposColor.C_VIEW);

			/* 「クラスコード」ビューの設定 */
			mViewClcd = (TextView) findViewById(R.id.plu_view_clcd);
			mViewClcd.setTextSize(mTextsize);
			// A tap on the class-code view goes to onButtonClick, which opens a ten-key dialog
			// limited to mClcdDigit digits.
			mViewClcd.setOnClickListener(new onButtonClick());
			mViewClcd.setText("");
			mViewClcd.setBackgroundColor(RposColor.C_EDIT);

			/** 検索ボタンの設定 */
			mBtnSearch = (Button) findViewById(R.id.plu_btn_search);
			mBtnSearch.setTextSize(mTextsize);
			mBtnSearch.setOnClickListener(new onButtonClick());
			mBtnSearch.setFocusable(false);

			/** 「商品名」の設定 */
			mViewShnm2 = (TextView) findViewById(R.id.plu_view_shnm2);
			mViewShnm2.setTextSize(mTextsize);
			mViewShnm2.setOnClickListener(new onButtonClick());
			mViewShnm2.setText("");
			mViewShnm2.setBackgroundColor(RposColor.C_EDIT);

			/* ラジオグループの設定 */
			mRgr = (RadioGroup) findViewById(R.id.plu_rgr);
			mRgr.setFocusable(false);
			/* クラスコードの設定 */
			mRadClcd = (RadioButton) findViewById(R.id.plu_rad_clcd);
			mRadClcd.setTextSize(mTextsize);
			mRadClcd.setOnClickListener(new onRadioButtonClick());
			mRadClcd.setFocusable(false);
			/* 商品名の設定 */
			mRadShnm2 = (RadioButton) findViewById(R.id.plu_rad_shnm2);
			mRadShnm2.setTextSize(mTextsize);
			mRadShnm2.setOnClickListener(new onRadioButtonClick());
			mRadShnm2.setFocusable(false);			
			/* ラジオボタンはクラスコードを選択状態にしておく */
			mRgr.check(R.id.plu_rad_clcd);
			/* 商品名のビューは非表示にする */
			mViewShnm2.setVisibility(View.INVISIBLE);
			
			/* スライドビューの設定 */
			mViewSlider = (TextView) findViewById(R.id.handle);
			
			/* 0ボタンの設定 */
			mBtn0 = (Button) findViewById(R.id.plu_btn_ten_0);
			mBtn0.setTextSize(mTextsize);
			mBtn0.setOnClickListener(new onButtonClick());
			mBtn0.setFocusable(false);

			mBtnLeftUpper = (Button) findViewById(R.id.plu_btn_ten_left_upper);
			mBtnLeftUpper.setTextSize(mTextsize);
			// With mTenkey 0 the top row reads 1 2 3 and the bottom row 7 8 9; any other value
			// swaps them. The middle row and 0 keep their layout labels.
			if (mTenkey == 0) {
				mBtnLeftUpper.setText("1");
			} else {
				mBtnLeftUpper.setText("7");
			}
			mBtnLeftUpper.setOnClickListener(new onButtonClick());
			mBtnLeftUpper.setFocusable(false);

			mBtnMidUpper = (Button) findViewById(R.id.plu_btn_ten_mid_upper);
			mBtnMidUpper.setTextSize(mTextsize);
			if (mTenkey == 0) {
				mBtnMidUpper.setText("2");
			} else {
				mBtnMidUpper.setText("8");
			}
			mBtnMidUpper.setOnClickListener(new onButtonClick());
			mBtnMidUpper.setFocusable(false);

			mBtnRightUpper = (Button) findViewById(R.id.plu_btn_ten_right_upper);
			mBtnRightUpper.setTextSize(mTextsize);
			if (mTenkey == 0) {
				mBtnRightUpper.setText("3");
			} else {
				mBtnRightUpper.setText("9");
			}
			mBtnRightUpper.setOnClickListener(new onButtonClick());
			mBtnRightUpper.setFocusable(false);

			mBtnLeftCenter = (Button) findViewById(R.id.plu_btn_ten_left_center);
			mBtnLeftCenter.setTextSize(mTextsize);
			mBtnLeftCenter.setOnClickListener(new onButtonClick());
			mBtnLeftCenter.setFocusable(false);

			mBtnMidCenter = (Button) findViewById(R.id.plu_btn_ten_mid_center);
			mBtnMidCenter.setTextSize(mTextsize);
			mBtnMidCenter.setOnClickListener(new onButtonClick());
			mBtnMidCenter.setFocusable(false);

			mBtnRightCenter = (Button) findViewById(R.id.plu_btn_ten_right_center);
			mBtnRightCenter.setTextSize(mTextsize);
			mBtnRightCenter.setOnClickListener(new onButtonClick());
			mBtnRightCenter.setFocusable(false);

			mBtnLeftLower = (Button) findViewById(R.id.plu_btn_ten_left_lower);
			mBtnLeftLower.setTextSize(mTextsize);
			if (mTenkey == 0) {
				mBtnLeftLower.setText("7");
			} else {
				mBtnLeftLower.setText("1");
			}
			mBtnLeftLower.setOnClickListener(new onButtonClick());
			mBtnLeftLower.setFocusable(false);

			mBtnMidLower = (Button) findViewById(R.id.plu_btn_ten_mid_lower);
			mBtnMidLower.setTextSize(mTextsize);
			if (mTenkey == 0) {
				mBtnMidLower.setText("8");
			} else {
				mBtnMidLower.setText("2");
			}
			mBtnMidLower.setOnClickListener(new onButtonClick());
			mBtnMidLower.setFocusable(false);

			mBtnRightLower = (Button) findViewById(R.id.plu_btn_ten_right_lower);
			mBtnRightLower.setTextSize(mTextsize);
			if (mTenkey == 0) {
				mBtnRightLower.setText("9");
			} else {
				mBtnRightLower.setText("3");
			}
			mBtnRightLower.setOnClickListener(new onButtonClick());
			mBtnRightLower.setFocusable(false);

			mBtnCl = (Button) findViewById(R.id.plu_btn_ten_cl);
			mBtnCl.setTextSize(mTextsize);
			mBtnCl.setOnClickListener(new onButtonClick());
			mBtnCl.setFocusable(false);

			mBtnBs = (Button) findViewById(R.id.plu_btn_ten_bs);
			mBtnBs.setTextSize(mTextsize);
			mBtnBs.setOnClickListener(new onButtonClick());
			mBtnBs.setFocusable(false);

			mBtnEnter = (Button) findViewById(R.id.plu_btn_enter);
			mBtnEnter.setTextSize(mTextsize);
			mBtnEnter.setOnClickListener(new onButtonClick());
			mBtnEnter.setFocusable(false);

			/* 確定ボタンは Default は無効に */
			EnterButtonEnabled(false);

			mBtnCancel = (Button) findViewById(R.id.plu_btn_cancel);
			mBtnCancel.setTextSize(mTextsize);
			mBtnCancel.setOnClickListener(new onButtonClick());
			mBtnCancel.setFocusable(false);

			/* フォーカスをPLUコード入力用フィールドに設定 */
			setViewFocus(mPlcdInput);

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 *　Function：onWindowFocusChanged()<BR>
	 * Description：商品名ビューの大きさをPLU＋売り単価ビューの大きさに合わせる<BR>
	 */
	@Override
	public void onWindowFocusChanged(
                                     boolean hasFocus
                                    ) {
		// Runs once layout is done and heights are known. The name block gets at least the price
		// row's height so the two columns line up.
		int iBatnHight = mLayBatn.getHeight();
		mLayShnm.setMinimumHeight(iBatnHight);
	}

	@Override
	protected void onDestroy() {
		// Frees the tone generator created together with the activity.
		mToneGenerator.release();
		super.onDestroy();
	}

	/**
	 * Function：onActivityResult()
	 * Description：バーコード 戻り値処理
	 */
	protected void onActivityResult(
                                    int requestCode
                                   ,int resultCode
                                   ,Intent intent
                                   ) {
		String retVal = "";
		/* バーコード戻り値処理開始 */
		super.onActivityResult(requestCode, resultCode, intent); 
		if (intent != null) {
			// Only RESULT_OK reads SCAN_RESULT and a cancel returns at once. Any other result code
			// leaves retVal empty, and SetMasterPlcd then rejects it by its length.
			if (resultCode == RESULT_OK) {
				retVal=intent.getStringExtra("SCAN_RESULT");				
			} else if (resultCode == RESULT_CANCELED) {
				return;				
			}
			if (retVal == null ) {
				return;				
			}
			try {
				// Whitespace around the scanned digits is trimmed before the code is normalized
				// and looked up.
				mPlcd = retVal.trim();
				SetMasterPlcd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/** 
	 * Function：onKeyDown()
	 * Description：onKeyDown メソッド ファンクションキー連携処理
	 */
	@Override
	public boolean onKeyDown(
                             int keyCode
                            ,KeyEvent event
                            ) {
		// Hardware digits are appended to mPlcd but do not update the PLU view, and ENTER looks up
		// whatever has been collected. For example, the keys 1 to 8 followed by ENTER give an
		// 8-digit code that SetMasterPlcd pads to 0000012345678. Every key, handled or not, is
		// still passed to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_0: { // TEN KEY 0
			mPlcd = mPlcd + "0";
			break;
		}
		case KeyEvent.KEYCODE_1: {     // TEN KEY 1
			mPlcd = mPlcd + "1";
			break;
		}
		case KeyEvent.KEYCODE_2: {    // TEN KEY 2
			mPlcd = mPlcd + "2";
			break;
		}
		case KeyEvent.KEYCODE_3: {    // TEN KEY 3
			mPlcd = mPlcd + "3";
			break;
		}
		case KeyEvent.KEYCODE_4: {    // TEN KEY 4
			mPlcd = mPlcd + "4";
			break;
		}
		case KeyEvent.KEYCODE_5: {    // TEN KEY 5
			mPlcd = mPlcd + "5";
			break;
		}
		case KeyEvent.KEYCODE_6: {    // TEN KEY 6
			mPlcd = mPlcd + "6";
			break;
		}
		case KeyEvent.KEYCODE_7: {    // TEN KEY 7
			mPlcd = mPlcd + "7";
			break;
		}
		case KeyEvent.KEYCODE_8: {    // TEN KEY 8
			mPlcd = mPlcd + "8";		
			break;
		}
		case KeyEvent.KEYCODE_9: {    // TEN KEY 9
			mPlcd = mPlcd + "9";		
			break;
		}
		case KeyEvent.KEYCODE_ENTER: { // TEN KEY ENTER
			SetMasterPlcd();
			break;
		  }
		default: {
			// 他キーは無効
			break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 
	 * Function： setViewFocus()
	 * Description：編集用フィールド用フォーカス設定
	 */
	private void setViewFocus(
			                  int intField
                             ) {
		// Highlights the chosen field and records it in mInputField. A value that is neither
		// constant changes no colours but is still stored, and the ten-key handlers then treat it
		// as the price field.
		switch (intField) {
		case mPlcdInput:
			/* PLUコード入力時 */
			mViewPlcd.setBackgroundColor(RposColor.C_FOCUS);
			mViewBatn.setBackgroundColor(RposColor.C_NONFOCUS);
			break;
		case mBatnInput:
			/* 売り単価入力時 */
			mViewPlcd.setBackgroundColor(RposColor.C_NONFOCUS);
			mViewBatn.setBackgroundColor(RposColor.C_FOCUS);
			break;
		}
		mInputField = intField;
	}

	/**
	 * Function： PlcdButtonEnabled()
	 * Description：PLUコード設定ボタン活性・非活性処理
	 */
	private void PlcdButtonEnabled(
                                   boolean flag
                                  ) {
		mBtnPlcd.setEnabled(flag);
	}

	/** 
	 * Function：SearchButtonEnabled()
	 * Description：検索ボタン活性・非活性処理
	 */
	private void SearchButtonEnabled(
                                     boolean flag
                                    ) {
		mBtnSearch.setEnabled(flag);
	}

	/** 
	 * Function：EnterButtonEnabled()
	 * Description：確定ボタン活性・非活性処理
	 */
	private void EnterButtonEnabled (boolean flag ) {
		mBtnEnter.setEnabled(flag);
	}

	/**
	 * Function： clearField()
	 * Description：画面編集用関数<BR>
	 */
	private void clearField(){
		// Resets everything tied to the previous product except the code and name views: the
		// price, all five slots, the blend number, the margin and the input focus. Clearing the
		// price also fires the margin watcher, which writes 0%.
		mViewBatn.setText("");
		for (int intCount = mSicd1; intCount <= mSicd5; intCount++) {
			mViewSicd[intCount].setText("");
			mViewGetn[intCount].setText("");
			mViewEnbatn[intCount].setText("");
		}

		/* 調合プルダウンの設定 */
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ad.add("1");
		mSpnCyogo.setAdapter(ad);
		mViewCyogoNo.setText("1");
		mViewNeiri.setText("0%");
		setViewFocus(mPlcdInput);
	}

	/** 
	 * Function： setShiire()
	 * Description：画面編集用関数
	 */
	private void setShiire(
			               ContentValues values
			              ,int slot
			              ,boolean chkFlag
                          ) {
		// Slot number n selects the server keys with suffix n; for example, slot 3 reads Sicd3,
		// Getn3 and Enbatn3. When chkFlag is false the slot is blanked. String.valueOf shows a
		// missing key as the text "null".
		if (chkFlag) {
			mViewSicd[slot].setText(String.valueOf(values.get("Sicd" + String.valueOf(slot))));
			mViewGetn[slot].setText(String.valueOf(values.get("Getn" + String.valueOf(slot))));
			mViewEnbatn[slot].setText(String.valueOf(values.get("Enbatn" + String.valueOf(slot))));
		} else {
			mViewSicd[slot].setText("");
			mViewGetn[slot].setText("");
			mViewEnbatn[slot].setText("");
		}
	}
	
	/* 特定キーを格納する変数を定義 */
	private List<String> mLookUpPrefix; 		/* 非単品PLU */
	/**
	 * Each list is matched against a fixed-length prefix of the padded code: 2 characters for
	 * mLookUpPrefix, 5 for the book and other-magazine lists, and 3 for the special list.
	 */
	private List<String> mBooksPrefix;  		/* 書籍雑誌 */
	private List<String> mEtcMagazinePrefix; 	/* その他雑誌 */
	private List<String> mSpecialPrefix; 		/* 特殊コード（13桁目にチェックデジットがないもの） */

	/* タッチパネル用定数 */
	private boolean mTouch;

	/** 
	 * Function：SetMasterPlcd()
	 * Description：マスター情報から入力されたPLUコードに関連した情報を取り込みます
	 */
	private void SetMasterPlcd() {
		try {
			/* 13桁になるよう先頭を0埋めします */
			int iCount = mPlcd.length();
			// Only lengths 8, 11, 12 and 13 are accepted, and they are left-padded with zeros to
			// 13; "12345678" becomes "0000012345678". Any other length, including empty, clears
			// mPlcd and returns without touching the screen or the buttons.
			switch (iCount) {
			case 8:
				mPlcd = "00000"+mPlcd;
				break;
			case 11:
				mPlcd = "00"+mPlcd;
				break;
			case 12:
				mPlcd = "0"+mPlcd;
				break;
			case 13:
				break;
			default:
				/* 正常なPLUコードではありません */
				mPlcd = "";
				return;
			}

			/* 非単品コードか判断します（PLU7桁目まで非単品用PLU と判断するものは、イレギュラー 非単品用） */
			if (mLookUpPrefix.contains(mPlcd.substring(0, 2))) {
				mPlcd = mPlcd.substring(0, 7)+"000000";
			}

			/* その他雑誌コードか判断します（PLU8桁目まで書籍用PLU と判断するものは、その他雑誌コード） */
			if (mEtcMagazinePrefix.contains(mPlcd.substring(0, 5))) {
				// A listed five-character prefix keeps the first 8 characters and zeros the last
				// 5.
				mPlcd = mPlcd.substring(0, 8)+"00000";
			}

			/* 書籍コードか判断します（PLU9桁目まで書籍用PLU と判断するものは、書籍コード） */
			if (mBooksPrefix.contains(mPlcd.substring(0, 5))) {
				// A listed five-character prefix keeps the first 9 characters and zeros the last
				// 4.
				mPlcd = mPlcd.substring(0, 9)+"0000";
			}

			/* 3桁始まりのコードをチェック */
			if (mSpecialPrefix.contains(mPlcd.substring(0, 3))) {
				// A listed three-character prefix keeps the length at 13 but forces the first
				// character to "0".
				mPlcd = "0" + mPlcd.substring(1, 13);
			}
			
			/* PLUコードを表示 */
			mViewPlcd.setText(mPlcd);
			
			/* 確定ボタン連携 */
			PlcdButtonEnabled(false);
			// The code to send is read back from the view because mPlcd is cleared next. Hardware
			// digits typed while the request runs therefore start a new code.
			String strPlcd = String.valueOf(mViewPlcd.getText());
			/* 画面クリア */
			mPlcd = "";
			mViewShnm.setText("");
			// Old product data is wiped before the reply arrives, so a failed lookup leaves an
			// empty form.
			clearField();
			/* プログレスバーの開始 */
			mProgress = new SyseCompo.myProgressDialog(this
					                                  ,getResources().getString(R.string.test_progress)
					                                  ,false
					                                  );
			mProgress.show();
			/* ＨＴＴＰエラー設定 */
			LinkedList lis = new LinkedList();
			ContentValues val = new ContentValues();
			val.put("UserHttpError", "false");
			lis.add(val);
			/* SELECT パラメータ PLUコード格納 */
			LinkedList sVal = new LinkedList();
			ContentValues val2 = new ContentValues();
			val2.put("Value", strPlcd);
			sVal.add(val2);
			val2 = new ContentValues();
			val2.put("Value", mGUID);
			sVal.add(val2); /* 末尾必ずGUIDを追加 */
			SeRequestParameter parm = new SeRequestParameter();
			parm.setServer(mAddress);
			parm.setUriStr(mUri);
			parm.setPort(mPort);
			parm.setSelectMethod("getMasterByPlcd");
			parm.setSelectValues(sVal);
			mHandlerMaster = new catchHandlerMaster();
			mRunnableD = new SeSelectRequest(this
					                        ,mHandlerMaster
					                        ,parm
					                        );
			// The select runs on a new thread and posts its result to mHandlerMaster.
			mThread = new Thread(mRunnableD);
			mThread.start();
			mFlagPlcd = false;
		} catch (Exception e) {
			// If anything before the thread starts throws, the PLU button is enabled again so
			// another lookup can be tried.
			PlcdButtonEnabled(true);
			e.printStackTrace();
		}
	}

	/** 
	 * Function：setResultList()
	 * Description：リスト結果セット処理<BR>
	 */
	private void setResultList(
                               LinkedList li
                              ) {
		// LinkedListからString[]に変換
		String[] strLList = (String[]) li.toArray(new String[] {});
		// ArrayAdapterを生成.引数は、(context,android標準レイアウト)
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this
				                                               ,android.R.layout.simple_list_item_1
				                                               ,strLList
				                                               );
		// リストビューにアダプタをセット
		mListData.setAdapter(adapter);
	}

	/** 
	 * Function：setError()
	 * Description：エラーメッセージ表示処理<BR>
	 */
	private void setError(
                          String msg
                         ) {
		// Shows a one-button error box with the server's message text. No listeners are passed, so
		// closing it changes no state.
		new SyseCompo.MsgBox(this
                            ,getResources().getString(R.string.error_diarog_title)
                            ,msg
                            ,getResources().getString(R.string.error_diarog_btn_conf)
                            ,""
                            ,null
                            ,null
                            );
	}
	
	/** 
	 * Function：plcdResultFocusSet()
	 * Description：PLCDの情報取得結果フォーカスセット用関数<BR>
	 */
	private void plcdResultFocusSet(
			                        boolean flg
                                   ) {
		// Success moves ten-key input to the price and enables Enter; failure returns input to the
		// PLU field with Enter off. Either way the PLU button is enabled again, which ends the
		// lock set in SetMasterPlcd.
		if (flg) {
			setViewFocus(mBatnInput);
			EnterButtonEnabled(true);
		} else {
			setViewFocus(mPlcdInput);
			EnterButtonEnabled(false);
		}
		PlcdButtonEnabled(true);
	}

	/** 
	 * Function：catchHandlerI
	 * Description：登録結果受け取り
	 */
	private class catchHandlerI extends Handler {
		/**
		 * Handles the putPludata reply on the UI thread.
		 */
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@Override
		public void handleMessage(
				                  Message msg
                                 ) {
			// flg becomes the Enter state in finally. It is false after a successful registration,
			// so Enter stays off until the next lookup, and true after a fault reply or transport
			// failure so the user can retry.
			boolean flg = true;
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					// 通信成功時は、この中を通過
					this.data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);
					// A null payload returns early, but finally still dismisses the progress
					// dialog and enables Enter, because flg is still true.
					if (data == null) {
						return;
					}
					// SeRPC.isFault chooses between success and an error reply. With several rows
					// carrying Message, the last one is shown.
					if (!SeRPC.isFault(data)) {
						// clearField leaves the PLU view and mNowPlcd unchanged, so the same
						// product can be looked up again from the code already on screen.
						clearField();
						flg = false;
					} else {
						String oMsg = "";
						/* エラーメッセージ処理　*/
						for (ContentValues oVal : this.data) {
							if (oVal.containsKey("Message")) {
								oMsg = String.valueOf(oVal.get("Message"));
							}
						}
						setError(oMsg);
						flg = true;
					}
				} else {
					// 通信失敗時は、この中を通過
					Toast.makeText(Act_plu.this, "失敗しました", Toast.LENGTH_SHORT)
							.show();
					flg = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// プログレスバーの終了
				mProgress.dismiss();
				mThread = null;
				/* ボタン連携*/
				EnterButtonEnabled(flg);
			}
		}
	}

	/** 
	 * Function：catchHandlerList()
	 * Description：リスト情報表示処理
	 */
	private class catchHandlerList extends Handler {
		/**
		 * Turns a class or name search reply into drawer rows plus the parallel code and name
		 * arrays that onListClick reads.
		 */
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					/* 通信成功時は、この中を通過 */
					this.data = (LinkedList<ContentValues>)msg.getData().getSerializable(mBundleData);
					if (data == null) {
						return;
					}
					if (!SeRPC.isFault(data)) {
						// The locals mPlcd and mShnm shadow the fields of the same name; the field
						// mPlcd is not changed by a search.
						LinkedList mResultList = new LinkedList();
						String mPlcd = "";
						String mShnm = "";
						StringBuffer sBuf;
						int iCount = 0;
						for (ContentValues mVal : this.data) {
							// A row that carries "count" creates both arrays with that many
							// entries before its own columns are read. If more usable rows arrive
							// than count, storing one throws, and the catch below drops the rest
							// of the reply.
							if (mVal.get("count") != null) {
								int rowCount = (Integer) mVal.get("count");
								mListPlcdData = new String[rowCount];
								mListShnmData = new String[rowCount];
							}
							ContentValues mTmp = new ContentValues();
							// Every column in mColList is copied, with absent columns stored as
							// "", so each row resets both mPlcd and mShnm.
							for (String colName : mColList) {
								String tmpVal;
								if (mVal.containsKey(colName)) {
									tmpVal = String.valueOf(mVal.get(colName));
								} else {
									tmpVal = "";
								}
								mTmp.put(colName, tmpVal);
							}
							sBuf = new StringBuffer();
							for (String colName : mColList) {
								if (colName == "Plcd") {
									mPlcd = (String) mTmp.get(colName);
								}
								if (colName == "Shnm") {
									mShnm = (String) mTmp.get(colName);
								}
								// A separator goes only between columns: a newline before Shnm and
								// a space before any other later column, which gives two-line
								// items showing the code over the name.
								if (sBuf.length() > 0) {
									if (colName.equals("Shnm")) {
										sBuf.append("\n");
									} else {
										sBuf.append(" ");
									}
								}
								String tmpVal = (String) mTmp.get(colName);
								sBuf.append(tmpVal);
							}
							// Only rows that have both a code and a name are shown, and iCount
							// keeps the arrays aligned with list positions. For rows (count), (A,
							// x), (B, empty), the single list item at position 0 is A.
							if (sBuf.length() > 0 && !mPlcd.equals("") && !mShnm.equals("")) {
								mListPlcdData[iCount] = mPlcd;
								mListShnmData[iCount] = mShnm;
								iCount++;
								mResultList.add(sBuf.toString());
							}
						}
						setResultList(mResultList);
					} else {
						String oMsg = "";
						// エラーメッセージ処理
						for (ContentValues oVal : this.data) {
							if (oVal.containsKey("Message")) {
								oMsg = String.valueOf(oVal.get("Message"));
							}
	                    }
						setError(oMsg);
					}
				} else {
					// 通信失敗時は、この中を通過
					Toast.makeText(Act_plu.this, "失敗しました", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				/* プログレスバーの終了*/
				mProgress.dismiss();
				mThread = null;
				/* ボタン連携 */
				SearchButtonEnabled(true);
			}
		}
	}

	/** 
	 * Function：catchHandlerMaster()
	 * Description：PLCD情報取り込み処理
	 */
	@SuppressWarnings("unchecked")
	private class catchHandlerMaster extends Handler {
		/**
		 * Fills the form from a getMasterByPlcd reply.
		 */
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		@Override
		public void handleMessage(Message msg) {
			// Records whether any row carried Plcd; after finally it decides between the
			// price-entry focus and the unregistered-code box.
			boolean flg = false;
			try {
				if (msg.getData().getBoolean(mBundleResult)) {
					/* 通信成功時は、この中を通過 */
					this.data = (LinkedList<ContentValues>)msg.getData().getSerializable(mBundleData);
					if (data != null) {
						if (!SeRPC.isFault(data)) {
							for (ContentValues row : this.data) {
								// Each row with Plcd overwrites the form, so when several rows
								// match, the last one is shown.
								if (row.get("Plcd") != null) {
									// 仕入れプルダウンの設定
									ArrayAdapter<String> ad = new ArrayAdapter<String>(Act_plu.this, android.R.layout.simple_spinner_item);
									ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									// 確認用変数
									boolean chkFlag = false;
									int[] chkNo = new int[5];
									int intCount = 0;
									mViewShnm.setText(String.valueOf(row.get("Shnm")));
									for (int i = 1; i <= 5; i++) {
										// A supplier code of "00000" marks an empty slot. Filled
										// slots are shown, and their numbers are added to the
										// spinner in ascending order and recorded in chkNo. A row
										// without a SicdN key throws here and lands in the outer
										// catch.
										if (!row.get("Sicd" + String.valueOf(i)).toString().equals("00000")) {
											chkFlag = true;
										} else {
											chkFlag = false;
										}
										setShiire(row, i, chkFlag);
										if (chkFlag) {
											ad.add(String.valueOf(i));
											chkNo[intCount] = i;
											intCount++;
										}
									}
									// Suppresses the selection event that the new adapter
									// triggers, which would otherwise copy a slot price over the
									// server's Batn.
									mSpnStop = true;
									mSpnCyogo.setAdapter(ad);
									try {
										// Cano is a slot number, mapped to a spinner position
										// through chkNo. With slots 1, 3 and 4 filled, the items
										// are "1", "3", "4" and Cano 4 selects position 2. A Cano
										// that is not a filled slot selects position 0 while the
										// label still shows Cano. A parse error also falls back to
										// position 0.
										if (row.get("Cano") != null){
											int intCano = row.getAsInteger("Cano");
											int intCno = 0;
											for (int i = 0;i < intCount;i++) {
												if (chkNo[i] == intCano) {
													intCno = i;
												}
											}
											mViewCyogoNo.setText(String.valueOf(intCano));
											mSpnCyogo.setSelection(intCno);
										}
									} catch (Exception e) {
										mSpnCyogo.setSelection(0);
									}
									// Setting the price fires the margin watcher with the cost of
									// the slot currently selected.
									mViewBatn.setText(String.valueOf(row.get("Batn")));
								    // Saving the confirmed code lets Enter check later that the
								    // screen still shows it.
								    mNowPlcd = String.valueOf(row.get("Plcd"));							    
									flg = true;
								}
							}
						} else {
							String oMsg = "";
							// エラーメッセージ処理
							for (ContentValues oVal : this.data) {
								if (oVal.containsKey("Message")) {
									oMsg = String.valueOf(oVal.get("Message"));
								}
							}
							setError(oMsg);
						}
					}
				} else {
					// 通信失敗時は、この中を通過
					Toast.makeText(Act_plu.this, "失敗しました", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// プログレスバーの終了
				mProgress.dismiss();
				// The progress dialog closes before any follow-up box is shown.
				mThread = null;
			}
			try {
				// Any outcome without a row carrying Plcd leaves flg false and ends in the
				// unregistered-code box: a fault reply, a transport failure, null data or an
				// exception. Its OK or cancel returns focus to the PLU field.
				if (!flg) {
					/* 情報を取得できなかった場合は、メッセージボックス表示しフォーカスをPLCDに戻す */
					new SyseCompo.MsgBox(Act_plu.this
                                        ,"未登録のコードです"
                                        ,"入力されたPLUコードは登録されていません。"
                                        ,"OK"
                                        ,null
                                        ,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												plcdResultFocusSet(false);
											}
										}
                                        ,new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												plcdResultFocusSet(false);
											}
										}
                                        );
				} else {
					/* 情報を取得できた場合は、フォーカスを売り単価入力領域に移動する */
					plcdResultFocusSet(flg);
				}
			} catch (Exception e) {
				// If the box cannot be built, the focus is reset to the PLU field directly.
				plcdResultFocusSet(false);
				e.printStackTrace();
			}		
		}
	}

	/** 
	 * Function：onMsgBoxClick()
	 * Description：メッセージボックス OnClickListener
	 */
	private class onMsgBoxClick implements DialogInterface.OnClickListener {
		/**
		 * Used by Enter's validation and confirmation boxes. Enter was disabled when pressed and
		 * is enabled again when the box is acknowledged.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			/* エンターボタン連携 */
			EnterButtonEnabled(true);
		}
	}

	/**
	 * Function::onMsgBoxCancel()
	 * Description：android 標準のメッセージボックスをキャンセルが押されたとみなします
	 */
	private class onMsgBoxCancel implements DialogInterface.OnCancelListener {
		/**
		 * The cancel path, such as the back key, restores Enter in the same way.
		 */
		@Override
		//android 標準のメッセージボックスをキャンセルが押されたとみなします
		public void onCancel(DialogInterface dialog) {
			/* エンターボタン連携 */
			EnterButtonEnabled(true);
		}
	}

	/** 
	 * Function：onViewEdit()
	 * Description：商品名・売り単価ビュー関係 タッチ処理<BR>
	 */
	private class onViewEdit implements View.OnTouchListener {
		/**
		 * Runs on every touch event, not only on taps, so focus moves as soon as the finger goes
		 * down. Returning false leaves the event to the view's own handling.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.plu_view_plcd:
				/* 入力フォーカスPLCDに設定 */
				setViewFocus(mPlcdInput);
				break;
			case R.id.plu_view_batn:
				/* 入力フォーカス売り単価に設定 */
				setViewFocus(mBatnInput);
				break;
			}
			/* タッチパネル */
			if (mTouch) {
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);	
			}			
			return false;
		}
	}

	// リスト中身データ
	/** PLUコード */
	private String[] mListPlcdData;
	/** 商品名 */
	private String[] mListShnmData;
	
	/* TextWatcher */
	/** 値入計算用 */
	private class onEditChanged implements TextWatcher {
		/**
		 * The margin is (price − cost) / price × 100, using the cost of the slot selected in the
		 * spinner. A price of 200 with a cost of 150 gives 25.00%, and a cost above the price
		 * gives a negative value.
		 */
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(
                                      CharSequence s
                                     ,int start
                                     ,int count
                                     ,int after
                                     ) {
		}

		@Override
		public void onTextChanged(
                                  CharSequence s
                                 ,int start
                                 ,int before
                                 ,int count
                                 ) {
			try {
				// 売単価が未入力または0の場合、値入を0にする
				if (mViewBatn.getText().toString().equals("")
						|| mViewBatn.getText().toString().equals("0")) {
					mViewNeiri.setText("0%");
				} else {
					double batn = Double.parseDouble(String.valueOf(mViewBatn.getText()));
					double neiri;
					/* 0除算を防ぐため、0の場合は値入を0にする */
					if (batn == 0) {
						neiri = 0;
					} else {
						// The selected item string is the slot number and indexes mViewGetn
						// directly.
						int iCano = Integer.parseInt((String) mSpnCyogo.getSelectedItem());
						double getn = Double.parseDouble(String.valueOf(mViewGetn[iCano].getText()));
						neiri = ((batn - getn) / batn) * 100;
					}
					mViewNeiri.setText(String.format("%.2f", neiri) + "%");
				}
			} catch (Exception e) {
				// A price or cost that is not numeric throws here and leaves the previous margin
				// on screen.
				e.getMessage();
			}
		}
	}

	/** 
	 * Function：onViewPlcdLongClick()
	 * Description：プリコードビュー用ロングクリックリスナ<BR>
	 */
	private class onViewPlcdLongClick implements View.OnLongClickListener {

		Intent intent = null;
		
			@Override
			public boolean onLongClick(View v) {
				//アクティビティの呼び出し
				try {
					intent = new Intent();
					// Asks the scanner for EAN-8, EAN-13 and UPC-A formats only.
					intent = new Intent(mScanActivityClass);
					//読み取りタイプの設定
					intent.putExtra("SCAN_FORMATS", "EAN_8,EAN_13,UPC_A");
					startActivityForResult(intent, ACTIVITY_CREATE); 
				} catch (Exception e) {
					e.printStackTrace();					
					// If no activity handles the action, startActivityForResult throws and a toast
					// is shown instead.
					Toast.makeText(getApplicationContext(),R.string.error_code_30, Toast.LENGTH_SHORT).show();
				}
				// Returning false lets the view carry on with its normal long-press handling.
				return false;
			}
	}

	/** 
	 * Function： onSpinnerSelected()
	 * Description：調合番号プルダウンリスナ
	 */
	private class onSpinnerSelected implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(
                                   AdapterView<?> adapterV
                                  ,View mView
                                   ,int position
                                  ,long id
                                  ) {
			Spinner spinner = (Spinner) adapterV;
			// The item text is the slot number. When the user picks a slot, that slot's registered
			// price replaces the price, so choosing "3" copies mViewEnbatn[3].
			int iNCno = Integer.parseInt((String) spinner.getSelectedItem());
			if (!mSpnStop) { // Spinnerを動かしたときのみ反応
				// 選択された調合NOの登録売り単価を売り単価に入れる
				mViewBatn.setText(mViewEnbatn[iNCno].getText());
			} else {
				// Consumes exactly one selection made by code, then lets later user picks through.
				mSpnStop = false;
			}
		}

		@Override
		public void onNothingSelected(
                                      AdapterView<?> arg0
                                     ) {
		}
	}

	/** 
	 * Function： onListClick()
	 * Description：データリスト OnItemClickListener<BR>
	 */
	private class onListClick implements AdapterView.OnItemClickListener {		
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(
                                AdapterView<?> parent
                               ,View view
                               ,int position
                               ,long id
                               ) {
			// position indexes the arrays that catchHandlerList filled in list order.
			// SetMasterPlcd then normalizes the code and clears the name view again before the
			// lookup refills it.
			mPlcd = mListPlcdData[position];		
			mViewPlcd.setText(mListPlcdData[position]);
			mViewShnm.setText(mListShnmData[position]);
			// PLUコード検索処理へ
			SetMasterPlcd();
			// ドロワーを閉じる
			mDrawer.close();
		}
	}
	
	/** 
	 * Function： onRadioButtonClick()
	 * Description：検索条件ラジオボタン OnClickListener<BR>
	 */
	private class onRadioButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The two search inputs share one spot. Only the one matching the checked radio is
			// visible, and Search reads whichever radio is checked.
			mRgr.check(view.getId());
			switch(view.getId()) {
				case R.id.plu_rad_clcd:			// クラスコード
					mViewClcd.setVisibility(View.VISIBLE);
					mViewShnm2.setVisibility(View.INVISIBLE);
					break;
				case R.id.plu_rad_shnm2:		// 商品名
					mViewClcd.setVisibility(View.INVISIBLE);
					mViewShnm2.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/** 
	 * Function： onTenKeyCancel()
	 * Description：10キーダイアログキャンセルボタン OnCancelListener
	 */
	public class onTenKeyCancel implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Resets the dialog guard when the ten-key dialog is dismissed by cancel.
			mFlagDialogOpen = false;
		}
	}
	
	/** 
	 * Function：onButtonClick()
	 * Description：ボタンOnClickListener
	 */
	public class onButtonClick implements View.OnClickListener {

		Intent intent = null;

		@Override
		public void onClick(View v) {
			// The first switch only gives feedback. For ordinary buttons it also casts the view to
			// Button for the ten-key branch; a view outside the three listed ids that is not a
			// Button fails the cast, is logged, and the click is ignored.
			Button mButton = null;
			try {
				switch (v.getId()) {
				case R.id.plu_spn_cyogo:
				case R.id.plu_view_clcd:
				case R.id.plu_view_shnm2:
					if (mTouch) {
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
					}
					break;
				default:
					if (mTouch) {
						SyseUtils.vibrate(Act_plu.this, 100);
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
						mButton = (Button) v;
					} else {
						mButton = (Button) v;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			switch (v.getId()) {
			case R.id.plu_btn_cancel: {
				// Closes the screen without saving anything.
				finish();
				break;
			}
			case R.id.plu_btn_plcd: { // PLUコードの設定
				// The PLU button uses the code shown on screen, built with the ten-key, not the
				// hardware-key buffer.
				mPlcd = String.valueOf(mViewPlcd.getText());
				SetMasterPlcd();
				break;
			}
			case R.id.plu_btn_search: {
				try {
					// 検索ボタンを無効にする
					SearchButtonEnabled(false);
					String sendStr = "";
					String sendFunc = "";
					// The checked radio chooses the server method and its argument. A name is
					// wrapped in % on both sides, so "tea" is sent as "%tea%", while an empty
					// input stays "".
					if (mRadClcd.isChecked()) {
						// クラスコードが選択された状態の場合は、クラスコード取得
						sendStr = String.valueOf(mViewClcd.getText());
						sendFunc = "getPluListByClass";
					}
					if (mRadShnm2.isChecked()) {
						// 商品名入力が選択された場合は、商品名入力に命令を変更
						sendStr = mViewShnm2.getText().length() == 0 ? "" : "%"+mViewShnm2.getText()+"%";
						sendFunc = "getPluListByName";
					}
					// An empty condition shows a message instead of a request, and Search is
					// enabled again only when that box closes.
					if (sendStr.equals("")) {
						// 検索条件が未入力の場合は、メッセージボックス表示
						new SyseCompo.MsgBox(Act_plu.this
                                            ,"検索条件が未入力です"
                                            ,"検索条件が未入力です。空白で検索はできません。"
                                            ,"OK"
                                            ,null
                                            ,new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													SearchButtonEnabled(true);
												}
											}
                                            ,new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(DialogInterface dialog) {
													SearchButtonEnabled(true);
												}
											}
                                            );
					} else {
						/* プログレスバーの開始 */
						mProgress = new SyseCompo.myProgressDialog(Act_plu.this
                                                                  ,getResources().getString(R.string.test_progress)
                                                                  ,false
                                                                  );
						mProgress.show();
						/* ＨＴＴＰエラー設定 */
						LinkedList lis = new LinkedList();
						ContentValues val = new ContentValues();
						val.put("UserHttpError", "false");
						lis.add(val);
						/* SELECT クラス名や商品名入力値 設定*/
						LinkedList sVal = new LinkedList();
						ContentValues val2 = new ContentValues();
						val2.put("Value", sendStr);
						sVal.add(val2);
						val2 = new ContentValues();
						val2.put("Value", mGUID);
						sVal.add(val2); // 末尾必ずGUID追加
						SeRequestParameter parm = new SeRequestParameter();
						parm.setServer(mAddress);
						parm.setUriStr(mUri);
						parm.setPort(mPort);
						parm.setSelectMethod(sendFunc);
						parm.setSelectValues(sVal);
						mHandlerList = new catchHandlerList();
						// The search runs on a new thread and its reply goes to catchHandlerList.
						mRunnableD = new SeSelectRequest(Act_plu.this
								                        ,mHandlerList
								                        ,parm
								                        );
						mThread = new Thread(mRunnableD);
						mThread.start();
					}
				} catch (Exception e) {
					SearchButtonEnabled(true);
					e.printStackTrace();
				}
				break;
			}
			case R.id.plu_btn_enter: { // 確定
				// 登録ボタンを無効化
				EnterButtonEnabled(false);
				try {
					// mViewPlcdの値と確定時のPLUコードが異なる場合はメッセージ表示
					if (!mViewPlcd.getText().toString().equals(mNowPlcd)) {
						new SyseCompo.MsgBox(Act_plu.this
				                            ,"未確定のコードです"
				                            ,"入力されているPLUコードと確定時のPLUコードが違います。再度確定ボタンを押して確定してから内容を登録してください。"
				                            ,"OK"
				                            ,null
				                            ,new onMsgBoxClick()
				                            ,new onMsgBoxCancel()
				                            );
					} else {
						if (mViewBatn.getText().toString().equals("")) {
							// 売単価未入力時の処理
							new SyseCompo.MsgBox(Act_plu.this
		                                        ,"売単価が未入力です"
		                                        ,"売単価が未入力です。売単価を入力してから登録してください。"
		                                        ,"OK"
		                                        ,null
		                                        ,new onMsgBoxClick()
		                                        ,new onMsgBoxCancel()
		                                        );
						} else {
							// 0入力時の処理
							if (Integer.parseInt(String.valueOf(mViewBatn.getText())) == 0) {
								new SyseCompo.MsgBox(Act_plu.this
				                                    ,"売単価が0です"
				                                    ,"売単価が0です。1以上の数値を入力してから登録してください。"
				                                    ,"OK"
				                                    ,null
				                                    ,new onMsgBoxClick()
				                                    ,new onMsgBoxCancel()
				                                    );
							} else {
								// The price is written into the selected slot before the
								// confirmation appears, and it stays there if the user cancels.
								int ino = Integer.parseInt((String) mSpnCyogo.getSelectedItem());
								mViewEnbatn[ino].setText(mViewBatn.getText());
								new SyseCompo.MsgBox(Act_plu.this
				                                    ,"登録確認"
				                                    ,"登録しますか？"
				                                    ,"はい"
				                                    ,"ｷｬﾝｾﾙ"
				                                    ,new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															switch (which) {
															case DialogInterface.BUTTON_POSITIVE:
																/* プログレスバーの開始 */
																String sPlcd = mNowPlcd;
																String sBatn = String.valueOf(mViewBatn.getText());
																String sEnbatn1 = String.valueOf(mViewEnbatn[1].getText());
																String sEnbatn2 = String.valueOf(mViewEnbatn[2].getText());
																String sEnbatn3 = String.valueOf(mViewEnbatn[3].getText());
																String sEnbatn4 = String.valueOf(mViewEnbatn[4].getText());
																String sEnbatn5 = String.valueOf(mViewEnbatn[5].getText());
																String sCano = String.valueOf(mSpnCyogo.getSelectedItem());
																mProgress = new SyseCompo.myProgressDialog(Act_plu.this
																		, getResources().getString(R.string.test_progress)
																		,false
																		);
																mProgress.show();
																/* ＨＴＴＰエラー設定 */
																LinkedList lis = new LinkedList();
																ContentValues val = new ContentValues();
																val.put("UserHttpError", "false");
																lis.add(val);
																/* INSERT値の設定 */
																LinkedList uVal = new LinkedList();
																ContentValues val2 = new ContentValues();
																val2.put("Plcd", sPlcd);
																val2.put("Batn", sBatn);
																val2.put("Enbatn1", sEnbatn1);
																val2.put("Enbatn2", sEnbatn2);
																val2.put("Enbatn3", sEnbatn3);
																val2.put("Enbatn4", sEnbatn4);
																val2.put("Enbatn5", sEnbatn5);
																val2.put("Cano", sCano);
																uVal.add(val2);
																/* 権限チェックアプリID */
																LinkedList uVal2 = new LinkedList();
																ContentValues val3 = new ContentValues();
																val3.put("Value", mGUID);
																uVal2.add(val3);
																SeRequestParameter parm = new SeRequestParameter();
																parm.setServer(mAddress);
																parm.setUriStr(mUri);
																parm.setPort(mPort);
																parm.setUpdateMethod("putPludata");
																parm.setUpdateAttributes(lis);
																parm.setUpdateValues(uVal2);
																parm.setUpdateDatas(uVal);
																mHandlerU = new catchHandlerI();
																mRunnableD = new SeUpdateRequest(Act_plu.this
																		                        ,mHandlerU
																		                        ,parm
																		                        );
																mThread = new Thread(mRunnableD);
																mThread.start();
																break;
				
															default:
																/* 登録ボタン等Enabled化 */
																EnterButtonEnabled(true);
																break;
															}
														}
													}
				                                    ,new onMsgBoxCancel()
				                                    );
							}
						}
					}
				} catch (Exception e) {
					// エンターボタン連動
					EnterButtonEnabled(true);
				}
				break;
			}
			case R.id.plu_btn_ten_bs: {
				try {
					String sText = "";
					// mPlcdInput means the PLU field and any other value edits the price.
					// Backspace on an empty field does nothing.
					if (mInputField == mPlcdInput) {
						sText = mViewPlcd.getText().toString();
					} else {
						sText = mViewBatn.getText().toString();
					}
					if (sText.length() > 0) {
						sText = sText.substring(0, sText.length() - 1);
						if (mInputField == mPlcdInput) {
							mViewPlcd.setText(sText);
						} else {
							mViewBatn.setText(sText);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.plu_btn_ten_cl: {
				try {
					// CL empties whichever field has focus; emptying the price also makes the
					// margin watcher show 0%.
					if (mInputField == mPlcdInput) {
						mViewPlcd.setText("");
					} else {
						mViewBatn.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// 調合プルダウンメニュー
			case R.id.plu_spn_cyogo: {
				// A click on the spinner clears a suppression flag that is still set.
				if (mSpnStop) {
					mSpnStop = false;
				}
				break;
			}
			// クラスコード設定
			case R.id.plu_view_clcd: {
				try {
					// The dialog allows up to mClcdDigit digits and uses the same ten-key layout
					// and text size as the screen.
					mClcdTenKey = new SyseCompo.tenkeyInputBox(Act_plu.this
							                                  ,mClcdDigit
							                                  ,mTenkey
                                                              ,"クラスコード"
                                                              ,"クラスコードを入力してください"
                                                              ,""
                                                              ,"確定"
                                                              ,"ｷｬﾝｾﾙ"
                                                              ,mTextsize
                                                              ,new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		switch (which) {
																		case DialogInterface.BUTTON_POSITIVE:
																			// Only the positive button copies the digits; cancel
																			// just resets the dialog guard.
																			mViewClcd.setText(mClcdTenKey.getText());
																			break;
																		}
																	}
																}
                                                              ,new onTenKeyCancel()
                                                              );
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// 商品名入力
			case R.id.plu_view_shnm2: {
				try {
					// A second tap while the name dialog is open is ignored.
					if (mFlagDialogOpen) {
						break;
					}
					mFlagDialogOpen = true;
					// 商品名入力ダイアログレイアウト
					LayoutInflater factory = LayoutInflater.from(Act_plu.this);
					final View fView = factory.inflate(R.layout.act_shnm_dialog,
							null);
					// 商品名入力ダイアログテキスト
					final EditText shnmEdit = (EditText) fView
							.findViewById(R.id.shnmdialog_edit);
					shnmEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					shnmEdit
							.setTextSize(mTextsize);
					// 商品名ビュー
					shnmEdit.setText(mViewShnm2.getText());
					// ソフトキーボードを表示
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Asks for the soft keyboard so the name can be typed at once.
					imm.showSoftInput(shnmEdit, 0);
					final TextView shnmView = (TextView) fView
							.findViewById(R.id.shnmdialog_view1);
					shnmView.setTextSize(mTextsize);
					new AlertDialog.Builder(Act_plu.this).setTitle(
							"商品名入力").setView(fView).setPositiveButton(
							"確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// The name is stored as typed; Search adds the % wrapping
									// later.
									mViewShnm2.setText(shnmEdit.getText()
											.toString());
									mFlagDialogOpen = false;
								}
							}).setNegativeButton("ｷｬﾝｾﾙ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									mFlagDialogOpen = false;
								}
							}).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									mFlagDialogOpen = false;
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// 10キー入力ボタン
			default: {
				try {
					// The digit is the button's label, so the swapped ten-key layouts need no
					// separate mapping, and "." is never appended to the code.
					final String sClick = (String) mButton.getText();
					if (mInputField == mPlcdInput) {
						String sText = String.valueOf(mViewPlcd.getText());
						String sCheck = "0";
						if (sClick.toString().equals(".")) {
							sCheck = "1";
						}
						// The code field stops at 13 characters, the longest length SetMasterPlcd
						// accepts; once 13 digits are shown, further digits are ignored.
						if (sText.length() < 13 && sCheck == "0") {
							// 最大13桁MAXまで入力許可（通常のPLUは1桁目が”0”、例外も存在する）
							mViewPlcd.setText(sText + sClick);
						}
					} else {
						// 最大値を指定して売り単価を編集
						String sText = String.valueOf(mViewBatn.getText());
						// Price edits go through SyseUtils.TenKeyNumber, with 9999999.0 passed as
						// the ceiling.
						String sNumber = SyseUtils.TenKeyNumber(sText,
								sClick, 9999999.0, 0, false);
						mViewBatn.setText(sNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}
	}
}
