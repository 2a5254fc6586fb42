package com.zentafen.androiddrive.business.selectcity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentafen.androiddrive.view.LetterListView;

import java.util.ArrayList;

/**
 * City index bar: the section marks of the mode ("常" for common cities and "热" for hot cities in
 * Normal mode, "热" alone in Hot mode), then the initials of the cities.
 */
public class SideBar extends LetterListView {

	/**
	 * The mode last set on any side bar.
	 */
	public static SideBarMode mode = SideBarMode.Normal;

	private ArrayList<String> initials = new ArrayList<String>();
	private SideBarListener sideBarListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateLetters();
	}

	public void setMode(SideBarMode mode) {
		SideBar.mode = mode;
		updateLetters();
	}

	public void setSlidString(ArrayList<String> initials) {
		this.initials = initials;
		updateLetters();
	}

	private void updateLetters() {
		ArrayList<String> letters = new ArrayList<String>();
		if (mode == SideBarMode.Normal) {
			letters.add("常");
		}
		letters.add("热");
		letters.addAll(initials);
		setLetters(letters.toArray(new String[letters.size()]));
	}

	public void setTextView(TextView textView) {
		overlayView = textView;
	}

	public void setOnTouchingLetterChangedListener(SideBarListener listener) {
		this.sideBarListener = listener;
	}

	@Override
	protected void onLetterTouched(String letter) {
		if (sideBarListener != null) {
			sideBarListener.onTouchingLetterChanged(letter);
		}
	}

	public interface SideBarListener {
		public void onTouchingLetterChanged(String s);
	}

	public enum SideBarMode {
		Normal, Hot
	}
}
