/*
 * Read-only detail screen: onCreate looks up each field's value under a fixed key through
 * SyseUtils.getIntentString, passing this activity and its saved state, and shows it with the text
 * size chosen in preferences and the RposColor title and value backgrounds. The two date keys are
 * converted to java.util.Date and then formatted again for display. The only input is the return
 * button, whose listener can vibrate and beep before it finishes the activity. The tone generator
 * is created with the instance and released in onDestroy.
 */
package jp.co.cylalin.android.rpospad;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.cylalin.android.rpospad.common.RposColor;
import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.SyseUtils;

///
/// メーカー表示画面
///
public class Act_mm extends Activity {
	
	// ワーク変数定義
	private   int     mTextsize;		// 文字サイズ
	private   boolean mTouch;			// タッチサウンド
	/**
	 * Built when the instance is constructed, which is before onCreate runs, and set to the system
	 * stream at full volume; the click listener uses it and onDestroy releases it.
	 */
	private   ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
	/**
	 * Each section pairs a Title view with a C_TITLE background and a value view with a C_VIEW
	 * background; Lv1, Lv2 and Batntn also get C_TITLE, but no text is set on them here.
	 */
	private   TextView  mViewTitle = null;
	private   TextView  mViewTbnmTitle = null;
	private   TextView  mViewTbnm = null;
	private   TextView  mViewMxnmTitle = null;
	private   TextView  mViewMxnm = null;
	private   TextView  mViewStymdTitle = null;
	private   TextView  mViewStymd = null;
	private   TextView  mViewEnymdTitle = null;
	private   TextView  mViewEnymd = null;
	private   TextView  mViewPlcdTitle = null;
	private   TextView  mViewPlcd = null;
	private   TextView  mViewShnmTitle = null;
	private   TextView  mViewShnm = null;
	private   TextView  mViewLv1 = null;
	private   TextView  mViewLv1cn = null;
	private   TextView  mViewLv1cnTitle = null;
	private   TextView  mViewLv1tn = null;
	private   TextView  mViewLv1tnTitle = null;
	private   TextView  mViewLv2 = null;
	private   TextView  mViewLv2cn = null;
	private   TextView  mViewLv2cnTitle = null;
	private   TextView  mViewLv2tn = null;
	private   TextView  mViewLv2tnTitle = null;
	private   TextView  mViewBatnTitle = null;
	private   TextView  mViewBatn = null;
	private   TextView  mViewBatntn = null;
	private   Button    mBtnReturn = null;

	// アプリの起動時に呼び出される
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面呼び出し
		setContentView(R.layout.act_mm);

