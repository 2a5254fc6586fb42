package com.zentafen.androiddrive.business.assess;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zentafen.androiddrive.business.model.CommentTag;

import java.util.ArrayList;

/**
 * Watches the comment text: it is cut to the limit (with a toast), and the submit button shows
 * while there is text or a selected tag, as the tag listeners do.
 */
public class CommentTextWatcher implements TextWatcher {

	private final int limit;
	private final EditText editText;
	private final Button submitButton;
	private final ArrayList<CommentTag> tags;

	public CommentTextWatcher(int limit, EditText editText, Button submitButton,
			ArrayList<CommentTag> tags) {
		this.limit = limit;
		this.editText = editText;
		this.submitButton = submitButton;
		this.tags = tags;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > limit) {
			Toast.makeText(editText.getContext(), String.format("最多输入%s个字", limit),
					Toast.LENGTH_SHORT).show();
			s.delete(limit, s.length());
			return;
		}
		if (s.toString().trim().length() == 0 && !CommentTag.hasSelected(tags)) {
			submitButton.setVisibility(View.INVISIBLE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
		}
	}
}
