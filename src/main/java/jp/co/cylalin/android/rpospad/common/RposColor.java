/*
 * Fixed, fully opaque colour ints built with Color.rgb, shared as focus, edit, view, title and
 * text colours.
 */
package jp.co.cylalin.android.rpospad.common;

import android.graphics.Color;

public class RposColor {

	public static final int 
	C_FOCUS = Color.rgb(255, 150, 0)
	,C_NONFOCUS = Color.rgb(255, 255, 255)
	,C_EDIT = Color.rgb(226, 226, 226)
	,C_VIEW = Color.rgb(170, 170, 170)
	,C_TITLE = Color.rgb(0, 0, 0)
	,C_HACYUZI = Color.rgb(60, 60, 60)
	,C_YELLOW = Color.rgb(255, 255, 0)
	,C_RED = Color.rgb(255, 0, 0)
	,C_TEXTW = Color.rgb(255, 255, 255)
	,C_TEXTB = Color.rgb(0, 0, 0)
	;

}