		// All the lookups and setters below share one try block whose handler is empty: if any
		// step throws, the steps after it are skipped without notice, so later views keep their
		// layout defaults and the return button can end up with no listener.
		try
		{
			// preferenceからパラメータ取得
			mTextsize	   = RposPreference.Textsize(this);
			// Read only once here; the click listener tests mTouch on each press, so a changed
			// setting applies only when this screen is created again.
			mTouch		   = RposPreference.Touch(this);

			// タイトル
			mViewTitle = (TextView) findViewById(R.id.mm_view_title);
			mViewTitle.setBackgroundColor(RposColor.C_TITLE);

			// 取引先
			mViewTbnmTitle = (TextView) findViewById(R.id.mm_view_tbnm_title);
			mViewTbnmTitle.setTextSize(mTextsize);
			mViewTbnmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewTbnm = (TextView) findViewById(R.id.mm_view_tbnm);
			mViewTbnm.setTextSize(mTextsize);
			mViewTbnm.setBackgroundColor(RposColor.C_VIEW);

			// Each value field below uses the same call with its own key, such as "Mxnm", "Plcd"
			// or "Lv1cn".
			String strTbnm = SyseUtils.getIntentString(this, savedInstanceState, "Tbnm");
			// When the partner name is null or empty, the value view is hidden; INVISIBLE keeps
			// its space in the layout, so the rows below stay where they are. The other fields are
			// set without this check.
			if(strTbnm == null || strTbnm.toString().equals(""))
				mViewTbnm.setVisibility(View.INVISIBLE);
			else
				mViewTbnm.setText(strTbnm);

			// メーカー
			mViewMxnmTitle = (TextView) findViewById(R.id.mm_view_mxnm_title);
			mViewMxnmTitle.setTextSize(mTextsize);
			mViewMxnmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewMxnm = (TextView) findViewById(R.id.mm_view_mxnm);
			mViewMxnm.setTextSize(mTextsize);
 			mViewMxnm.setText(SyseUtils.getIntentString(this, savedInstanceState, "Mxnm"));
			mViewMxnm.setBackgroundColor(RposColor.C_VIEW);

			// 開始期間
			java.util.Date datStymd = SyseUtils.convDateSqlFormat(SyseUtils.getIntentString(this, savedInstanceState, "Stymd"));
			// Takes two steps: the "Stymd" string becomes a Date, which is then formatted with a
			// year, month, day and weekday pattern. The end date block below does the same with
			// "Enymd".
			String strStymd = SyseUtils.convDateSqlFormat(datStymd, "yyyy年MM月dd日(E)");
			mViewStymdTitle = (TextView) findViewById(R.id.mm_view_stymd_title);
			mViewStymdTitle.setTextSize(mTextsize);
			mViewStymdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewStymd = (TextView) findViewById(R.id.mm_view_stymd);
			mViewStymd.setTextSize(mTextsize);
			mViewStymd.setText(strStymd);
			mViewStymd.setBackgroundColor(RposColor.C_VIEW);

			// 終了期間
			java.util.Date datEnymd = SyseUtils.convDateSqlFormat(SyseUtils.getIntentString(this, savedInstanceState, "Enymd"));
			String strEnymd = SyseUtils.convDateSqlFormat(datEnymd, "yyyy年MM月dd日(E)");
			mViewEnymdTitle = (TextView) findViewById(R.id.mm_view_enymd_title);
			mViewEnymdTitle.setTextSize(mTextsize);
			mViewEnymdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewEnymd = (TextView) findViewById(R.id.mm_view_enymd);
			mViewEnymd.setTextSize(mTextsize);
			mViewEnymd.setText(strEnymd);
			mViewEnymd.setBackgroundColor(RposColor.C_VIEW);

			// 処理コード
			mViewPlcdTitle = (TextView) findViewById(R.id.mm_view_plcd_title);
			mViewPlcdTitle.setTextSize(mTextsize);
			mViewPlcdTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewPlcd = (TextView) findViewById(R.id.mm_view_plcd);
			mViewPlcd.setTextSize(mTextsize);
			mViewPlcd.setText(SyseUtils.getIntentString(this, savedInstanceState, "Plcd"));
			mViewPlcd.setBackgroundColor(RposColor.C_VIEW);

			// 処理名称
			mViewShnmTitle = (TextView) findViewById(R.id.mm_view_shnm_title);
			mViewShnmTitle.setTextSize(mTextsize);
			mViewShnmTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewShnm = (TextView) findViewById(R.id.mm_view_shnm);
			mViewShnm.setTextSize(mTextsize);
 			mViewShnm.setText(SyseUtils.getIntentString(this, savedInstanceState, "Shnm"));
			mViewShnm.setBackgroundColor(RposColor.C_VIEW);

			// 一次コード
			mViewLv1 = (TextView) findViewById(R.id.mm_view_lv1);
			mViewLv1.setTextSize(mTextsize);
			mViewLv1.setBackgroundColor(RposColor.C_TITLE);
			mViewLv1cn = (TextView) findViewById(R.id.mm_view_lv1cn);
			mViewLv1cn.setTextSize(mTextsize);
 			mViewLv1cn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Lv1cn"));
			mViewLv1cn.setBackgroundColor(RposColor.C_VIEW);
			mViewLv1cnTitle = (TextView) findViewById(R.id.mm_view_lv1cn_title);
			mViewLv1cnTitle.setTextSize(mTextsize);
			mViewLv1cnTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewLv1tn = (TextView) findViewById(R.id.mm_view_lv1tn);
			mViewLv1tn.setTextSize(mTextsize);
			mViewLv1tn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Lv1tn"));
			mViewLv1tn.setBackgroundColor(RposColor.C_VIEW);
			mViewLv1tnTitle = (TextView) findViewById(R.id.mm_view_lv1tn_title);
			mViewLv1tnTitle.setTextSize(mTextsize);
			mViewLv1tnTitle.setBackgroundColor(RposColor.C_TITLE);

			// 二次コード
			mViewLv2 = (TextView) findViewById(R.id.mm_view_lv2);
			mViewLv2.setTextSize(mTextsize);
			mViewLv2.setBackgroundColor(RposColor.C_TITLE);
			mViewLv2cn = (TextView) findViewById(R.id.mm_view_lv2cn);
			mViewLv2cn.setTextSize(mTextsize);
 			mViewLv2cn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Lv2cn"));
			mViewLv2cn.setBackgroundColor(RposColor.C_VIEW);
			mViewLv2cnTitle = (TextView) findViewById(R.id.mm_view_lv2cn_title);
			mViewLv2cnTitle.setTextSize(mTextsize);
			mViewLv2cnTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewLv2tn = (TextView) findViewById(R.id.mm_view_lv2tn);
			mViewLv2tn.setTextSize(mTextsize);
			mViewLv2tn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Lv2tn"));
			mViewLv2tn.setBackgroundColor(RposColor.C_VIEW);
			mViewLv2tnTitle = (TextView) findViewById(R.id.mm_view_lv2tn_title);
			mViewLv2tnTitle.setTextSize(mTextsize);
			mViewLv2tnTitle.setBackgroundColor(RposColor.C_TITLE);

			// バージョン
			mViewBatnTitle = (TextView) findViewById(R.id.mm_view_batn_title);
			mViewBatnTitle.setTextSize(mTextsize);
			mViewBatnTitle.setBackgroundColor(RposColor.C_TITLE);
			mViewBatn = (TextView) findViewById(R.id.mm_view_batn);
			mViewBatn.setTextSize(mTextsize);
 			mViewBatn.setText(SyseUtils.getIntentString(this, savedInstanceState, "Batn"));
			mViewBatn.setBackgroundColor(RposColor.C_VIEW);
			// Gets only the text size and the title colour; no text is assigned to it here.
			mViewBatntn = (TextView) findViewById(R.id.mm_view_batn_tn);
			mViewBatntn.setTextSize(mTextsize);
			mViewBatntn.setBackgroundColor(RposColor.C_TITLE);

			// 戻るボタン
			mBtnReturn = (Button) findViewById(R.id.mm_btn_return);
			mBtnReturn.setTextSize(mTextsize);
			// Registered as the last step, so a throw anywhere earlier leaves the button without
			// this listener.
			mBtnReturn.setOnClickListener(new onButtonClick());
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the tone generator before the base class teardown runs.
		mToneGenerator.release();
		super.onDestroy();
	}

	// ボタン押下時処理
	private class onButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// ボタンに応じた処理
			// タッチ音が有効の場合
			if(mTouch)
			{
				// With touch feedback on, every press calls SyseUtils.vibrate with 100L and plays
				// a short beep before the button is handled.
				SyseUtils.vibrate(Act_mm.this, 100L);
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}

			// 戻るボタン
			if(v.getId() == R.id.mm_btn_return)
			{
				// Finishes without calling setResult, so a caller that started this screen for a
				// result gets RESULT_CANCELED and no data.
				finish();
			}
		}
	}
	
}
