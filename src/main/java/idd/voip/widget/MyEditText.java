/*
 * EditText that resizes its text by length. setTextSize takes three sizes in sp and setDeadline
 * takes two length thresholds. fitTextSize reapplies the choice after either call and on every
 * text change.
 */
package idd.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class MyEditText extends EditText {
	private StringBuilder sbInputNum;
	private int smallSize, middleSize, largeSize;
	private int deadline1, deadline2;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSbInputNum(StringBuilder sb) {
		sbInputNum = sb;
	}

	public void setTextSize(int small, int middle, int large) {
		smallSize = small;
		middleSize = middle;
		largeSize = large;
		fitTextSize();
	}

	/** Length below a: large size; below b: middle; else small. */
	public void setDeadline(int a, int b) {
		deadline1 = a;
		deadline2 = b;
		fitTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		fitTextSize();
	}

	private void fitTextSize() {
		// Runs from the super constructor too, before any size is set.
		if (largeSize == 0) {
			return;
		}
		int len = length();
		// For example, with deadlines 10 and 15: length 9 uses the large size, 12 the middle size,
		// and 15 the small size. With the deadlines left at 0, every length gets the small size.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, len < deadline1 ? largeSize : len < deadline2 ? middleSize : smallSize);
	}
}
