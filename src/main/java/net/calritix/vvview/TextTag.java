/*
 * A transparent LinearLayout showing one line of text in a fixed colour, aligned right and centred
 * vertically. initialize sizes the layout, pins it to the bottom of a LinearLayout parent, and
 * then adds a new TextView, so each call adds one more child. updateUI only writes the given sizes
 * to the debug log.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextTag extends LinearLayout {
	private OnIconClickListener onIconClickListener;

	public TextTag(Context context) {
		this(context, null);
	}

	public TextTag(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initialize(int xpos, int ypos, String text, int width,
			int height) {
		LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.bottomMargin = 0;
		// Gravity here acts within a LinearLayout parent.
		layoutParams.gravity = Gravity.BOTTOM;

		setLayoutParams(layoutParams);
		setBackgroundColor(Color.TRANSPARENT);
		showText(xpos, ypos, text, height);
	}

	private void showText(int xpos, int ypos, String text, int height) {
		TextView textView = new TextView(getContext());
		textView.setTextColor(Color.parseColor("#10A0FA"));
		textView.setText(text);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The right margin scales with the tag height: height 96 gives 20 pixels.
		params.rightMargin = (int) (height / 4.8f);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		textView.setLayoutParams(params);

		addView(textView);
	}

	public void updateUI(int number, int width, int height) {
		Log.d("fff", "width=" + width + "height=" + height);
	}

	public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
		this.onIconClickListener = onIconClickListener;
	}

	public interface OnIconClickListener {
		public void onIconClick(int number, boolean selected);
	}
}
