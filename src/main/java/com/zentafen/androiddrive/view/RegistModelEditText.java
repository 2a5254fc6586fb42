/*
 * Wraps an EditText between two icons inflated from a layout, taking hint, colours and drawables
 * from styled attributes. The view is the EditText's own TextWatcher and first passes each
 * callback to an optional external watcher. Its own work spaces the characters into a 3-4-4
 * pattern: beforeTextChanged predicts the cursor position, onTextChanged rebuilds formattedText
 * and calls setText, and the nested onTextChanged that setText fires applies the cursor and stops
 * at the formattedText match.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.zentafen.androiddrive.ResourceIds.Styleable;

public class RegistModelEditText extends LinearLayout implements TextWatcher{

	private Context context;
	private String hint;
	EditText editText;
	private int leftIconSize;
	private int rightIconSize;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	
	private TextWatcher textWatcher = null;
	
	private int textColor;
	private int hintTextColor;
	
	/**
     * 格式化后的文本
     */
    private StringBuilder formattedText = new StringBuilder();
    
    /**
     * 是否需要重新计算位置
     */
    private boolean selectionPending = false;
    
    /**
     * 光标将要处于的位置
     */
    private int cursorPosition = 0;
    
    /**
     * 光标移动模式
     * [0:不移动, 1:向前移动, 2:向后移动]
     */
    private int cursorMode = 0;
    
    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

	public RegistModelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.login_model_et);       
		hint = ta.getString(Styleable.login_model_et_et_text_hint);
		textColor = ta.getColor(Styleable.login_model_et_et_text_color, context.getResources().getColor(R.color.black));
		hintTextColor = ta.getColor(Styleable.login_model_et_et_text_hint_color, context.getResources().getColor(R.color.text_666666));
		leftDrawable = ta.getDrawable(Styleable.login_model_et_left_drawable);
		rightDrawable = ta.getDrawable(Styleable.login_model_et_right_drawable);
		// getDimension returns the fallback unconverted, so a missing size attribute gives 14
		// pixels, not 14 dp.
		leftIconSize = (int)ta.getDimension(Styleable.login_model_et_left_drawable_size, 14);
		rightIconSize = (int)ta.getDimension(Styleable.login_model_et_right_drawable_size, 14); 
        ta.recycle();

        initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_login_model_edittext, this);

		editText = (EditText)findViewById(R.id.et);
		// The hint colour is applied only together with a non-empty hint, so a colour attribute
		// alone leaves the default hint colour.
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
			editText.setHintTextColor(hintTextColor);
		}
		
		editText.addTextChangedListener(this);
		editText.setTextColor(textColor);
		
		leftIcon = (ImageView)findViewById(R.id.iv_left);
		leftIcon.setImageDrawable(leftDrawable);
		rightIcon = (ImageView)findViewById(R.id.iv_right);
		rightIcon.setImageDrawable(rightDrawable);
		rightIcon.setOnClickListener(new ClearTextListener(this));
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textWatcher != null) {
			textWatcher.afterTextChanged(s);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (textWatcher != null) {
			textWatcher.beforeTextChanged(s, start, count, after);
        }
        // Insertions at offsets 2, 3, 7 or 8 take mode 2 so the cursor lands one further, past the
        // space formatting adds; other insertions take mode 1, and deletions outside the listed
        // ranges keep the previous mode. Example: typing into "138" gives start 3, count 0, after
        // 1, so cursorPosition is 3+1-0+1 = 5, the end of "138 0".
        if (after > count) {
            if (start == 2 || start == 3 || start == 7 || start == 8) {
                cursorMode = 2;
            } else {
                cursorMode = 1;
            }
        } else {
            if ((start > 0 && start < 4) || (start > 5 && start < 9) || (start > 9 && start < 13)) {
                cursorMode = 2;
            }
        }
        // While a reformat is pending, the beforeTextChanged fired by this view's own setText must
        // not overwrite the position worked out for the user's edit.
        if (!selectionPending) {
            if (cursorMode == 1) {
                cursorPosition = start + after - count;
            } else if (cursorMode == 2) {
                cursorPosition = start + after - count + 1;
            }
        }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (textWatcher != null) {
			textWatcher.onTextChanged(s, start, before, count);
        }
		rightIcon.setVisibility(s.length()>0?VISIBLE:GONE);
		
        // Runs in the nested call from setText, once the new text is in place; a position past the
        // end makes setSelection throw, and the cursor then goes to the end.
        try {
            if (selectionPending) {
                selectionPending = false;
                editText.setSelection(cursorPosition < 0 ? 0 : cursorPosition);
            }
        } catch (Exception e) {
            editText.setSelection(getText().toString().length());
        }
        if (s.toString().equals(formattedText.toString())) {
            // Avoid recursion
            return;
        }
        String str = s.toString().replace(" ", "");
        int len = str.length();
        boolean needFormat = false;

        // Reformatting is needed when a first group is longer than 3, any group is longer than 4,
        // the first group is shorter than 3 while more groups follow, or a middle group is shorter
        // than 4; a short last group passes.
        String[] strArray = s.toString().split(" ");
        for (int i = 0; i < strArray.length; i++) {
            if (strArray.length > 0 && strArray[0].length() > 3) {
                needFormat = true;
                break;
            }
            if (strArray[i].length() > 4) {
                needFormat = true;
                break;
            }
            if (strArray.length > 1) {
                if (strArray[0].length() < 3) {
                    needFormat = true;
                    break;
                }
            }
            if (i > 0 && i < strArray.length - 1) {
                if (strArray[i].length() < 4) {
                    needFormat = true;
                    break;
                }
            }
        }
        if (needFormat) {
            formattedText.delete(0, formattedText.length());
            // Spaces go before indexes 3 and 7 of the space-free text, so "13800138000" becomes
            // "138 0013 8000"; any longer tail stays in the last group.
            for (int i = 0; i < len; ++i) {
                if (i == 3 || i == 7) {
                    formattedText.append(" ");
                }
                formattedText.append(str.charAt(i));
            }
            // Must be set before setText so the nested callbacks keep cursorPosition and apply it.
            selectionPending = true;
            setText(formattedText.toString());
        }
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
	
	/**
	 * setFilters replaces the whole filter array, so setMaxLength and setDigits each drop the
	 * other's filter and the last call wins.
	 */
	public void setMaxLength(int length) {
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});  
	}
	
	public void setDigits(String digits) {
		editText.setFilters(new InputFilter[] { new RegexInputFilter(this, digits) });  
	}
	


}
