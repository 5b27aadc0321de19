/*
 * Builds the pop-up dialogs for a touch screen: a numeric keypad entry box, a one-line text entry
 * box, a message box, a box with a pick list, and progress dialogs, plus a shared key-beep switch.
 * Most Builder subclasses here set their title, message, view and buttons in the constructor and
 * then call create() and show(), so building one puts it on screen at once. The keypad box keeps
 * the typed digits in a string that the key click listener rewrites and mirrors to its display.
 * The caller reads that string through getText or getNumber from its own button callback. The beep
 * flag and tone generator are static, so one setting covers every keypad box.
 */
package jp.co.cylalin.android.rpospad.widget;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyseCompo {

	/**
	 * Static and read on every keypad press, so setIsBeep turns the click tone on or off for all
	 * keypad boxes, including ones already open.
	 */
	private static boolean mIsBeep = false;
	/**
	 * One tone generator is made when the class loads and is shared by every keypad. It plays on
	 * the system stream at full volume.
	 */
	static private ToneGenerator mToneGenerator = new ToneGenerator(
			AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);

	static public void setIsBeep(boolean flag){
		mIsBeep = flag;
	}

	static public boolean isBeep(){
		return mIsBeep;
	}


	static public SlidingDrawer mySlidingDrawer(Context context) {
		// The drawer fills the parent's width, wraps its content's height and starts visible.
		SlidingDrawer wk = new SlidingDrawer( context, null );
		wk.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
		wk.setVisibility(View.VISIBLE);
		return wk;
	}


	/**
	 * Numeric keypad dialog. max caps how many digits can be typed, tenkey picks the row order,
	 * size is the key text size and inputSize sets the display's size. A non-empty maskChar hides
	 * each typed digit behind that string.
	 */
	static public class tenkeyInputBox extends Builder {
		private Context context 		 = null;
		private LinearLayout linearMain  = null;
		private LinearLayout linearUpper = null;
		private LinearLayout linearLower = null;
		private List<Button> btnNum 	 = new ArrayList<Button>();
		private TextView tvDisplay       = null;
		/**
		 * Holds the digits typed so far. Every constructor starts it as "" and only the key
		 * listener changes it after that, so it is never null.
		 */
		private String   buffer          = null;
		private int      max             = 0;
		private int      size            = 16;
		private int      inputSize       = 16;
		/**
		 * 0 puts keys 1-3 on the top row, and any other value puts 7-9 there, as on a calculator.
		 */
		private int      tenkey          = 0;
		private String   maskChar        = "";

		// コンストラクタ
		public tenkeyInputBox(Context context, int max, int tenkey, int titleId, int msgId, int maskId, int okId, int cancelId, int userFontSize, int userInputFontSize, OnClickListener onClick, OnCancelListener onCancel) {
			// The same OK/Cancel listener serves both buttons, so the callback must tell them
			// apart by its which-button argument.
			super(context);

			this.context = context;
			this.max     = max;
			this.tenkey  = tenkey;

			this.size = userFontSize;
			this.inputSize = userInputFontSize;

			// An unknown maskId makes getString throw. The throw is swallowed, so maskChar keeps
			// its "" start value and the digits show in plain.
			try {
				this.maskChar = context.getResources().getString(maskId);
			} catch (Exception e) {
			}


			buffer = "";


			setTitle(titleId);
			// The title and message go on before makeComponent, which sets the keypad as the
			// dialog's custom view under them.
			setMessage(msgId);

			// 部品を生成する
			makeComponent();

			// ＯＫボタンを表示する場合
			setPositiveButton(okId, onClick);

			// キャンセルボタンを表示する場合
			if ( cancelId>0 ) {
				// A cancelId of 0 or less means no Cancel button, so the dialog can only be closed
				// by OK or by cancelling.
				setNegativeButton(cancelId, onClick);
			}
			
			// キャンセルイベントを設定する場合
			if (onCancel!=null) {
				setOnCancelListener(onCancel);
			}

			// 表示する
			create();
			// The dialog is on screen when the constructor returns, so callers keep the object
			// only to read the buffer later.
			show();
		}

		// コンストラクタ
		public tenkeyInputBox(Context context, int max, int tenkey, int titleId, int msgId, int maskId, int okId, int cancelId, int userFontSize, OnClickListener onClick, OnCancelListener onCancel) {
			// Same as the constructor above, but one font size drives both the keys and the
			// display, and a bad maskId resets maskChar to "" on its own.
			super(context);

			this.context = context;
			this.max     = max;
			this.tenkey  = tenkey;

			this.size = userFontSize;
			this.inputSize = userFontSize;

			try {
				this.maskChar = context.getResources().getString(maskId);
			} catch (Exception e) {
				this.maskChar = "";
			}


			buffer = "";


			setTitle(titleId);
			setMessage(msgId);

			// 部品を生成する
			makeComponent();

			// ＯＫボタンを表示する場合
			setPositiveButton(okId, onClick);

			// キャンセルボタンを表示する場合
			if ( cancelId>0 ) {
				setNegativeButton(cancelId, onClick);
			}

			// キャンセルイベントを設定する場合
			if (onCancel!=null) {
				setOnCancelListener(onCancel);
			}


			// 表示する
			create();
			show();
		}

		// コンストラクタ
		public tenkeyInputBox(Context context, int max, int tenkey, String title, String msg, String maskChar, String ok, String cancel, int userFontSize, int userInputFontSize, OnClickListener onClick, OnCancelListener onCancel) {
			// String-based variant. A null or empty cancel text leaves out the Cancel button.
			// maskChar is used as given, and a null value makes each key press throw inside the
			// key listener, where the catch leaves the display unchanged.
			super(context);

			this.context = context;
			this.max     = max;
			this.tenkey  = tenkey;

			this.size = userFontSize;
			this.inputSize = userInputFontSize;
			this.maskChar = maskChar;
			buffer = "";


			setTitle(title);
			setMessage(msg);

			// 部品を生成する
			makeComponent();

			// ＯＫボタンを表示する場合
			setPositiveButton(ok, onClick);

			// キャンセルボタンを表示する場合
			if (cancel!=null && cancel.length()!=0) {
				setNegativeButton(cancel, onClick);
			}

			// キャンセルイベントを設定する場合
			if (onCancel!=null) {
				setOnCancelListener(onCancel);
			}


			// 表示する
			create();
			show();
		}

		// コンストラクタ
		public tenkeyInputBox(Context context, int max, int tenkey, String title, String msg, String maskChar, String ok, String cancel, int userFontSize, OnClickListener onClick, OnCancelListener onCancel) {
			// Same as the string variant above, but one font size serves both the keys and the
			// display.
			super(context);

			this.context = context;
			this.max     = max;
			this.tenkey  = tenkey;

			this.size = userFontSize;
			this.inputSize = userFontSize;
			this.maskChar = maskChar;
			buffer = "";


			setTitle(title);
			setMessage(msg);

			// 部品を生成する
			makeComponent();

			// ＯＫボタンを表示する場合
			setPositiveButton(ok, onClick);

			// キャンセルボタンを表示する場合
			if (cancel!=null && cancel.length()!=0) {
				setNegativeButton(cancel, onClick);
			}

			// キャンセルイベントを設定する場合
			if (onCancel!=null) {
				setOnCancelListener(onCancel);
			}


			// 表示する
			create();
			show();
		}

		public String getText() {
			try {
				// Returns the digits exactly as typed, or "" if none were typed.
				return String.valueOf(this.buffer);
			} catch (Exception e) {
				return "";
			}
		}

		/**
		 * Parses the buffer as a long, so "0012" gives 12. An empty buffer, or a digit string past
		 * the long range (possible when max is over 18), throws and gives 0. So 0 can mean
		 * "nothing typed" as well as a typed zero.
		 */
		public long getNumber() {
			try {
				return Long.parseLong(String.valueOf(this.buffer));
			} catch (Exception e) {
				return 0;
			}
		}

		public void setMaskChar(String maskChar) {
			// Takes effect on the next key press, because the display is only redrawn inside the
			// key listener.
			this.maskChar = maskChar;
		}
		@Override
		public Builder setOnKeyListener(OnKeyListener onKeyListener) {
			return super.setOnKeyListener(onKeyListener);
		}
		@Override
		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			return super.setOnCancelListener(onCancelListener);
		}

		/**
		 * The four key rows under the display. l_work holds the 0 key's cell between loop passes,
		 * so it can be placed after CL.
		 */
		private LinearLayout linearStep1 = null;
		private LinearLayout linearStep2 = null;
		private LinearLayout linearStep3 = null;
		private LinearLayout linearStep4 = null;
		private LinearLayout l_work      = null;

		/**
		 * Builds a vertical stack of the display and four horizontal key rows. Each key's view id
		 * is 1..12, and the key listener acts on that id alone.
		 */
		private void makeComponent() {

			LinearLayout.LayoutParams paramAll = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );

			linearMain  = new LinearLayout( context );
			linearStep1 = new LinearLayout( context );
			linearStep2 = new LinearLayout( context );
			linearStep3 = new LinearLayout( context );
			linearStep4 = new LinearLayout( context );

			linearMain.setLayoutParams( paramAll );
			linearStep1.setLayoutParams( paramAll );
			linearStep2.setLayoutParams( paramAll );
			linearStep3.setLayoutParams( paramAll );
			linearStep4.setLayoutParams( paramAll );

			linearMain.setVisibility( View.VISIBLE );
			linearStep1.setVisibility( View.VISIBLE );
			linearStep2.setVisibility( View.VISIBLE );
			linearStep3.setVisibility( View.VISIBLE );
			linearStep4.setVisibility( View.VISIBLE );

			linearMain.setOrientation( LinearLayout.VERTICAL );
			linearStep1.setOrientation( LinearLayout.HORIZONTAL );
			linearStep2.setOrientation( LinearLayout.HORIZONTAL );
			linearStep3.setOrientation( LinearLayout.HORIZONTAL );
			linearStep4.setOrientation( LinearLayout.HORIZONTAL );

			tvDisplay = new TextView( context );

			tvDisplay.setLayoutParams( paramAll );
			tvDisplay.setVisibility( View.VISIBLE );
			tvDisplay.setGravity(Gravity.RIGHT);
			tvDisplay.setLines(1);
			// The display size scales with inputSize. For example, 16 gives a minimum height of 64
			// px and width of 160 px, and text size 48 sp.
			tvDisplay.setMinimumHeight(inputSize*4);
			tvDisplay.setMinimumWidth(inputSize*10);
			tvDisplay.setTextSize(inputSize*3);



			// Twelve keys: counts 1-9 are digits 1-9, 10 is the digit 0 (10 % 10), 11 is CL and 12
			// is BS.
			for(int count = 1; count <= 12; count ++ ) {
				final LinearLayout l = new LinearLayout( context );
				final Button b = new Button( context );

				// The 400 starting width is overwritten at once. With weight 1 and FILL_PARENT,
				// the cells share each row equally.
				LinearLayout.LayoutParams paramWk = new LinearLayout.LayoutParams( 400, LayoutParams.FILL_PARENT );
		    	paramWk.weight = 1;
		    	paramWk.width  = LinearLayout.LayoutParams.FILL_PARENT;
		    	paramWk.height = LinearLayout.LayoutParams.FILL_PARENT;

		    	l.setLayoutParams( paramWk );
		    	l.setVisibility( View.VISIBLE );

		    	// ボタンを生成する
				LayoutParams paramBtn = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
				paramBtn.height = LinearLayout.LayoutParams.FILL_PARENT;
				paramBtn.width = LinearLayout.LayoutParams.FILL_PARENT;
				b.setLayoutParams( paramBtn );
				b.setTextSize( this.size );

				switch( count ) {
				case 10:
					b.setText(String.valueOf(count%10));
					break;
				case 11:
					b.setText("CL");
					break;
				case 12:
					b.setText("BS");
					break;
				default:
					b.setText(String.valueOf(count%10));
					break;
				}

				// The id carries the key's meaning. The 0 key has id 10, not 0, and the listener
				// turns it back into a digit with id % 10.
				b.setId(count);
				b.setOnClickListener(new onButtonClick(max));
				l.addView(b);

				// テンキーの並びに応じて配置する行を制御
				switch (count) {
					case  1:
					case  2:
					case  3:
						if ( this.tenkey==0 ) {
							linearStep1.addView(l);
						} else {
							linearStep3.addView(l);
						}
						break;
					case  4:
					case  5:
					case  6:
						linearStep2.addView(l);
						break;
					case  7:
					case  8:
					case  9:
						if ( this.tenkey==0 ) {
							linearStep3.addView(l);
						} else {
							linearStep1.addView(l);
						}
						break;
					case 10:
						// The 0 cell is held back here because it must come after CL in the last
						// row, and CL is only made on the next pass.
						this.l_work = l;
						break;
					case 11:
						linearStep4.addView(l);
						if (this.l_work!=null) {
							linearStep4.addView(this.l_work);
						}
						break;
					case 12:
						linearStep4.addView(l);
						break;
				}
				btnNum.add(b);
			}

			// The display goes in first so it sits above the key rows.
			linearMain.addView( this.tvDisplay );
			linearMain.addView( linearStep1 );
			linearMain.addView( linearStep2 );
			linearMain.addView( linearStep3 );
			linearMain.addView( linearStep4 );


			// The view must be set before create() in the constructor for the keypad to appear in
			// the dialog.
			setView( linearMain );

		}

		/**
		 * One instance is made per key, each holding its own copy of the dialog's max.
		 */
		private class onButtonClick implements View.OnClickListener {

			private	int max = 0;

			public 	onButtonClick( int max ) {
				this.max = max;
			}

			@Override
			public void onClick(View v) {
				try {
					// The tone plays before the key is handled, so even a key that changes nothing
					// (a full buffer, BS on empty) still beeps.
					if (mIsBeep==true) {
						mToneGenerator.startTone( ToneGenerator.TONE_PROP_BEEP );
					}

					// Id 11 empties the buffer and 12 drops the last digit. Any other id appends
					// id % 10 while the buffer is shorter than max. For example, with max 4 and
					// "123", pressing 5 gives "1235", and the next digit is ignored.
					switch(v.getId()) {

						case 11:	// クリア
							buffer = "";
							break;
						case 12:	// バックスペース
							if ( buffer.length()!=0 ) {
								buffer = buffer.substring(0,buffer.length()-1);
							}
							break;
						default:
							if ( buffer.length()<max) {
								if ( v.getId()!=0 || buffer.length()!=0 ) {
									buffer += String.valueOf(v.getId()%10);
								}
							}
					}

					// マスク文字が指定されている場合
					if (maskChar.length()!=0) {

						// バッファの桁数だけマスク文字を出力する
						StringBuffer outData=new StringBuffer();
						// Writes the mask once per typed digit. With mask "*" and buffer "123" the
						// display shows "***", and a longer mask string repeats whole.
						for(int index=0;index<buffer.length();index++) {
							outData.append(maskChar);
						}
						tvDisplay.setText(outData.toString());
					} else {
						tvDisplay.setText(buffer);
					}
				} catch ( Exception e ) {
					// Any failure is only logged. The buffer and display stay as they were when
					// the failure happened.
					e.printStackTrace();
				}
			}
		}
	}

		// 汎用的な入力ボックス
		public static class InputBox extends Builder {
			private Context context = null;
			private EditText mEditText       = null;

			// コンストラクタ
			public InputBox(Context context, int titleId, int msgId, int okId, int cancelId, OnClickListener onClick) {
				// Shows a single-line EditText as the dialog body. A cancelId of 0 or less leaves
				// out Cancel, and one listener serves both buttons.
				super(context);

				this.context = context;

				mEditText = new EditText(this.context);
				mEditText.setVisibility(View.VISIBLE);
				mEditText.setLines(1);
				setView(mEditText);

				setTitle(titleId);
				setMessage(msgId);

				// ＯＫボタンを表示する場合
				setPositiveButton(okId, onClick);

				// キャンセルボタンを表示する場合
				if ( cancelId>0 ) {
					setNegativeButton(cancelId, onClick);
				}

				// 表示する
				create();
				show();
			}

			// コンストラクタ
			public InputBox(Context context, String title, String msg, String ok, String cancel, OnClickListener onClick) {
				// String-based variant. A null or empty cancel text leaves out the Cancel button.
				super(context);

				this.context = context;

				mEditText = new EditText(this.context);
				mEditText.setVisibility(View.VISIBLE);
				mEditText.setLines(1);
				setView(mEditText);

				setTitle(title);
				setMessage(msg);

				// ＯＫボタンを表示する場合
				setPositiveButton(ok, onClick);

				// キャンセルボタンを表示する場合
				if (cancel!=null && cancel.length()!=0) {
					setNegativeButton(cancel, onClick);
				}

				// 表示する
				create();
				show();
			}

			public String getText() {
				try {
					// Returns whatever is in the edit field at the moment of the call, including
					// text that is not a number.
					return String.valueOf(this.mEditText.getText());
				} catch (Exception e) {
					return "";
				}
			}

			public long getNumber() {
				try {
					// Parses the field text as a long: "-5" gives -5, while "", "12a" or a value
					// past the long range give 0.
					return Long.parseLong(String.valueOf(this.mEditText.getText()));
				} catch (Exception e) {
					return 0;
				}
			}

			@Override
			public Builder setOnKeyListener(OnKeyListener onKeyListener) {
				return super.setOnKeyListener(onKeyListener);
			}
			@Override
			public Builder setOnCancelListener(OnCancelListener onCancelListener) {
				return super.setOnCancelListener(onCancelListener);
			}

		}


		// 標準的なメッセージボックス
		public static class MsgBox extends Builder {
			private Context mContext = null;
			private String   maskChar        = "";

			// コンストラクタ
			public MsgBox(Context context, int titleId, int msgId, int okId, int cancelId, OnClickListener onClick, OnCancelListener onCancel) {
				// The OK button is always added. Cancel is added only when cancelId is positive
				// and a listener is given, so a null listener gives an OK-only box that just
				// closes.
				super(context);

				this.mContext = context;
				setTitle(titleId);
				setMessage(msgId);

				// ＯＫボタンを表示する場合
				setPositiveButton(okId, onClick);

				// キャンセルボタンを表示する場合
				if ( cancelId>0 && onClick!=null ) {
					setNegativeButton(cancelId, onClick);
				}

				// キャンセルイベントを設定する場合
				if (onCancel!=null) {
					setOnCancelListener(onCancel);
				}
				// 表示する
				create();
				show();
			}

			// コンストラクタ
			public MsgBox(Context context, String title, String msg, String ok, String cancel, OnClickListener onClick, OnCancelListener onCancel) {
				// String-based variant with the same rules. A null or empty cancel text, or a null
				// listener, leaves out Cancel.
				super(context);

				this.mContext = context;
				setTitle(title);
				setMessage(msg);

				// ＯＫボタンを表示する場合
				setPositiveButton(ok, onClick);

				// キャンセルボタンを表示する場合
				if (cancel!=null && cancel.length()!=0 && onClick!=null) {
					setNegativeButton(cancel, onClick);
				}

				// キャンセルイベントを設定する場合
				if (onCancel!=null) {
					setOnCancelListener(onCancel);
				}

				// 表示する
				create();
				show();
			}

			// マスク対象の文字を指定
			public void setMaskChar(String maskChar) {
				this.maskChar = maskChar;
			}

		}

		// 選択リスト付きボックス
		static public class selectableBox extends Builder {
			private Context context = null;
			private ListView listview = null;
			private LinearLayout linearMain = null;
			private ArrayList<HashMap<String, Object>> data = null;
			/**
			 * Holds a dialog the caller hands in through setMyObject. Nothing in this class fills
			 * it on its own.
			 */
			private AlertDialog myObject = null;

			// コンストラクタ
			public selectableBox(Context context, ArrayList<HashMap<String, Object>> data, String ok, String cancel) {
				// Unlike the other boxes, this constructor does not create or show the dialog. The
				// caller must do so after adding any list listeners.
				super(context);

				this.context = context;
				this.data = data;

				// 部品を生成する
				makeComponent();

				// ＯＫボタンを表示する場合
				setPositiveButton(ok, new onPositiveButton());

				// キャンセルボタンを表示する場合
				if (cancel!=null && cancel.length()!=0) {
					setNegativeButton(cancel, new onNegativeButton());
				}
			}

			public void setMyObject( AlertDialog o ) {
				this.myObject = o;
			}

			public AlertDialog getMyObject( ) {
				return this.myObject;
			}

			public void setOnListItemSelectedListener( OnItemSelectedListener listener ) {
				// The list is built during the constructor, so these setters work on any
				// constructed box.
				listview.setOnItemSelectedListener(listener);
			}
			public void setOnListItemClickListener( OnItemClickListener listener ) {
				listview.setOnItemClickListener(listener);
			}


			private void makeComponent() {
				LayoutParams params  = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );

				// 全体を囲むレイアウトを設定
				linearMain  = new LinearLayout( context );
				linearMain.setLayoutParams( params );
				
				// リストを追加する部分を定義
				listview = new ListView( context );
				listview.setVisibility( View.VISIBLE );
				listview.setClickable( true );
				listview.setChoiceMode( ListView.CHOICE_MODE_SINGLE );

				if (data!=null) {
					// Each map's "text" and "description" values fill the two lines of a row. Null
					// data leaves the list with no adapter, so it shows nothing.
					SimpleAdapter adapter = new SimpleAdapter( context, data, android.R.layout.simple_list_item_2, new String [] { "text", "description" }, new int [] { android.R.id.text1, android.R.id.text2 } );
					listview.setAdapter( adapter );
				}

				listview.setLayoutParams( params );

				// 部品をセット
				linearMain.addView( listview );

				setView( linearMain );

			}

			private class onNegativeButton implements OnClickListener {
				/**
				 * Does nothing, so pressing Cancel only closes the dialog.
				 */
				@Override
				public void onClick(DialogInterface arg0, int whichButton) {
				}
			}

			private class onPositiveButton implements OnClickListener {
				/**
				 * Does nothing, so pressing OK only closes the dialog. Any choice has to come
				 * through the list listeners.
				 */
				@Override
				public void onClick(DialogInterface arg0, int whichButton) {
				}
			}
		}


	/**
	 * Builder that only sets a message and whether back/outside cancels. Its constructors do not
	 * show it.
	 */
	static public class ProgressBox extends AlertDialog.Builder {
		public ProgressBox(Context ctx) {
			super(ctx);
		}

		public ProgressBox(Context ctx, String msg, boolean cancelable) {
			super(ctx);
			super.setMessage(msg);
			super.setCancelable(cancelable);
		}
	}

	/**
	 * Spinner-style progress dialog. The message and cancelable are stored in fields, then
	 * applied. The one- and two-argument constructors keep the platform defaults and use neither
	 * field.
	 */
	static public class myProgressDialog extends ProgressDialog {
		private String message = "";
		private boolean cancelable = false;

		public myProgressDialog(Context ctx) {
			super(ctx);
		}

		public myProgressDialog(Context ctx, int theme) {
			super(ctx,theme);
		}

		public myProgressDialog(Context ctx, String msg, boolean cancelable) {
			super(ctx);
			super.setProgressStyle(STYLE_SPINNER);
			this.message = msg;
			this.cancelable = cancelable;
			super.setMessage(this.message);
			super.setCancelable(this.cancelable);
		}
	}

}
