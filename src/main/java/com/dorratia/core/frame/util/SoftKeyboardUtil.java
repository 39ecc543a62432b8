/*
 * Shows or hides the on-screen keyboard through the InputMethodManager obtained from the given
 * Context. Hiding works from any view's window token. Showing first moves focus to the target
 * EditText.
 */
package com.dorratia.core.frame.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardUtil {

	public static void hideSoftKeyword(Context context, View v) {
		// A null context or a null view makes this a no-op.
		if (context == null) {
			return;
		}
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null && v != null) {
			im.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 显示键盘
	 */
	public static void showSoftKeyword(Context context, EditText edit) {
		// Focus is requested first because showSoftInput acts on the view that holds input focus.
		edit.requestFocus();

		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			im.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

}
