/*
 * Builds a row of digit boxes in code and covers it with a transparent, full-size EditText that
 * receives the typing. The same box count caps the input length. After each change every box is
 * redrawn from the text, and the listener is told of a deletion or of a full entry.
 */
package com.cm.selfview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 验证码/支付密码输入框：一排数字格，上面盖一个透明的输入框。
 * 格数取 android:maxLength（默认6），android:password="true" 时显示圆点。
 */
public class SecurityCodeView extends RelativeLayout implements TextWatcher {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private EditText editText;
	private TextView[] boxes;
	private boolean password;
	private int lastLength;
	private InputCompleteListener inputCompleteListener;

	public SecurityCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int count = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID, "maxLength", 6);
		password = attrs != null && attrs.getAttributeBooleanValue(ANDROID, "password", false);
		LinearLayout row = new LinearLayout(context);
		boxes = new TextView[count];
		for (int i = 0; i < count; i++) {
			GradientDrawable bg = new GradientDrawable();
			bg.setStroke(2, Color.GRAY);
			boxes[i] = new TextView(context);
			boxes[i].setGravity(Gravity.CENTER);
			boxes[i].setTextSize(20);
			boxes[i].setBackground(bg);
			// A width of 0 with weight 1 splits the row evenly, so each of 6 boxes gets a sixth.
			row.addView(boxes[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		// Transparent text and background plus a hidden cursor leave only the boxes visible. The
		// EditText is added last, so it sits on top and still takes touches and focus.
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
		editText.addTextChangedListener(this);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.inputCompleteListener = inputCompleteListener;
	}

	/** 已输入的内容 */
	public String getEditContent() {
		return editText.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = 0; i < boxes.length; i++) {
			// Boxes past the text length are blanked, so deleting a digit clears the last filled
			// box. In password mode the filled boxes show a dot instead of the digit.
			boxes[i].setText(i >= s.length() ? "" : password ? "●" : String.valueOf(s.charAt(i)));
		}
		if (inputCompleteListener != null) {
			// lastLength holds the previous length. Going from 6 to 5 reports a deletion, and
			// going from 5 to 6 with 6 boxes reports completion. Growth that does not reach the
			// box count calls nothing.
			if (s.length() < lastLength) {
				inputCompleteListener.deleteContent(true);
			} else if (s.length() == boxes.length) {
				inputCompleteListener.inputComplete();
			}
		}
		lastLength = s.length();
	}

	public interface InputCompleteListener {
		void inputComplete();

		void deleteContent(boolean isDelete);
	}
}
