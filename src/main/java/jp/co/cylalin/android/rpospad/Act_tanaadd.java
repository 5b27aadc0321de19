/*
 * Keypad screen that adds an amount to a previous count. The previous count arrives under key
 * "Zen", the user builds the added amount in mViewAdd with the on-screen keys, and a TextWatcher
 * on mViewAdd works out the new total (previous plus added) after every change. Digit and dot keys
 * pass through SyseUtils.TenKeyNumber, while the sign, backspace and clear keys edit the text
 * directly. Enter returns the total as extra "New" with "Result" "0", and cancel returns "Result"
 * "1"; both use RESULT_OK, so the caller tells them apart by the Result extra.
 */
package jp.co.cylalin.android.rpospad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.cylalin.android.rpospad.common.RposColor;
import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo;

///
///棚数追加電卓画面
///
public class Act_tanaadd extends Activity {
	
	// ワーク変数定義
	private   int     mTextsize;		// 文字サイズ
	/**
	 * With 0, the top row reads 1-2-3 and the bottom row 7-8-9; any other value swaps those two
	 * rows. The middle row gets no label here.
	 */
	private   int     mTenkey;			// テンキー配置
	private   boolean mTouch;			// タッチ音
	/**
	 * Built with the instance on the system stream at full volume, used by every key press and
	 * released in onDestroy.
	 */
	private   ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
	private   TextView  mViewTitle = null;
	private   TextView  mViewZentitle = null;
	private   TextView  mViewZen = null;
	private   TextView  mViewAddtitle = null;
	private   TextView  mViewNewtitle = null;
	private   TextView  mViewNew = null;
	/**
	 * Holds the added amount as typed; the watcher reads it together with mViewZen and writes the
	 * result to mViewNew, which is the text that Enter returns.
	 */
	private   TextView  mViewAdd = null;
	private   Button    mBtnLeftUpper = null;
	private   Button    mBtnMidUpper = null;
	private   Button    mBtnRightUpper = null;
	private   Button    mBtnLeftCenter = null;
	private   Button    mBtnMidCenter = null;
	private   Button    mBtnRightCenter = null;
	private   Button    mBtnLeftLower = null;
	private   Button    mBtnMidLower = null;
	private   Button    mBtnRightLower = null;
	private   Button    mBtnCl = null;
	private   Button    mBtn0 = null;
	private   Button    mBtnAlt = null;
	private   Button    mBtnBs = null;
	private   Button    mBtnDot = null;
	private   Button    mBtnEnter = null;
	private   Button    mBtnCancel = null;

	// アプリの起動時に呼び出される
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面呼び出し
		setContentView(R.layout.act_tanaadd);

