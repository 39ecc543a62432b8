/*
 * Null-tolerant setters for a view's enabled, visibility and checked state. Each setter is called
 * only when the new value differs from the current one.
 */
package com.dorratia.core.frame.util;

import android.view.View;
import android.widget.Checkable;

public class ViewUtil {

	public static void setEnabled(View view, boolean isEnable) {
		if (view != null && view.isEnabled() != isEnable) {
			view.setEnabled(isEnable);
		}
	}

	public static void setVisibility(View view, int visiblity) {
		if (view != null && view.getVisibility() != visiblity) {
			view.setVisibility(visiblity);
		}
	}

	public static void setChecked(Checkable view, boolean checked) {
		if (view != null && view.isChecked() != checked) {
			view.setChecked(checked);
		}
	}
}
