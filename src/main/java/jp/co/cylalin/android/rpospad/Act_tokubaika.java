/*
 * An Activity for changing one entry's unit price and end date. It fills its fields from intent
 * extras, takes the new price from an on-screen ten-key pad, takes the end date from a date
 * picker, and recalculates the markup rate on every price change. On OK it checks the input
 * against the start date, today and the plan's own start and end dates. After the user confirms,
 * it sends a putTokubaidata request on a worker thread through SeUpdateRequest. catchHandlerI
 * handles the reply on the UI thread, either returning the new price and end date to the caller or
 * showing the server's fault message. mCashDate carries the chosen end date between the picker,
 * the validation and the result.
 */
package jp.co.cylalin.android.rpospad;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import jp.co.cylalin.android.rpospad.common.RposColor;
import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SeRPC;
import jp.co.cylalin.android.rpospad.common.SeRequestParameter;
import jp.co.cylalin.android.rpospad.common.SeUpdateRequest;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo;

/**
 * Reads GUID, TACD, Tbcd, Tbnm, Plcd, Shnm, Stymd, Enymd, Tbbatn, Getn, Batn, Tbstymd and Tbenymd
 * through SyseUtils.getIntentString. Stymd, Tbstymd and Tbenymd are later parsed with
 * Long.parseLong, so they must be digit-only yyyyMMdd strings for OK to work.
 */
public class Act_tokubaika extends Activity {
	/**
	 * The generator is created once with the activity and reused for every key beep.
	 */
	private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
	// プリファレンス
	private int mTextsize;
	/**
	 * When this is 0 the pad's top row reads 1-2-3 and its bottom row 7-8-9; any other value swaps
	 * those two rows.
	 */
	private int mTenkey;
	/**
	 * Address, URI and port are copied into the SeRequestParameter each time an update is sent.
	 */
	private String mAddress;
	private String mUri;
	private int mPort;
	/**
	 * When true, presses beep and, except on the end-date field, also vibrate.
	 */
	private boolean mTouch;

	// Layout
	private LinearLayout mTenkeyLayout = null;

	// Button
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
	private Button mBtnEnter = null;
	private Button mBtnCancel = null;

	private TextView mViewTitle = null;		// タイトル
	private TextView mViewTbcdTitle = null;	// 特売コード
	private TextView mViewTbcd = null;		// 特売コード

	private TextView mViewTbnmTitle = null;	// 特売名
	private TextView mViewTbnm = null;		// 特売名

	private TextView mViewPlcdTitle = null;	// 会計
	private TextView mViewPlcd = null;		// 会計

	private TextView mViewShnmTitle = null;	// 商品名
	private TextView mViewShnm = null;		// 商品名

	private TextView mViewStymdTitle = null;// 開始年月日
	private TextView mViewStymd = null;		// 開始年月日

	private TextView mViewEnymdTitle = null;// 終了年月日
	private TextView mViewEnymd = null;		// 終了年月日

	private TextView mViewTbbatnTitle = null;// 変更単価
	private TextView mViewBatnTitle = null;	// 変更前単価
	private TextView mViewBatn = null;		// 登録単価
	private TextView mViewTbbatn = null;	// 変更単価

	private TextView mViewGetnTitle = null;	// 原単価
	private TextView mViewGetn = null;		// 原単価

	private TextView mViewNeiriTitle = null;// 値入率
	private TextView mViewNeiri = null;		// 値入率



	private DatePickerDialog.OnDateSetListener mEnymdDateSet = null;
    private DatePickerDialog datePickerDialog;
    /**
     * Starts as the passed-in Enymd and is replaced by each picked date. The validation and the
     * returned Enymd both read it as yyyyMMdd, so it is the value that counts, not the displayed
     * text.
     */
    private Date mCashDate;				// 終了年月日

	/**
	 * Set just before the picker opens, and cleared both by onDateSet and by the dismiss listener.
	 */
	private boolean mFlagDialogOpen = false;	// DatePickerDialog開状態のフラグ　false：開いていない、true：開いている
	// 処理用スレッド
    private SyseCompo.myProgressDialog mProgress;
    /**
     * Holds the worker running the update; catchHandlerI clears it once the reply has been
     * handled.
     */
    private Thread mThread = null;
    private Runnable mRunnableD = null;
    private Handler mHandlerList = null;
    private Handler mHandlerMaster = null;
    private Handler mHandlerSinm = null;
    /**
     * A new handler is created on the UI thread for each send, so the reply is processed on that
     * thread.
     */
    private Handler mHandlerU = null;