		// An exception anywhere below is printed and every later setup step is skipped, so the
		// views after it stay unconfigured.
		try
		{
			// preferenceからパラメータ取得
			mTextsize	   = RposPreference.Textsize(this);
			mTenkey		   = RposPreference.Tenkey(this);
			mTouch		   = RposPreference.Touch(this);

			// タイトルバー
			mViewTitle = (TextView) findViewById(R.id.tanaadd_view_title);
			mViewTitle.setBackgroundColor(RposColor.C_TITLE);

			// 前回数量
			mViewZentitle = (TextView) findViewById(R.id.tanaadd_view_zentitle);
			mViewZentitle.setTextSize(mTextsize);
			mViewZentitle.setBackgroundColor(RposColor.C_TITLE);

			mViewZen = (TextView) findViewById(R.id.tanaadd_view_zen);
			mViewZen.setTextSize(mTextsize);
 			mViewZen.setText(SyseUtils.getIntentString(this, savedInstanceState, "Zen"));
			mViewZen.setBackgroundColor(RposColor.C_YELLOW);

			// 追加数量
			mViewAddtitle = (TextView) findViewById(R.id.tanaadd_view_addtitle);
			mViewAddtitle.setTextSize(mTextsize);
			mViewAddtitle.setBackgroundColor(RposColor.C_TITLE);

			mViewAdd = (TextView) findViewById(R.id.tanaadd_view_add);
			mViewAdd.setTextSize(mTextsize);
		    // Set to "0" before the watcher is attached and before mViewNew is looked up, so this
		    // assignment triggers no recalculation; the starting total is copied from the previous
		    // count further down.
		    mViewAdd.setText("0");
			mViewAdd.addTextChangedListener(new onEditChanged());
			mViewAdd.setBackgroundColor(RposColor.C_FOCUS);

			// 最新数量
			mViewNewtitle = (TextView) findViewById(R.id.tanaadd_view_newtitle);
			mViewNewtitle.setTextSize(mTextsize);
			mViewNewtitle.setBackgroundColor(RposColor.C_TITLE);

			mViewNew = (TextView) findViewById(R.id.tanaadd_view_new);
			mViewNew.setTextSize(mTextsize);
			mViewNew.setBackgroundColor(RposColor.C_RED);
			// The starting total is the previous count exactly as shown, with no parsing. If "Zen"
			// is empty, mViewNew starts empty and Enter refuses to register until the added amount
			// changes.
			mViewNew.setText(String.valueOf(mViewZen.getText()));

			// テンキー配置: ０
			mBtn0 = (Button) findViewById(R.id.tanaadd_btn_ten_0);
			mBtn0.setTextSize(mTextsize);
			mBtn0.setOnClickListener(new onButtonClick());
			mBtn0.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 左上
			mBtnLeftUpper = (Button) findViewById(R.id.tanaadd_btn_ten_left_upper);
			mBtnLeftUpper.setTextSize(mTextsize);
			// Example: with mTenkey 0 the top-left key reads "1" and the bottom-left key reads
			// "7"; with any other value they read "7" and "1". Clicks send the label, not the
			// position, so onClick needs no change for either arrangement.
			if(mTenkey == 0){
				mBtnLeftUpper.setText("1");
			}else{
				mBtnLeftUpper.setText("7");
			}
			mBtnLeftUpper.setOnClickListener(new onButtonClick());
			mBtnLeftUpper.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 中央上
			mBtnMidUpper = (Button) findViewById(R.id.tanaadd_btn_ten_mid_upper);
			mBtnMidUpper.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnMidUpper.setText("2");
			}else{
				mBtnMidUpper.setText("8");
			}
			mBtnMidUpper.setOnClickListener(new onButtonClick());
			mBtnMidUpper.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 右上
			mBtnRightUpper = (Button) findViewById(R.id.tanaadd_btn_ten_right_upper);
			mBtnRightUpper.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnRightUpper.setText("3");
			}else{
				mBtnRightUpper.setText("9");
			}
			mBtnRightUpper.setOnClickListener(new onButtonClick());
			mBtnRightUpper.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 左中
			mBtnLeftCenter = (Button) findViewById(R.id.tanaadd_btn_ten_left_center);
			// The middle-row keys get no label here, so they read the same in both arrangements.
			mBtnLeftCenter.setTextSize(mTextsize);
			mBtnLeftCenter.setOnClickListener(new onButtonClick());
			mBtnLeftCenter.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 中央中
			mBtnMidCenter = (Button) findViewById(R.id.tanaadd_btn_ten_mid_center);
			mBtnMidCenter.setTextSize(mTextsize);
			mBtnMidCenter.setOnClickListener(new onButtonClick());
			mBtnMidCenter.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 右中
			mBtnRightCenter = (Button) findViewById(R.id.tanaadd_btn_ten_right_center);
			mBtnRightCenter.setTextSize(mTextsize);
			mBtnRightCenter.setOnClickListener(new onButtonClick());
			mBtnRightCenter.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 左下
			mBtnLeftLower = (Button) findViewById(R.id.tanaadd_btn_ten_left_lower);
			mBtnLeftLower.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnLeftLower.setText("7");
			}else{
				mBtnLeftLower.setText("1");
			}
			mBtnLeftLower.setOnClickListener(new onButtonClick());
			mBtnLeftLower.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 中央下
			mBtnMidLower = (Button) findViewById(R.id.tanaadd_btn_ten_mid_lower);
			mBtnMidLower.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnMidLower.setText("8");
			}else{
				mBtnMidLower.setText("2");
			}
			mBtnMidLower.setOnClickListener(new onButtonClick());
			mBtnMidLower.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 右下
			mBtnRightLower = (Button) findViewById(R.id.tanaadd_btn_ten_right_lower);
			mBtnRightLower.setTextSize(mTextsize);
			if(mTenkey == 0){
				mBtnRightLower.setText("9");
			}else{
				mBtnRightLower.setText("3");
			}
			mBtnRightLower.setOnClickListener(new onButtonClick());
			mBtnRightLower.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: 符号
			mBtnAlt = (Button) findViewById(R.id.tanaadd_btn_ten_alt);
			mBtnAlt.setTextSize(mTextsize);
			mBtnAlt.setOnClickListener(new onButtonClick());
			mBtnAlt.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: ピリオド
			mBtnDot = (Button) findViewById(R.id.tanaadd_btn_ten_dot);
			mBtnDot.setTextSize(mTextsize);
			mBtnDot.setOnClickListener(new onButtonClick());
			mBtnDot.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: クリア
			mBtnCl = (Button) findViewById(R.id.tanaadd_btn_ten_cl);
			mBtnCl.setTextSize(mTextsize);
			mBtnCl.setOnClickListener(new onButtonClick());
			mBtnCl.setFocusable(false);	// フォーカスを当てない

			// テンキー配置: BackSpace
			mBtnBs = (Button) findViewById(R.id.tanaadd_btn_ten_bs);
			mBtnBs.setTextSize(mTextsize);
			mBtnBs.setOnClickListener(new onButtonClick());
			mBtnBs.setFocusable(false);	// フォーカスを当てない

			// 登録ボタン
			mBtnEnter = (Button) findViewById(R.id.tanaadd_btn_enter);
			mBtnEnter.setOnClickListener(new onButtonClick());
			mBtnEnter.setTextSize(mTextsize);

			// 取消ボタン
			mBtnCancel = (Button) findViewById(R.id.tanaadd_btn_cancel);
			mBtnCancel.setOnClickListener(new onButtonClick());
			mBtnCancel.setTextSize(mTextsize);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the tone generator before the base class teardown runs.
		mToneGenerator.release();
		super.onDestroy();
	}

	// テキスト変更時処理
	private class onEditChanged implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// テキストが切り替わった際に最新数量を再計算("0."の入力途中は除く)
			if(mViewAdd.getText().toString().equals("0.")==false){
				try{
					// 前回数量取得
					String strZen = String.valueOf(mViewZen.getText());
					double dZen  = 0;
					// An empty previous count counts as 0; for example, Zen "" with added "5"
					// gives "5.0".
					if (!strZen.toString().equals(""))
					{
						dZen  = Double.parseDouble(strZen);
					}
					// 追加数量取得
					String strAdd = String.valueOf(mViewAdd.getText());
					double dAdd = 0;
					// Empty text (after clear, or after backspacing everything) and a lone "-"
					// (after the sign key on empty input) both count as 0, so the total falls back
					// to the previous count.
					if (!strAdd.toString().equals("") && !strAdd.toString().equals("-"))
					{
						dAdd  = Double.parseDouble(strAdd);
					}

					// 最新数量＝前回数量＋追加数量
					BigDecimal dSum = BigDecimal.valueOf(dZen).add(BigDecimal.valueOf(dAdd));

					// Decimal sum of the two shown values, e.g. 10 + 3 gives "13.0" and 0.1 + 0.2
					// gives "0.3"; large sums are written out without an exponent.
					mViewNew.setText(dSum.toPlainString());
				}catch (Exception ex)
				{
					// Text that Double.parseDouble rejects ends up here, and mViewNew keeps its
					// previous value.
					ex.getMessage();
				}
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	}

	public class onButtonClick implements View.OnClickListener{
		/**
		 * Shared by the enter and cancel cases; each of them assigns a new Intent before calling
		 * setResult.
		 */
		Intent intent = null;
		@Override
		public void onClick(View v) {
			// タッチ音が有効の場合
			if(mTouch){
				SyseUtils.vibrate(Act_tanaadd.this, 100L);
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			switch (v.getId()) {
				case R.id.tanaadd_btn_enter:{
					// Disabled at once so that repeated taps cannot send a second result. It is
					// enabled again only when the empty-total message is closed with OK or the
					// back key; on success it stays disabled while the activity finishes.
					mBtnEnter.setEnabled(false);
					String strNew = String.valueOf(mViewNew.getText());
					if(strNew.toString().equals(""))
					{
						// 最新数量が設定されていない場合、警告
						SyseCompo.MsgBox msgBox = new SyseCompo.MsgBox(
							 Act_tanaadd.this,
							"最新数量が未設定です",
							"最新数量が設定されていません。今回追加数量を入力してから登録してください。",
							"OK",
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mBtnEnter.setEnabled(true);
								}
							},
							new DialogInterface.OnCancelListener() {
								// Androidのバックキーが押された場合
								@Override
								public void onCancel(DialogInterface dialog) {
									mBtnEnter.setEnabled(true);
								}
							}
						);
					}else{
						intent = new Intent();
						// The total goes back as the displayed string, for example "13.0", not as
						// a number; Result "0" marks a registration.
						intent.putExtra("New",strNew);
						intent.putExtra("Result","0");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
				case R.id.tanaadd_btn_cancel:{
					// 追加数量が入力されていた場合でも戻る処理は行う
					intent = new Intent();
					// No "New" extra is added, so a caller has to check Result before it reads
					// one.
					intent.putExtra("Result","1");
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
				case R.id.tanaadd_btn_ten_alt:
				{
					try
					{
						String temp = String.valueOf(mViewAdd.getText());

						// Any "-" in the text causes the first character to be dropped. This key
						// adds "-" only at the front, so "12" becomes "-12" and then "12" again.
						// On empty text it produces "-", which the watcher reads as 0.
						if(temp.indexOf("-")!=-1)
						{
							// マイナスの場合、プラスに変更
							mViewAdd.setText(temp.substring(1));
						}else{
							// プラスの場合はマイナスに変更
							mViewAdd.setText("-"+temp);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
				case R.id.tanaadd_btn_ten_bs:
				{
					try {
						//BS
						String str = mViewAdd.getText().toString();
						int len = str.length();
						// With nothing to delete, this break leaves the whole switch, not only the
						// try block.
						if(len <= 0) break;
						// Drops the last character, for example "12.5" becomes "12."; the watcher
						// then recalculates from the shorter text.
						mViewAdd.setText(str.substring(0,len-1));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
				case R.id.tanaadd_btn_ten_cl:
				{
					// Clearing leaves empty text rather than "0", so the total shown becomes the
					// previous count.
					try
					{
						// クリア
						mViewAdd.setText("");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
				default :{
					// Every other clicked view comes here, that is the digit keys, 0 and the dot,
					// and each one sends its own label.
					try {
						// ０～９＆ドットの場合
						String skey = (String) ((Button) v).getText();		// 押下キーからキー文字取得
						// 追加数量フィールド設定
						String strAdd = String.valueOf(mViewAdd.getText());	// フィールドから文字取得
						// The new text is whatever SyseUtils.TenKeyNumber returns for the current
						// text, the pressed label and the fixed arguments 999999.99, 2 and true;
						// setting it fires the watcher, which updates the total.
						mViewAdd.setText(SyseUtils.TenKeyNumber(strAdd, skey, 999999.99, 2, true));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
			}
		}
	}
}
