/*
 * Main menu screen that sends each button press to its own screen, asking for a login first for
 * every button except settings and logout. A login opens two numeric-keypad dialogs in a chain:
 * first the staff code, then the password. It then sends a "serviceLogin" request on a new thread.
 * catchHandler receives the reply on the UI thread, stores the GUID and user name in RposSys
 * static fields, and opens the screen of the button that was first pressed. The dialog flags stop
 * the same dialog from being opened twice. Preference values are copied into fields in onCreate
 * and onRestart, and setControl applies them to the buttons.
 */
package jp.co.cylalin.android.rpospad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

import jp.co.cylalin.android.rpospad.common.RposPreference;
import jp.co.cylalin.android.rpospad.common.RposSys;
import jp.co.cylalin.android.rpospad.common.SeRPC;
import jp.co.cylalin.android.rpospad.common.SeRequestParameter;
import jp.co.cylalin.android.rpospad.common.SeSelectRequest;
import jp.co.cylalin.android.rpospad.common.SyseUtils;
import jp.co.cylalin.android.rpospad.widget.SyseCompo.MsgBox;
import jp.co.cylalin.android.rpospad.widget.SyseCompo.myProgressDialog;
import jp.co.cylalin.android.rpospad.widget.SyseCompo.tenkeyInputBox;

/**
 * The pressed button's View is passed through doLogin, doGetGuid, catchHandler and doActivity, so
 * that after a login the screen chosen before the login is the one that opens.
 */
