/*
 * Settings screen built from R.xml.preference. After inflating it, onCreate makes the
 * "cameraapri", "scan" and "frame" entries depend on the "camera" entry, so Android disables them
 * whenever that entry turns its dependents off. It also limits the editor of the terminal number
 * entry to digits, at most two characters. The two steps are in separate try blocks, so a missing
 * or mistyped key in the first does not stop the second.
 */
package jp.co.cylalin.android.rpospad;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

///
/// 環境設定画面
///
public class Act_preference extends PreferenceActivity {

	// コンポーネントの参照
	private CheckBoxPreference mCamera = null;
	private ListPreference mCameraApri = null;
	private CheckBoxPreference mScan = null;
	private ListPreference mFrame = null;
		
	// アプリの起動時に呼び出される
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference);

		try
		{

			// カメラアプリ
			mCameraApri = (ListPreference) findPreference("cameraapri");
			mCameraApri.setDependency("camera");	// カメラ連携有効で依存関係をつける

			// バーコード読み取り方法
			mScan = (CheckBoxPreference) findPreference("scan");
			mScan.setDependency("camera");	// カメラ連携有効で依存関係をつける
			
			// フレームの有無
			mFrame = (ListPreference) findPreference("frame");
			mFrame.setDependency("camera");	// カメラ連携有効で依存関係をつける
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// 端末番号入力は数字のみの２桁
		try
		{
			EditTextPreference editTextPreference = (EditTextPreference)findPreference("termno");
			// These limits apply only to what is typed in the dialog; a value that is already
			// stored is not checked here.
			EditText editText = editTextPreference.getEditText();
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2)	}	);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