    // Intent的なString
    private String mStymd = "";	// 開始年月日
    /**
     * Together with mTbenymd, this sets the inclusive window that the chosen end date must fall
     * within.
     */
    private String mTbstymd = "";	// 特売開始年月日(企画)
    private String mTbenymd = "";	// 特売終了年月日(企画)
    private String mGUID = "";		// GUID(ログイン時に発番)
    private String mTacd = "";		// 端末コード(ログイン時に発番)

	/**
	 * Keys of the reply Bundle: a boolean success flag and the serialized list of ContentValues
	 * rows.
	 */
	private static final String mBundleResult = "result";
	private static final String mBundleData = "data";


    // 内部クラス ***********************************
    // ダイアログ(ＯＫボタン)
    private class onMsgBoxClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which){
			// OK was disabled before this box was shown, so closing the box with its button makes
			// it usable again.
			EnterButtonEnabled(true);
		}
	}
	// ダイアログ(ダイアログ以外タッチ)
	private class onMsgBoxCancel implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Touching outside the box counts as dismissing it and likewise re-enables OK.
			EnterButtonEnabled(true);
		}
	}
	// ダイアログ(ダイアログクローズ時)
	private class onDialogDismiss implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clearing the flag here also covers closing the picker without choosing a date, so a
			// later tap can open it again.
			mFlagDialogOpen = false;
		}
	}
	// DatePickerDialog
	private class onDatePickerDialog implements DatePickerDialog.OnDateSetListener {
		/**
		 * The view that receives the picked date as formatted text.
		 */
		private TextView TargetView = null;
		private int TargetIndex = 0;

		public onDatePickerDialog(TextView value, int index) {
			TargetView = value;
			TargetIndex = index;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker reports the month zero-based (January is 0), and the value is passed to
			// the helper as received.
			Date wDate = SyseUtils.fromDatePickerDialogDate(year, monthOfYear, dayOfMonth);
			// Stored before formatting so that validation and the result use the picked Date
			// rather than the display string.
			mCashDate = wDate;
			String sDate = SyseUtils.convDateSqlFormat(wDate, "yyyy年MM月dd日(E)");

			TargetView.setText(sDate);
			mFlagDialogOpen = false;
		}
	}

	// 特売変更
	private class catchHandlerI extends Handler {
        private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

        @Override
        public void handleMessage(Message msg) {
        	try {
	            // A false flag means the request itself failed. Only a toast is shown and the
	            // inputs stay as they are, ready for another try.
	            if (msg.getData().getBoolean(mBundleResult)) {
	                this.data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);
	                if (this.data != null) {
	                	// On success the screen closes with the result; a fault reply keeps the
	                	// screen open and shows the message.
	                	if (!SeRPC.isFault(this.data)) {
	                		// 正常終了：画面を閉じて結果を返す
	    	    			finishTokubaika();
	    	    		} else {
	    	    			// Faultが発生
	    	    			String fmsg = "";
	    	    			// If several rows carry a Message, the last one is shown; if none
	    	    			// does, the message is empty.
	    	    			for (ContentValues wcv : this.data) {
	    	                    if (wcv.containsKey("Message")) {
	    	                    	fmsg = String.valueOf(wcv.get("Message"));
	    	                    }
	    	                }
	    	    			setError(fmsg);
	    	    		}
	                }
	            } else {
	                Toast t = Toast.makeText(Act_tokubaika.this, "失敗しました", Toast.LENGTH_SHORT);
	                t.show();
	            }
        	} catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		// Runs on every outcome, including exceptions, so the progress dialog is dismissed
        		// and OK is re-enabled.
        		mProgress.dismiss();
                mThread = null;
                // コミットボタン活性
                EnterButtonEnabled(true);
        	}
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_tokubaika);

		try {

			// Preferences are read only here, so a change takes effect only when the screen is
			// created again.
			mTextsize = RposPreference.Textsize(Act_tokubaika.this);
			mTenkey = RposPreference.Tenkey(Act_tokubaika.this);
			mAddress = RposPreference.Address(Act_tokubaika.this);
			mUri = RposPreference.Uri(Act_tokubaika.this);
			mPort = RposPreference.Port(Act_tokubaika.this);
			mTouch = RposPreference.Touch(Act_tokubaika.this);

			// 画面各項目の設定
			// 10keyレイアウト設定
			mTenkeyLayout = (LinearLayout) findViewById(R.id.tokubaika_lay_ten);
			ViewGroup.LayoutParams lpw = mTenkeyLayout.getLayoutParams();
			switch(mTextsize){		// テーブルの高さをセット
			case 16:
				lpw.height = 380;
			case 24:
				lpw.height = 350;
			case 32:
				lpw.height = 300;
			case 48:
				lpw.height = 300;
			default:
			}
			// Whatever the switch assigned, the pad is then stretched to fill its parent.
			lpw.height = ViewGroup.LayoutParams.FILL_PARENT;
			mTenkeyLayout.setLayoutParams(lpw);

			// mGUID is later sent as the only Value row of the update request.
			mGUID = SyseUtils.getIntentString(this, savedInstanceState, "GUID");
			mTacd = SyseUtils.getIntentString(this, savedInstanceState, "TACD");
			// The raw yyyyMMdd string is kept for the numeric start-date check on OK.
			mStymd = SyseUtils.getIntentString(this, savedInstanceState, "Stymd");

			mTbstymd = SyseUtils.getIntentString(this, savedInstanceState, "Tbstymd");	// 特売開始年月日(企画)
			mTbenymd = SyseUtils.getIntentString(this, savedInstanceState, "Tbenymd");	// 特売終了年月日(企画)

			mViewTitle = (TextView) findViewById(R.id.tokubaika_view_title);
			mViewTitle.setBackgroundColor(RposColor.C_TITLE);

			mViewTbcdTitle = (TextView) findViewById(R.id.tokubaika_view_tbcd_title);
			mViewTbcdTitle.setTextSize(mTextsize);
			mViewTbcdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewTbcd = (TextView) findViewById(R.id.tokubaika_view_tbcd);
			mViewTbcd.setTextSize(mTextsize);
			mViewTbcd.setText(SyseUtils.getIntentString(this, savedInstanceState, "Tbcd"));
			mViewTbcd.setBackgroundColor(RposColor.C_VIEW);

			mViewTbnmTitle = (TextView) findViewById(R.id.tokubaika_view_tbnm_title);
			mViewTbnmTitle.setTextSize(mTextsize);
			mViewTbnmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewTbnm = (TextView) findViewById(R.id.tokubaika_view_tbnm);
			mViewTbnm.setTextSize(mTextsize);
			mViewTbnm.setText(SyseUtils.getIntentString(this, savedInstanceState, "Tbnm"));
			mViewTbnm.setBackgroundColor(RposColor.C_VIEW);

			mViewPlcdTitle = (TextView) findViewById(R.id.tokubaika_view_plcd_title);
			mViewPlcdTitle.setTextSize(mTextsize);
			mViewPlcdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewPlcd = (TextView) findViewById(R.id.tokubaika_view_plcd);
			mViewPlcd.setTextSize(mTextsize);
			mViewPlcd.setText(SyseUtils.getIntentString(this, savedInstanceState, "Plcd"));
			mViewPlcd.setBackgroundColor(RposColor.C_VIEW);

			mViewShnmTitle = (TextView) findViewById(R.id.tokubaika_view_shnm_title);
			mViewShnmTitle.setTextSize(mTextsize);
			mViewShnmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewShnm = (TextView) findViewById(R.id.tokubaika_view_shnm);
			mViewShnm.setTextSize(mTextsize);
			mViewShnm.setText(SyseUtils.getIntentString(this, savedInstanceState, "Shnm"));
			mViewShnm.setBackgroundColor(RposColor.C_VIEW);

			// 開始年月日セット
			Date tmpSdDate = SyseUtils.convDateSqlFormat(SyseUtils.getIntentString(this, savedInstanceState, "Stymd"));
			Date tmpEdDate = SyseUtils.convDateSqlFormat(SyseUtils.getIntentString(this, savedInstanceState, "Enymd"));

			String tmpSdDateStr = SyseUtils.convDateSqlFormat(tmpSdDate, "yyyy年MM月dd日(E)");
			String tmpEdDateStr = SyseUtils.convDateSqlFormat(tmpEdDate, "yyyy年MM月dd日(E)");

			mViewStymdTitle = (TextView) findViewById(R.id.tokubaika_view_stymd_title);
			mViewStymdTitle.setTextSize(mTextsize);
			mViewStymdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewStymd = (TextView) findViewById(R.id.tokubaika_view_stymd);
			mViewStymd.setTextSize(mTextsize);
			mViewStymd.setText(tmpSdDateStr);
			mViewStymd.setBackgroundColor(RposColor.C_VIEW);

			// 終了年月日セット
			mViewEnymdTitle = (TextView) findViewById(R.id.tokubaika_view_enymd_title);
			mViewEnymdTitle.setTextSize(mTextsize);
			mViewEnymdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewEnymd = (TextView) findViewById(R.id.tokubaika_view_enymd);
			mViewEnymd.setTextSize(mTextsize);
			mViewEnymd.setText(tmpEdDateStr);
			// Taps on the end-date field go through the same onButtonClick as the buttons, which
			// opens the picker.
			mViewEnymd.setOnClickListener(new onButtonClick());
			mViewEnymd.setBackgroundColor(RposColor.C_EDIT);
			// Seeded here so that OK validates and returns the passed-in end date even if the
			// picker is never opened.
			mCashDate = tmpEdDate;

			//クリック時の処理
	        mEnymdDateSet = new onDatePickerDialog(mViewEnymd,0);

		    mViewTbbatnTitle = (TextView) findViewById(R.id.tokubaika_view_tbbatn_title);
			mViewTbbatnTitle.setTextSize(mTextsize);
			mViewTbbatnTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewTbbatn = (TextView) findViewById(R.id.tokubaika_view_tbbatn);
			mViewTbbatn.setTextSize(mTextsize);
			mViewTbbatn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Tbbatn"));
			// The price is the field the pad types into, and this colour marks it.
			mViewTbbatn.setBackgroundColor(RposColor.C_FOCUS);
			// Every change to the price, whether from a digit, CL or BS, recalculates the markup
			// rate.
			mViewTbbatn.addTextChangedListener(new onEditChanged());

			mViewGetnTitle = (TextView) findViewById(R.id.tokubaika_view_getn_title);
			mViewGetnTitle.setTextSize(mTextsize);
			mViewGetnTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewGetn = (TextView) findViewById(R.id.tokubaika_view_getn);
			mViewGetn.setTextSize(mTextsize);
			mViewGetn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Getn"));
			mViewGetn.setBackgroundColor(RposColor.C_VIEW);

			mViewBatnTitle = (TextView) findViewById(R.id.tokubaika_view_batn_title);
			mViewBatnTitle.setTextSize(mTextsize);
			mViewBatnTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewBatn = (TextView) findViewById(R.id.tokubaika_view_batn);
			mViewBatn.setTextSize(mTextsize);
			mViewBatn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Batn"));
			mViewBatn.setBackgroundColor(RposColor.C_VIEW);

			mViewNeiriTitle = (TextView) findViewById(R.id.tokubaika_view_neiri_title);
			mViewNeiriTitle.setTextSize(mTextsize);
			mViewNeiriTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewNeiri = (TextView) findViewById(R.id.tokubaika_view_neiri);
			mViewNeiri.setTextSize(mTextsize);
			// Its text is filled by procNeiri at the end of onCreate and on each later price
			// change.
			mViewNeiri.setBackgroundColor(RposColor.C_TITLE);

			// ボタン類設定
			mBtnEnter = (Button) findViewById(R.id.tokubaika_btn_enter);
			mBtnEnter.setTextSize(mTextsize);
			mBtnEnter.setOnClickListener(new onButtonClick());
			mBtnCancel = (Button) findViewById(R.id.tokubaika_btn_return);
			mBtnCancel.setTextSize(mTextsize);
			mBtnCancel.setOnClickListener(new onButtonClick());
			mBtn0 = (Button) findViewById(R.id.tokubaika_btn_ten_0);
			mBtn0.setTextSize(mTextsize);
			mBtn0.setOnClickListener(new onButtonClick());
			// Pad keys cannot take focus, so tapping them leaves focus where it was.
			mBtn0.setFocusable(false);

			mBtnLeftUpper = (Button) findViewById(R.id.tokubaika_btn_ten_left_upper);
			mBtnLeftUpper.setTextSize(mTextsize);
			// The top row's labels depend on mTenkey. The centre row is given no text here and
			// keeps its layout labels.
			if(mTenkey == 0){
				mBtnLeftUpper.setText("1");
			}else{
				mBtnLeftUpper.setText("7");
			}
			mBtnLeftUpper.setOnClickListener(new onButtonClick());
			mBtnLeftUpper.setFocusable(false);

			mBtnMidUpper = (Button) findViewById(R.id.tokubaika_btn_ten_mid_upper);
			mBtnMidUpper.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnMidUpper.setText("2");
			}else{
				mBtnMidUpper.setText("8");
			}
			mBtnMidUpper.setOnClickListener(new onButtonClick());
			mBtnMidUpper.setFocusable(false);

			mBtnRightUpper = (Button) findViewById(R.id.tokubaika_btn_ten_right_upper);
			mBtnRightUpper.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnRightUpper.setText("3");
			}else{
				mBtnRightUpper.setText("9");
			}
			mBtnRightUpper.setOnClickListener(new onButtonClick());
			mBtnRightUpper.setFocusable(false);

			mBtnLeftCenter = (Button) findViewById(R.id.tokubaika_btn_ten_left_center);
			mBtnLeftCenter.setTextSize(mTextsize);
			mBtnLeftCenter.setOnClickListener(new onButtonClick());
			mBtnLeftCenter.setFocusable(false);

			mBtnMidCenter = (Button) findViewById(R.id.tokubaika_btn_ten_mid_center);
			mBtnMidCenter.setTextSize(mTextsize);
			mBtnMidCenter.setOnClickListener(new onButtonClick());
			mBtnMidCenter.setFocusable(false);

			mBtnRightCenter = (Button) findViewById(R.id.tokubaika_btn_ten_right_center);
			mBtnRightCenter.setTextSize(mTextsize);
			mBtnRightCenter.setOnClickListener(new onButtonClick());
			mBtnRightCenter.setFocusable(false);

			mBtnLeftLower = (Button) findViewById(R.id.tokubaika_btn_ten_left_lower);
			mBtnLeftLower.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnLeftLower.setText("7");
			}else{
				mBtnLeftLower.setText("1");
			}
			mBtnLeftLower.setOnClickListener(new onButtonClick());
			mBtnLeftLower.setFocusable(false);

			mBtnMidLower = (Button) findViewById(R.id.tokubaika_btn_ten_mid_lower);
			mBtnMidLower.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnMidLower.setText("8");
			}else{
				mBtnMidLower.setText("2");
			}
			mBtnMidLower.setOnClickListener(new onButtonClick());
			mBtnMidLower.setFocusable(false);

			mBtnRightLower = (Button) findViewById(R.id.tokubaika_btn_ten_right_lower);
			mBtnRightLower.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnRightLower.setText("9");
			}else{
				mBtnRightLower.setText("3");
			}
			mBtnRightLower.setOnClickListener(new onButtonClick());
			mBtnRightLower.setFocusable(false);

			mBtnCl = (Button) findViewById(R.id.tokubaika_btn_ten_cl);
			mBtnCl.setTextSize(mTextsize);
			mBtnCl.setOnClickListener(new onButtonClick());
			mBtnCl.setFocusable(false);

			mBtnBs = (Button) findViewById(R.id.tokubaika_btn_ten_bs);
			mBtnBs.setTextSize(mTextsize);
			mBtnBs.setOnClickListener(new onButtonClick());
			mBtnBs.setFocusable(false);

			mFlagDialogOpen = false;

		    // Runs once so the rate matches the passed-in price before any edit.
		    procNeiri();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the tone generator created with the activity.
		mToneGenerator.release();
		super.onDestroy();
	}

	/**
	 * ＯＫボタン活性処理
	 */
	private void EnterButtonEnabled(boolean flag){
		mBtnEnter.setEnabled(flag);
	}

	/**
	 * エラーメッセージ表示
	 */
	private void setError(String value) {
		// The box gets only a confirm label and no click or cancel listener, so closing it does
		// not touch OK; catchHandlerI's finally block has already re-enabled it.
		SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,
				this.getResources().getString(R.string.error_diarog_title),
				value,
				this.getResources().getString(R.string.error_diarog_btn_conf), "",
				null, null
		);
	}
	/**
	 * 復帰処理
	 */
	private void finishTokubaika() {
		// 復帰処理
		Intent intent = new Intent();
		// Result "0" marks an overwrite; the cancel button uses "1" instead.
		intent.putExtra("Result", "0");	// 処理区分（＝上書き）
		intent.putExtra("Tbbatn", String.valueOf(mViewTbbatn.getText()));	// 変更後単価

		// The end date is returned as yyyyMMdd, taken from mCashDate.
		intent.putExtra("Enymd", SyseUtils.convDateSqlFormat(mCashDate, "yyyyMMdd"));	// 終了年月日

		Act_tokubaika.this.setResult(Activity.RESULT_OK, intent);
		Act_tokubaika.this.finish();
	}

	/**
	* 値入率処理
	*/
	private void procNeiri(){
		try {
			// An empty price or exactly "0" skips the calculation and shows 0%, avoiding division
			// by a zero price.
			if(!mViewTbbatn.getText().toString().equals("") && !mViewTbbatn.getText().toString().equals("0")){
				double Iri = Double.parseDouble(String.valueOf(mViewTbbatn.getText()));
				// The rate is (price minus cost) divided by price, times 100. For example, price
				// 120 and cost 90 give 30 / 120 * 100 = 25.0, shown as "25.00%".
				double Neiriritu = (Iri - Double.parseDouble(String.valueOf(mViewGetn.getText()))) / Iri * 100;

	            // Formats to two decimal places using the default locale.
	            String Wnum = String.format("%.2f", Neiriritu);
	            mViewNeiri.setText(Wnum + "%");
			}else{
				mViewNeiri.setText("0%");
			}
		} catch (Exception e) {
			// If either field is not numeric, parsing throws and the previous rate text stays on
			// screen.
			e.getMessage();
		}
	}

	public class onButtonClick implements View.OnClickListener {
		/**
		 * Used only by the cancel branch.
		 */
		Intent intent = null;

		@Override
		public void onClick(View v) {
			Button btn = null;
	        Calendar ca = Calendar.getInstance();

	        // 1.バイブレーション処理
			switch (v.getId()) {
				// The first switch handles only feedback: OK and return vibrate and beep, the date
				// field only beeps.
				case R.id.tokubaika_btn_enter:
				case R.id.tokubaika_btn_return:
					// タッチ音
					if(mTouch){

						// バイブレーション
						SyseUtils.vibrate(Act_tokubaika.this, 100);

						// タッチ音
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
					}
					break;
				case R.id.tokubaika_view_enymd:
					if(mTouch){
						// タッチ音
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
					}
					break;
				// Any other id is treated as a pad key. The cast relies on every other view using
				// this listener being a Button.
				default:
					if(mTouch){

						// バイブレーション
						SyseUtils.vibrate(Act_tokubaika.this, 100);
						// タッチ音
						mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
					}

			        btn=(Button) v;
					break;
			}
			
			// The second switch performs the action for the pressed view.
			switch (v.getId()) {
			case R.id.tokubaika_btn_ten_0://「0」
			case R.id.tokubaika_btn_ten_left_upper://「1」/「7」
			case R.id.tokubaika_btn_ten_mid_upper://「2」/「8」
			case R.id.tokubaika_btn_ten_right_upper://「3」/「9」
			case R.id.tokubaika_btn_ten_left_center://「4」
			case R.id.tokubaika_btn_ten_mid_center://「5」
			case R.id.tokubaika_btn_ten_right_center://「6」
			case R.id.tokubaika_btn_ten_left_lower://「7」/「1」
			case R.id.tokubaika_btn_ten_mid_lower://「8」/「2」
			case R.id.tokubaika_btn_ten_right_lower://「9」/「3」
				try{

					// The digit comes from the key's label, not its id, so the rows swapped by
					// mTenkey need no mapping here. The helper's result replaces the whole field
					// text.
					mViewTbbatn.setText(SyseUtils.TenKeyNumber(String.valueOf(mViewTbbatn.getText()), (String) btn.getText(), 999999.0, 0, false));

				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.tokubaika_btn_ten_cl:
				try{
					mViewTbbatn.setText("");
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.tokubaika_btn_ten_bs:
				try{
					String orign = mViewTbbatn.getText().toString();
					// Backspace on an empty field does nothing.
					if (orign.length() > 0) {
						String dest = orign.substring(0, orign.length() - 1);
						mViewTbbatn.setText(dest);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			// ＯＫ
			case R.id.tokubaika_btn_enter:
				// OK is disabled first so a double tap cannot start two requests. It is re-enabled
				// by the validation boxes' listeners, by the confirm dialog's other button or a
				// cancel, by the catch below, or by catchHandlerI after the reply.
				EnterButtonEnabled(false);

				try {

					// Checks run in order: empty price, zero price, end date before the start
					// date, before today, before the plan start, after the plan end. The first
					// failure shows its message and stops.
					if(mViewTbbatn.getText().toString().equals("")){
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"変更単価が未入力です", "変更単価が未入力です。変更単価を入力してから登録してください。" ,"OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
						break;
					} else if(Integer.parseInt(String.valueOf(mViewTbbatn.getText())) == 0){
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"変更単価が0です", "変更単価が0です。1以上の数値を入力してから登録してください。", "OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
						break;
					} else if(Long.parseLong(SyseUtils.convDateSqlFormat(mCashDate, "yyyyMMdd")) < Long.parseLong(mStymd)){
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"終了年月日が不正です", "終了年月日が開始年月日より前です。開始年月日以降の日付を入力してから登録してください。", "OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
						break;
					} else if(Long.parseLong(SyseUtils.convDateSqlFormat(mCashDate, "yyyyMMdd")) < Long.parseLong(SyseUtils.convDateSqlFormat(Calendar.getInstance(new Locale("ja", "JP", "JP")).getTime(), "yyyyMMdd"))){
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"終了年月日が不正です", "終了年月日が現在日付より前です。現在日付以降の日付を入力してから登録してください。", "OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
						break;
					} else if(Long.parseLong(SyseUtils.convDateSqlFormat(mCashDate, "yyyyMMdd")) < Long.parseLong(mTbstymd)){
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"終了年月日が不正です", "終了年月日が企画の開始年月日"+SyseUtils.convDateSqlFormat(SyseUtils.convDateSqlFormat(mTbstymd), "yyyy年MM月dd日")+"より前です。企画の開始年月日意向の日付を入力してから登録してください。", "OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
						break;
					} else if(Long.parseLong(SyseUtils.convDateSqlFormat(mCashDate, "yyyyMMdd")) > Long.parseLong(mTbenymd)){
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"終了年月日が不正です", "終了年月日が企画の終了年月日"+SyseUtils.convDateSqlFormat(SyseUtils.convDateSqlFormat(mTbenymd), "yyyy年MM月dd日")+"より後です。企画の終了年月日以前の日付を入力してから登録してください。", "OK", null, new onMsgBoxClick(), new onMsgBoxCancel());
						break;
					} else {
						//登録確認
						SyseCompo.MsgBox msg = new SyseCompo.MsgBox(Act_tokubaika.this,"登録確認", "登録しますか？", "はい", "ｷｬﾝｾﾙ", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Yesボタンが押されたときのみ処理
								if(which ==DialogInterface.BUTTON_POSITIVE ){
									String mWk_Tbcd = String.valueOf(mViewTbcd.getText());				// 特売コード(明細)
									String mWk_Plcd = String.valueOf(mViewPlcd.getText());				// プランコード
									String mWk_Tbbatn = String.valueOf(mViewTbbatn.getText());			// 変更単価
									String mWk_Enymd = SyseUtils.convDateSqlFormat(mCashDate, "yyyyMMdd");	// 終了年月日

									// 処理開始
									mProgress = new SyseCompo.myProgressDialog(Act_tokubaika.this, getResources().getString(R.string.test_progress), false);
							        // プログレスダイアログ起動
							        mProgress.show();

									// Attributes
						        	LinkedList<ContentValues> tAttributes = new LinkedList<ContentValues>();
									// The request carries three lists: one attribute row, one data
									// row holding the entry's keys, end date and price, and one
									// value row holding the GUID.
									ContentValues tACV = new ContentValues();
									tACV.put("UserHttpError", "false");
									tAttributes.add(tACV);

									// Data
						        	LinkedList<ContentValues> tDatas = new LinkedList<ContentValues>();
									ContentValues tDCV = new ContentValues();
									tDCV.put("Tbcd", mWk_Tbcd);
						    		tDCV.put("Plcd", mWk_Plcd);
						    		tDCV.put("Enymd", mWk_Enymd);
						    		tDCV.put("Enhhmm", "235900");	// 終了時間は対象日の最終にしておく
						    		tDCV.put("Tbbatn", mWk_Tbbatn);
						    		tDCV.put("Nirt", "0");
									tDatas.add(tDCV);

									LinkedList<ContentValues> tValues = new LinkedList<ContentValues>();
									ContentValues tVCV = new ContentValues();
									tVCV.put("Value", mGUID);		// GUID(一意)
				        	    	tValues.add(tVCV);

				        	    	SeRequestParameter param = new SeRequestParameter();
				        			param.setServer(mAddress);
				        			param.setUriStr(mUri);
				        			param.setPort(mPort);
				        			param.setUpdateMethod("putTokubaidata");
				        			param.setUpdateAttributes(tAttributes);
				        			param.setUpdateValues(tValues);
				        			param.setUpdateDatas(tDatas);

									// 特売変更 ＞＞＞ 以降catchHandlerIの処理にて実施
				        			mHandlerU = new catchHandlerI();
									// SeUpdateRequest runs on mThread and posts its result to
									// mHandlerU. Because that handler was made on the UI thread,
									// catchHandlerI can update views directly.
									mRunnableD = new SeUpdateRequest(Act_tokubaika.this, mHandlerU, param);
									mThread = new Thread(mRunnableD);
						            mThread.start();
	        						// ＜＜＜ catchHandlerI()
								}else{
									// ＯＫボタン活性
									EnterButtonEnabled(true);
						            return;
								}
							}
						}, new onMsgBoxCancel());
				        // Returns here rather than breaking, so OK stays disabled until the dialog
				        // is answered.
				        return;
					}
				} catch (Exception e) {
					EnterButtonEnabled(true);
				}
				break;

			// 取消
			case R.id.tokubaika_btn_return:
				// Cancel also returns RESULT_OK; the caller tells it apart by Result "1".
				intent = new Intent();
				Act_tokubaika.this.setResult(Activity.RESULT_OK, intent);
				intent.putExtra("Result", "1");		// 処理区分（＝キャンセル）
				Act_tokubaika.this.finish();
				break;
			// 終了年月日ボタン押下
			case R.id.tokubaika_view_enymd:
				try {
					// Ignores taps while a picker is already showing.
					if(mFlagDialogOpen){
						return;
					}
					// DatePickerDialogを開いた
					// 処理中にもう一度呼び出された時用
					mFlagDialogOpen = true;

					// ＳＥＴされている日付から取得
					ca.setTime(mCashDate);
					// The picker opens on the current end date. Calendar.MONTH is zero-based, the
					// same as DatePickerDialog expects.
					int mYear = ca.get(Calendar.YEAR);
					int mMonth = ca.get(Calendar.MONTH);
					int mDay = ca.get(Calendar.DAY_OF_MONTH);
					datePickerDialog = new DatePickerDialog(Act_tokubaika.this, mEnymdDateSet, mYear, mMonth, mDay);
					// ＤＰ閉じた検知
		        	datePickerDialog.setOnDismissListener(new onDialogDismiss());
					datePickerDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	// 変更単価テキスト変更イベント
	private class onEditChanged implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		/**
		 * Fires on every change, including setText from the pad, CL and BS, so the rate stays
		 * current.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 値入率計算
			procNeiri();
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
