package com.zentafen.androiddrive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar of letters. Touching or dragging over it reports each letter the finger
 * reaches, and shows that letter in the overlay text view while the finger is down.
 */
public class LetterListView extends View {

	private String[] letters = {};
	private int touchedIndex = -1;
	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Shows the touched letter; may stay null.
	 */
	protected TextView overlayView;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Tells the listener of a newly touched letter.
	 */
	protected void onLetterTouched(String letter) {
		if (listener != null) {
			listener.onLetterChanged(letter);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.length == 0) {
			return;
		}
		float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == touchedIndex ? 0xFFEC4949 : 0xFF666666);
			float y = getPaddingTop() + itemHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(letters[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		int index = (int) ((event.getY() - getPaddingTop()) * letters.length
				/ (getHeight() - getPaddingTop() - getPaddingBottom()));
		index = Math.max(0, Math.min(letters.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != touchedIndex) {
				touchedIndex = index;
				if (overlayView != null) {
					overlayView.setText(letters[index]);
					overlayView.setVisibility(VISIBLE);
				}
				invalidate();
				onLetterTouched(letters[index]);
			}
			break;
		default:
			touchedIndex = -1;
			if (overlayView != null) {
				overlayView.setVisibility(INVISIBLE);
			}
			invalidate();
			break;
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		public void onLetterChanged(String letter);
	}
}
