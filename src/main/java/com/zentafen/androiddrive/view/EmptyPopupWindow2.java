/*
 * A PopupWindow subclass that adds nothing beyond a no-argument constructor.
 */
package com.zentafen.androiddrive.view;

import android.widget.PopupWindow;

public class EmptyPopupWindow2 extends PopupWindow{
	public EmptyPopupWindow2() {
		super();
	}
}
