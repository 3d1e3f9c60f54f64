/*
 * Tip dialog with a title, subtitle, message and two buttons. onCreate inflates the layout chosen
 * by setViewBg and routes both buttons to onClick, which forwards to the listener set for that
 * button. The listener setters can be called at any time, because onClick reads the fields on each
 * click.
 */
package idd.voip.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import idd.voip.main.R;

/** A button without a listener dismisses the dialog. Set texts after show(). */
public class ShowTipDialog extends BasicAlertDialog implements View.OnClickListener {
	private int layoutId = R.layout.show_tip_dialog;
	private TextView titleText;
	private TextView subText;
	private TextView tipText;
	private Button btn1;
	private Button btn2;
	private View.OnClickListener btn1Listener;
	private View.OnClickListener btn2Listener;

	public ShowTipDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain txt_title, txt_sub, txt_tip, btn1 and btn2; otherwise a lookup
		// returns null and setOnClickListener throws.
		setContentView(layoutId);
		titleText = (TextView) findViewById(R.id.txt_title);
		subText = (TextView) findViewById(R.id.txt_sub);
		tipText = (TextView) findViewById(R.id.txt_tip);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	/** Must be called before show(). */
	public void setViewBg(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public void onClick(View v) {
		// Any view other than btn1 is treated as btn2.
		View.OnClickListener l = v == btn1 ? btn1Listener : btn2Listener;
		// A set listener replaces the default dismiss, so it has to close the dialog itself if
		// that is wanted.
		if (l == null) {
			dismiss();
		} else {
			l.onClick(v);
		}
	}

	public void setText(String text) {
		tipText.setText(text);
	}

	/** Null parts are hidden. */
	public void setText(String title, String sub, String text) {
		show(titleText, title);
		show(subText, sub);
		show(tipText, text);
	}

	private static void show(TextView v, String s) {
		v.setText(s);
		// GONE rather than INVISIBLE, so a hidden part takes no space in the layout.
		v.setVisibility(s == null ? View.GONE : View.VISIBLE);
	}

	public void setTextBtn1(String s) {
		btn1.setText(s);
	}

	public void setTextBtn2(String s) {
		btn2.setText(s);
	}

	public void setBtn1Listener(View.OnClickListener l) {
		btn1Listener = l;
	}

	public void setBtn2Listener(View.OnClickListener l) {
		btn2Listener = l;
	}

	public void setBtn2Visibility(int visibility) {
		btn2.setVisibility(visibility);
	}
}
