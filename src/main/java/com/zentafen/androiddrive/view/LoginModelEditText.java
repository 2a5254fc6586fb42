package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ResourceIds;

/**
 * Wraps an EditText between two icons. The right icon clears the text and shows only while there
 * is text to clear, unless it is forced to show or given its own click listener.
 */
public class LoginModelEditText extends LinearLayout implements TextWatcher {

	private String hint;
	EditText editText;
	ImageView rightIcon;
	private ImageView leftIcon;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private int textColor;
	private int hintTextColor;

	/**
	 * When set, a click on the right icon goes here instead of clearing the text.
	 */
	OnClickListener rightClickListener = null;

	private TextWatcher textWatcher = null;

	private boolean rightIconForced = false;

	public LoginModelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.login_model_et);
		hint = ta.getString(ResourceIds.Styleable.login_model_et_et_text_hint);
		hintTextColor = ta.getColor(ResourceIds.Styleable.login_model_et_et_text_hint_color, Color.GRAY);
		textColor = ta.getColor(ResourceIds.Styleable.login_model_et_et_text_color, Color.BLACK);
		leftDrawable = ta.getDrawable(ResourceIds.Styleable.login_model_et_left_drawable);
		rightDrawable = ta.getDrawable(ResourceIds.Styleable.login_model_et_right_drawable);
		ta.recycle();
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_login_model_edittext, this);

		editText = (EditText) findViewById(R.id.et);
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
		editText.setHintTextColor(hintTextColor);
		editText.setTextColor(textColor);
		editText.addTextChangedListener(this);

		leftIcon = (ImageView) findViewById(R.id.iv_left);
		leftIcon.setImageDrawable(leftDrawable);
		rightIcon = (ImageView) findViewById(R.id.iv_right);
		rightIcon.setImageDrawable(rightDrawable);
		rightIcon.setOnClickListener(new ClearTextClickListener(this));
		updateRightIcon();
	}

	private void updateRightIcon() {
		boolean show = rightIconForced || rightClickListener != null
				|| (editText.isEnabled() && editText.getText().length() > 0);
		rightIcon.setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (textWatcher != null) {
			textWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (textWatcher != null) {
			textWatcher.onTextChanged(s, start, before, count);
		}
		updateRightIcon();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textWatcher != null) {
			textWatcher.afterTextChanged(s);
		}
	}

	public void setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public void setMaxLength(int length) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setFilters(InputFilter[] filters) {
		editText.setFilters(filters);
	}

	/**
	 * Keeps the right icon shown, text or not.
	 */
	public void forceShowRightIcon() {
		rightIconForced = true;
		updateRightIcon();
	}

	public void setRightIvClickListener(OnClickListener listener) {
		this.rightClickListener = listener;
		updateRightIcon();
	}

	public void setEditTextEnable(boolean enable) {
		editText.setEnabled(enable);
	}

	/**
	 * After the field is disabled: greys its text and hides the clear icon.
	 */
	public void updateDisabledState() {
		editText.setTextColor(editText.isEnabled() ? textColor : hintTextColor);
		updateRightIcon();
	}
}
