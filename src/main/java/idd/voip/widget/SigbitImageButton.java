/*
 * Button subclass that only passes the XML constructor through and adds no behaviour.
 */
package idd.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SigbitImageButton extends Button {
	public SigbitImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
