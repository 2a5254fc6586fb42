/*
 * A PopupWindow subclass that adds no members or behavior of its own.
 */
package com.zentafen.androiddrive.view;

import android.widget.PopupWindow;

public class EmptyPopupWindow extends PopupWindow {
}
