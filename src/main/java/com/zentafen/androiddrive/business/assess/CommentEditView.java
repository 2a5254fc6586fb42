/*
 * Wraps the comment input layout in a LinearLayout page and exposes the EditText and its trimmed
 * text.
 */
package com.zentafen.androiddrive.business.assess;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentafen.androiddrive.R;

public class CommentEditView extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private EditText editText;
 
	public CommentEditView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}

	private void initViews() {
		View layout = inflater.inflate(
				R.layout.comment_edit_layout, this, true);
		editText = (EditText) layout.findViewById(R.id.et_comment_content);
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Returns the text with surrounding whitespace removed, so input made only of spaces counts as
	 * empty.
	 */
	public String getEditContent() {
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		return content;
	}
}