public class Act_index extends Activity {
	// 操作音声
	private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);

	// 各ボタン
	private Button mBtnHacyu  = null;
	private Button mBtnTana   = null;
	private Button mBtnPlu    = null;
	private Button mBtnToku   = null;
	private Button mBtnPreference = null;
	private Button mBtnLogout = null;
	private TextView mTvuser  = null;	

	// 担当者コード、パスワード各テンキー入力機能
	private tenkeyInputBox mTacdTenKey = null;
	/**
	 * Both input boxes are kept in fields because their nested click callbacks call getText on
	 * them after the user confirms.
	 */
	private tenkeyInputBox mPassTenKey = null;

	// スレッド関連
	private Thread   mThread   = null;
	/**
	 * mThread is set to null again in catchHandler's finally block once the reply has been
	 * handled.
	 */
	private Runnable mRunnable = null;
	private Handler  mHandler  = null;

	// その他必要情報
	private String     mTacd    = "";               // 担当者コード
	private String     mPass    = "";               // パスワード
	/**
	 * Set only in doActivity after a login; when the user is already logged in, onClick passes
	 * RposSys.currentGuid instead.
	 */
	private String     mGuid    = "";               // ログイン時取得GUID
	private int        mTextsize;                   // 文字サイズ
	private int        mTenkey;                     // テンキータイプ
	private String     mAddress;                    // サーバアドレス
	private String     mUri;                        // URI
	private int        mPort;                       // ポート
	/**
	 * When false, setControl makes the PLU and toku buttons invisible.
	 */
	private boolean    mMaster;                     // 管理権限の運用切り替え
	private boolean    mTouch;                      // 操作音の有無
	/**
	 * Decides whether encrypt() runs values through SyseUtils.encrypt or sends them unchanged.
	 */
	private boolean    mEncrypt;                    // 送信データ暗号化の有無
	/**
	 * The false default is replaced by getPreferenceData before onCreate checks it.
	 */
	private boolean    mDebugMode = false;  //デバッグモード

	//ダイアログ多重表示抑止フラグ関連
	private boolean mFlagTaDialogOpen = false;  //フラグ
	/**
	 * Takes only the values 0 (closed) and 1 (password dialog open) in this code; the password
	 * callback checks for 1 so that a second confirm is ignored.
	 */
	private int mFlagPaDialogOpen = 0;  //フラグ

	// Bundleキー
	private final static String mBundleResult = "result";
	private final static String mBundleData   = "data";

	/**
	 * Maximum number of digits passed to each tenkeyInputBox; the password dialog gets mPassDigit.
	 */
	private static int mTacdDigit = 8; //桁数
	private static int mPassDigit = 6; //桁数

	// 進捗ダイアログ
	private myProgressDialog mProgress;

	//******************************************************************
	//各種イベント
	//******************************************************************	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index);

		// An exception anywhere in setup is only printed, and the steps after it are skipped.
		try {
			// システム設定値取得
			getPreferenceData();

			mBtnHacyu  = (Button) findViewById(R.id.index_btn_hacyu);
			mBtnTana   = (Button) findViewById(R.id.index_btn_tana);
			mBtnPlu    = (Button) findViewById(R.id.index_btn_plu);
			mBtnToku   = (Button) findViewById(R.id.index_btn_toku);
			mBtnPreference   = (Button) findViewById(R.id.index_btn_preference);
			mBtnLogout   = (Button) findViewById(R.id.index_btn_logout);
			mTvuser    = (TextView) findViewById(R.id.index_user_name);

			// 各ボタンリスナー登録
			mBtnHacyu.setOnClickListener(new onButtonClick());			
			mBtnTana.setOnClickListener(new onButtonClick());
			mBtnPlu.setOnClickListener(new onButtonClick());
			mBtnToku.setOnClickListener(new onButtonClick());
			mBtnPreference.setOnClickListener(new onButtonClick());
			mBtnLogout.setOnClickListener(new onButtonClick());

			// 解像度チェック状況を表示する （デバッグ処理）
			if (mDebugMode) {
				try {
					Toast.makeText(this, SyseUtils.getDisplayMetricsString(this), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					;
				}
			}

			// ボタンの可視制御
			setControl();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}		

	// 作成 or 上のActivityが終了し Activityがまだ非表示となっているときに呼び出される
	// (対として onPauseがある)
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
		// The tone generator is created once for each activity instance, so it is released here
		// before the activity goes away.
		mToneGenerator.release();
		super.onDestroy();
	}

	// 自SubActivityが再表示された際に呼び出される
	@Override
	protected void onStart() {
		super.onStart();
	}

	// 自SubActivity非表示から再表示されるときに呼び出される
	// (対として onStopがある)
	@Override
	protected void onRestart() {
		// Preferences are read again so that changes made while another screen was in front, such
		// as in Act_preference, apply when the menu comes back.
		super.onRestart();

		// システム設定値(sharedPreference)取得
		getPreferenceData();

		// 設定値を元に表示を制御
		setControl();
	}


	// テンキー関連を除く各種イベント
	private class onButtonClick implements android.view.View.OnClickListener {
		/**
		 * Each button registers its own listener instance, so this Intent field is not shared
		 * between buttons.
		 */
		Intent i = null;

		//************************************************************************
		//ボタン押下時の処理分岐
		//************************************************************************
		@Override
		public void onClick(View v) {			

			if (mTouch) {
				SyseUtils.vibrate(Act_index.this,100);
				mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			// Blocks repeated taps while the press is handled; the logout button is not part of
			// setAllButtonEnable.
			setAllButtonEnable(false);

			// This branch returns early so the re-enable at the end of onClick is skipped; the
			// dialog's yes/no and cancel callbacks re-enable the buttons instead.
			if (v.getId() == R.id.index_btn_logout) {

				new MsgBox (Act_index.this, 
						"確認", 
						"ログアウトしますか？", 
						"はい", 
						"ｷｬﾝｾﾙ", 
						new DialogInterface.OnClickListener() {										
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									//ログアウト処理
									RposSys.currentGuid = "";
									RposSys.currentTacd = "";
									RposSys.userName   = "";
									mTvuser.setText("");
									// Stays disabled until a successful login reply enables it
									// again in catchHandler.
									mBtnLogout.setEnabled(false);
									break;										
								}
								setAllButtonEnable(true);
							}
						},
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setAllButtonEnable(true);
							}
						}
						);
				// ボタンの再有効化はダイアログ側で行う
				return;
			} else if (v.getId() == R.id.index_btn_preference) {
				// ログイン不要
				i = new Intent(Act_index.this, Act_preference.class);				
				startActivityForResult(i, 0);
			} else {
				// ログインが必要
				if (RposSys.currentGuid.trim().length() == 0) {
					// doLogin only opens the dialog and returns, so the buttons are re-enabled
					// straight away; the dialog flags are what stop duplicate dialogs.
					doLogin(v);
				} else { 
					switch (v.getId()) {
					case R.id.index_btn_hacyu:

						i = new Intent(Act_index.this, Act_hacyu.class);
						// Hands the stored session to the child screen; the other three cases do
						// the same.
						i.putExtra("GUID", RposSys.currentGuid);
						i.putExtra("TACD", RposSys.currentTacd);

						startActivityForResult(i, 0);
						break;

					case R.id.index_btn_plu:

						i = new Intent(Act_index.this, Act_plu.class);
						i.putExtra("GUID", RposSys.currentGuid);
						i.putExtra("TACD", RposSys.currentTacd);

						startActivityForResult(i, 0);
						break;

					case R.id.index_btn_tana:

						i = new Intent(Act_index.this, Act_tana.class);
						i.putExtra("GUID", RposSys.currentGuid);
						i.putExtra("TACD", RposSys.currentTacd);

						startActivityForResult(i, 0);
						break;

					case R.id.index_btn_toku:

						i = new Intent(Act_index.this, Act_toku.class);
						i.putExtra("GUID", RposSys.currentGuid);
						i.putExtra("TACD", RposSys.currentTacd);

						startActivityForResult(i, 0);
						break;

					default:
						break;
					}
				}
			}

			setAllButtonEnable(true);
		}
	}

	//************************************************************************
	//ログインメソッド関連
	//************************************************************************
	private void doLogin(View v) {

		try {

			//担当者コードダイヤログがオープン状態なら何もしない
			if (mFlagTaDialogOpen) {
				return;
			}

			//ダイアログオープン状態とする
			mFlagTaDialogOpen = true;

			//担当者コードテンキーダイヤログオープン
			mTacdTenKey = new tenkeyInputBox(
					Act_index.this, 
					mTacdDigit,
					mTenkey,  //テンキーのタイプ設定
					"担当者コード"                    ,  //ダイヤログタイトルに表示される文字列
					"担当者コードを入力してください" ,  //ダイヤログコンテントに表示される文字列
					""                             ,  //入力結果がテキストボックスに表示される時のマスク文字
					"入力"                         ,  //正ボタンキャプション
					"ｷｬﾝｾﾙ"                        ,  //逆ボタンキャプション
					mTextsize,                        //文字サイズ設定 
					//正ボタン
					new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// The flag is cleared as soon as the code is confirmed, before the
								// password dialog opens.
								mFlagTaDialogOpen = false;

								//パスワードダイアログ表示中なら何もしない
								if (mFlagPaDialogOpen != 0) {
									return;
								}

								//パスワードダイアログ表示中とする
								mFlagPaDialogOpen = 1;

								//テンキーでの入力内容を設定
								mTacd = mTacdTenKey.getText();

								//パスワードテンキーダイヤログオープン
								mPassTenKey = new tenkeyInputBox(
										Act_index.this,
										mPassDigit,
										mTenkey,         //テンキーのタイプ設定
										"パスワード"                  ,  //ダイヤログタイトルに表示される文字列
										"パスワードを入力してください",  //ダイヤログコンテントに表示される文字列
										"*"                        ,  //入力結果がテキストボックスに表示される時のマスク文字
										"入力"                     ,  //正ボタンキャプション
										"ｷｬﾝｾﾙ"                    ,  //逆ボタンキャプション
										RposPreference.Textsize(Act_index.this),  //文字サイズ設定
										//正ボタン
										new DialogInterface.OnClickListener() {					
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
												case DialogInterface.BUTTON_POSITIVE:

													//パスワードダイアログ表示中でなければ何もしない
													if (mFlagPaDialogOpen != 1) {
														return;
													}

													//フラグを落とす
													mFlagPaDialogOpen = 0;

													//テンキーで入力されたパスワードを取得
													mPass = mPassTenKey.getText();

													//GUID取得処理
													doGetGuid(v);

													break;
												// Any other button, such as cancel, also clears the
												// flag so that a new login can open the dialog
												// again.
												default:
													//キャンセル押下等の場合もフラグを落とす
													mFlagPaDialogOpen = 0;
													break;
												}											
											}
										},
										//逆ボタン
										new onTenKeyPaCancel()
										);

								break;
							default:

								// The negative button clears the flag here; a cancel (for example
								// the back key) clears it through onTenKeyTaCancel.
								mFlagTaDialogOpen = false;

								break;
							}										
						}
					},
					//逆ボタン
					new onTenKeyTaCancel()
					);		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the flag when the staff-code dialog is cancelled, so that the next protected button
	 * press can open it again.
	 */
	private class onTenKeyTaCancel implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface arg0) {
			mFlagTaDialogOpen = false;
		}
	}

	/**
	 * Sets the password flag back to 0 when that dialog is cancelled.
	 */
	private class onTenKeyPaCancel implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface arg0) {
			mFlagPaDialogOpen = 0;
		}
	}

	//ログインとＧＵＩＤ取得
	private void doGetGuid(View v) {

		// Returns only when both values are empty; a code "123" with an empty password still sends
		// a request, with an empty Value for the password.
		if (mTacd.length() <= 0  && mPass.length() <= 0) {
			return;
		}

		// get Guid...			
		mProgress = new myProgressDialog(Act_index.this, 
				getResources().getString(R.string.test_progress), 
				false);
		// Shown here and dismissed in catchHandler's finally block, whether the login succeeded or
		// failed.
		mProgress.show();

		// セット値セット
		LinkedList<ContentValues> vals  = new LinkedList<ContentValues>();
		ContentValues val = new ContentValues();

		val.put("Value", encrypt(mTacd));  //-- 担当者コード
		vals.add(val);						

		val = new ContentValues();
		val.put("Value", encrypt(mPass));  //-- パスワード
		vals.add(val);

		// getList request
		SeRequestParameter parm = new SeRequestParameter();

		//システム設定値のデータ設定
		parm.setServer(mAddress);
		parm.setUriStr(mUri);
		parm.setPort(mPort);

		parm.setSelectMethod("serviceLogin");
		parm.setSelectValues(vals); 

		// スレッドハンドラー作成
		mHandler = new catchHandler(v); 

		//リクエスト用runnableクラス作成
		mRunnable = new SeSelectRequest(this, mHandler, parm);

		// A new thread is started for each login attempt; nothing here joins it or checks whether
		// an earlier one is still running.
		mThread = new Thread(mRunnable);
		mThread.start();		
	}

	//ハンドラー
	private class catchHandler extends Handler {
		/**
		 * The button captured at login time, used by doActivity to pick which screen to open.
		 */
		private View v;
		private LinkedList<ContentValues> data = new LinkedList<ContentValues>();

		public catchHandler (View v) {
			this.v = v;
		}

		@Override
		public void handleMessage(Message msg)
		{
			String str = "";

			// The session is cleared before the reply is parsed, so any failure path leaves the
			// user logged out.
			RposSys.currentGuid = "";
			RposSys.userName   = "";

			try {
				//エラーチェック
				if (msg.getData().getBoolean(mBundleResult)) {
					//データをLinkedListで取得します。
					data = (LinkedList<ContentValues>) msg.getData().getSerializable(mBundleData);

					// With null data nothing is shown, but the finally block still dismisses the
					// progress dialog.
					if (data != null) {

						if (!SeRPC.isFault(data)) {
							//GUIDとユーザ名を取得
							for (ContentValues val : data) {
								if (val.containsKey("Guid")) {
									str = String.valueOf(val.get("Guid")); 
									RposSys.currentGuid = str;
								}
								if (val.containsKey("Data")) {
									RposSys.userName = String.valueOf(val.get("Data")); 
								}
							}
							mBtnLogout.setEnabled(true);

							// 取得結果を元にActivity呼び出し
							doActivity(str, v);

							//フォアグラウンド判定結果に応じてMSG表示する
							if (!SyseUtils.isForGroung(android.os.Process.myPid(), (ActivityManager)getSystemService(ACTIVITY_SERVICE))) {
								Toast.makeText(Act_index.this, "ログインに成功しました",Toast.LENGTH_SHORT).show();
							}

						} else {
							// On a fault, the last Message entry found is shown; if there is none,
							// the error box shows an empty message.
							for (ContentValues val : data) {
								if (val.containsKey("Message")) {
									str = String.valueOf(val.get("Message")); 
								}
							}
							setError(str);
						}
					}
				} else {
					Toast.makeText(Act_index.this, "ログインに失敗しました",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//プログレスダイアログを閉じる
				mProgress.dismiss();
				//スレッドの後始末
				mThread = null;
				//ログインユーザ名表示
				mTvuser.setText(RposSys.userName);
			}
		}
	}

	//データ作成時の暗号化用
	private String encrypt (String val) {
		// With encryption off, the value is sent as it is.
		return mEncrypt? SyseUtils.encrypt(val): val;
	}

	//************************************************************************
	//利用Activity制御
	//************************************************************************
	private void doActivity(String guid, View v) {

		mGuid = guid;
		// Storing the code here lets later presses skip the login, since onClick then uses
		// RposSys.currentTacd.
		RposSys.currentTacd = mTacd;

		try {

			// An id that matches none of the four buttons opens no screen.
			switch (v.getId()) {
			case R.id.index_btn_hacyu:

				Intent i_hacyu = new Intent(this, Act_hacyu.class);
				i_hacyu.putExtra("GUID", mGuid);
				i_hacyu.putExtra("TACD", mTacd);

				startActivityForResult(i_hacyu, 0);
				break;

			case R.id.index_btn_tana:

				Intent i_tana = new Intent(this, Act_tana.class);
				i_tana.putExtra("GUID", mGuid);
				i_tana.putExtra("TACD", mTacd);

				startActivityForResult(i_tana, 0);
				break;

			case R.id.index_btn_plu:

				Intent i_plu = new Intent(this, Act_plu.class);
				i_plu.putExtra("GUID", mGuid);
				i_plu.putExtra("TACD", mTacd);

				startActivityForResult(i_plu, 0);
				break;

			case R.id.index_btn_toku:

				Intent i_toku = new Intent(this, Act_toku.class);
				i_toku.putExtra("GUID", mGuid);
				i_toku.putExtra("TACD", mTacd);

				startActivityForResult(i_toku, 0);
				break;

			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Normally the buttons are already enabled by onClick's final step; this call just ensures
		// it after a login.
		setAllButtonEnable(true);
	}

	//************************************************************************
	//システムプリファレンス関連
	//************************************************************************	
	//設定値を取得	
	private void getPreferenceData() {

		mTextsize  = RposPreference.Textsize(this);
		mTenkey    = RposPreference.Tenkey(this);
		mAddress   = RposPreference.Address(this);
		mUri       = RposPreference.Uri(this);
		mPort      = RposPreference.Port(this);
		mMaster    = RposPreference.Master(this);
		mTouch     = RposPreference.Touch(this);
		mEncrypt   = RposPreference.Encrypt(this);
		mDebugMode = RposPreference.DebugMode(this);

	}

	//設定値を元に制御
	private void setControl() {

		// Each button gets 1.5 times the preference size, rounded down; for example, 15 becomes
		// 22.5 and then 22, passed to setTextSize in sp.
		mBtnHacyu.setTextSize((int) Math.floor(mTextsize*1.5));
		mBtnTana.setTextSize((int) Math.floor(mTextsize*1.5));
		mBtnPlu.setTextSize((int) Math.floor(mTextsize*1.5));
		mBtnToku.setTextSize((int) Math.floor(mTextsize*1.5));
		mBtnPreference.setTextSize((int) Math.floor(mTextsize*1.5));
		mBtnLogout.setTextSize((int) Math.floor(mTextsize*1.5));

		//管理権限の運用有りの場合
		if (mMaster) {
			mBtnPlu.setVisibility(Button.VISIBLE);
			mBtnToku.setVisibility(Button.VISIBLE);
		} 
		//無しの場合
		else {
			mBtnPlu.setVisibility(Button.INVISIBLE);
			mBtnToku.setVisibility(Button.INVISIBLE);
		}
	}

	//************************************************************************
	//その他
	//************************************************************************
	//ボタン使用可否を限定
	private void setAllButtonEnable(boolean flag) {

		// The logout button is left out because its enabled state follows the login state instead.
		mBtnHacyu.setEnabled(flag);
		mBtnTana.setEnabled(flag);
		mBtnPlu.setEnabled(flag);
		mBtnToku.setEnabled(flag);
		mBtnPreference.setEnabled(flag);
	}

	//エラーメッセージボックス出力
	private void setError (String errMsg) {

		// A one-button error box: the empty negative caption and the null listeners mean closing
		// it triggers nothing.
		new MsgBox (
				Act_index.this, 
				getResources().getString(R.string.error_diarog_title),
				errMsg,
				getResources().getString(R.string.error_diarog_btn_conf),
				"",
				null, 
				null
				);

	}

}
