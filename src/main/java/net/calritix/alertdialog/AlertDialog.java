/*
 * Builds a modal dialog whose content is chosen by chained calls made before it is shown.
 * setTitle, setDesc, addBtn, addCancel and addInput only store values in fields. onCreate reads
 * those fields once to fill the layout, hide empty sections, limit the input and create one
 * CustomButton per stored button, in list order. Calls made after the dialog has been created
 * change the fields but not the views already built. setText and getText work only once onCreate
 * has created the edit field, and onStart plays the entry animation on the content view.
 */
package net.calritix.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.calritix.button.CustomButton;
import net.calritix.common.DisplayUtil;

/**
 * Callers receive button clicks through the listener that addView gives each button, which hands
 * this dialog to the caller's BtnOnClickListener.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * Style codes passed to CustomButton.setBtnType; addBtn without a type uses GREEN, and
	 * addCancel always uses GREY.
	 */
	public static final int BTNTYPE_RED = 1;
	public static final int BTNTYPE_GREEN = 2;
	public static final int BTNTYPE_GREY = 3;
	public static final int BTNTYPE_YELLOW = 4;

	private View mDialogView;
	private TextView mTitleView;
	private String mTitleText;
	private TextView mDescView;
	private String mTitleDesc;

	private List<Btn> mBtnList;
	private LinearLayout mBtnsLayout;

	/**
	 * Set only by the addInput overloads; when it is false, onCreate hides the whole input area.
	 */
	private boolean mShowInput;
	private LinearLayout mInputLayout;
	private EditText mInputEditView;
	private String mInputDesc;
	private TextView mInputDescView;
	/**
	 * Chooses where mInputDesc appears: as the edit field's hint in 14 dp text, or as a separate
	 * HTML label.
	 */
	private boolean mShowHint;

	private AnimationSet mModalInAnim;

	public AlertDialog(Context paramContext) {
		super(paramContext, R.style.alert_dialog);
		// The back key cancels the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		mBtnList = new ArrayList<Btn>();
		// Loaded once here, so onStart can replay the same animation each time the dialog starts.
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(
				getContext(), R.anim.dialog_in);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.theme2_alert_dialog);
		mDialogView = getWindow().getDecorView()
				.findViewById(android.R.id.content);

		mTitleView = (TextView) findViewById(R.id.alert_dialog_title);
		// Title and description are parsed as HTML; a null or empty string hides the view instead.
		if (!TextUtils.isEmpty(mTitleText)) {
			mTitleView.setText(Html.fromHtml(mTitleText));
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
		}

		mDescView = (TextView) findViewById(R.id.alert_dialog_desc);
		if (!TextUtils.isEmpty(mTitleDesc)) {
			mDescView.setText(Html.fromHtml(mTitleDesc));
			mDescView.setVisibility(View.VISIBLE);
		} else {
			mDescView.setVisibility(View.GONE);
		}

		mInputLayout = (LinearLayout) findViewById(R.id.alert_dialog_input);
		mInputEditView = (EditText) findViewById(R.id.alert_dialog_input_edittext);
		mInputDescView = (TextView) findViewById(R.id.alert_dialog_input_desc);
		if (mShowInput) {
			// The filter cuts typed or pasted text at mInputLen characters, which is 64 unless
			// addInput was given a limit.
			InputFilter inputFilter = new InputFilter.LengthFilter(mInputLen);
			mInputEditView.setFilters(new InputFilter[] { inputFilter });
			mInputEditView.setFocusable(true);
			mInputEditView.requestFocus();
			mInputEditView.setSelection(mInputEditView.getText().length());

			// The keyboard is requested 100 ms later on the Timer's own thread, and the task
			// cancels its timer on the first run, so it fires only once.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) mInputEditView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mInputEditView, 0);
				}
			}, 100);

			mInputLayout.setVisibility(View.VISIBLE);
			if (mShowHint) {
				mInputDescView.setVisibility(View.GONE);
				SpannableString spannableString = new SpannableString(mInputDesc);
				// A size of 14 with dip set to true means 14 dp, and the span covers the whole
				// hint text.
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
				spannableString.setSpan(ass, 0, spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mInputEditView.setHint(new SpannedString(spannableString));
			} else {
				mInputDescView.setText(Html.fromHtml(mInputDesc));
				mInputDescView.setVisibility(View.VISIBLE);
			}
		} else {
			mInputLayout.setVisibility(View.GONE);
		}

		mBtnsLayout = (LinearLayout) findViewById(R.id.alert_dialog_buttons);
		// With no buttons, the button row keeps whatever visibility the layout file gives it.
		if (mBtnList.size() > 0) {
			for (final Btn btn : mBtnList) {
				addView(mBtnsLayout, btn);
			}

			// Three or more buttons are stacked, and addView doubles their width for this case, so
			// 88 becomes 176 before the dimension conversion.
			if (mBtnList.size() >= 3) {
				mBtnsLayout.setOrientation(LinearLayout.VERTICAL);
			}

			mBtnsLayout.setVisibility(View.VISIBLE);
		}
	}

	public AlertDialog setTitle(String title) {
		mTitleText = title;
		return this;
	}

	public AlertDialog setDesc(String desc) {
		mTitleDesc = desc;
		return this;
	}

	/**
	 * Plain buttons default to the green style.
	 */
	public AlertDialog addBtn(String btnText, BtnOnClickListener onButtonClick) {
		return addBtn(BTNTYPE_GREEN, btnText, onButtonClick);
	}

	public AlertDialog addBtn(int type, String btnText,
			BtnOnClickListener onButtonClick) {
		mBtnList.add(new Btn(type, btnText, onButtonClick));
		return this;
	}

	public AlertDialog addCancel() {
		return addCancel(getContext().getString(R.string.cancel));
	}

	public AlertDialog addCancel(String btnText) {
		return addCancel(btnText, null);
	}

	public AlertDialog addCancel(BtnOnClickListener onButtonClick) {
		return addCancel(getContext().getString(R.string.cancel), onButtonClick);
	}

	/**
	 * Empty text falls back to the cancel string, and a null listener becomes one that only closes
	 * the dialog. A custom listener must call close itself if the dialog should go away.
	 */
	public AlertDialog addCancel(String btnText,
			BtnOnClickListener onButtonClick) {
		if (TextUtils.isEmpty(btnText)) {
			btnText = getContext().getString(R.string.cancel);
		}

		if (null == onButtonClick) {
			onButtonClick = new BtnOnClickListener() {
				@Override
				public void onClick(AlertDialog d) {
					close();
				}
			};
		}

		mBtnList.add(new Btn(BTNTYPE_GREY, btnText, onButtonClick));
		return this;
	}

	public AlertDialog addInput() {
		return addInput("");
	}

	/**
	 * Shared default limit, which is overwritten by any addInput call that passes a limit.
	 */
	private int mInputLen = 64;

	public AlertDialog addInput(int inputLenLimit) {
		return addInput("", inputLenLimit);
	}

	public AlertDialog addInput(String desc) {
		return addInput(desc, mInputLen, false);
	}

	public AlertDialog addInput(String desc, int inputLenLimit) {
		return addInput(desc, inputLenLimit, false);
	}

	public AlertDialog addInput(String desc, boolean isShowHint) {
		return addInput(desc, mInputLen, isShowHint);
	}

	/**
	 * There is only one input field, so each call replaces the settings from earlier calls.
	 */
	public AlertDialog addInput(String desc, int inputLenLimit, boolean isShowHint) {
		this.mInputDesc = desc;
		this.mInputLen = inputLenLimit;
		this.mShowHint = isShowHint;
		this.mShowInput = true;
		return this;
	}

	/**
	 * Before onCreate the field does not exist yet and this call does nothing; otherwise the
	 * cursor moves to the end of the new text.
	 */
	public AlertDialog setText(String text) {
		if (null != mInputEditView) {
			try {
				mInputEditView.setText(text);
				mInputEditView.setSelection(text.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this;
	}

	/**
	 * Returns null until onCreate has run; after that it returns the current text, which may be
	 * empty.
	 */
	public String getText() {
		if (null != mInputEditView) {
			return mInputEditView.getText().toString();
		}

		return null;
	}

	/**
	 * Every size goes through DisplayUtil.applyDimension: a base of 88 by 36, side margins of 14,
	 * 8 above and 6 below.
	 */
	private void addView(LinearLayout mLayout, final Btn btn) {
		CustomButton btnButton = new CustomButton(mLayout.getContext());
		int defaultBtnWidth = (int) DisplayUtil.applyDimension(getContext(),
				88);
		int defaultBtnHeight = (int) DisplayUtil.applyDimension(getContext(),
				36);
		LinearLayout.LayoutParams mBtnLayoutParam = new LinearLayout.LayoutParams(
				defaultBtnWidth, defaultBtnHeight);
		mBtnLayoutParam.gravity = Gravity.CENTER;
		if (mBtnList.size() >= 3) {
			mBtnLayoutParam.width = defaultBtnWidth * 2;
		}
		mBtnLayoutParam.setMargins(
				(int) DisplayUtil.applyDimension(getContext(), 14),
				(int) DisplayUtil.applyDimension(getContext(), 8),
				(int) DisplayUtil.applyDimension(getContext(), 14),
				(int) DisplayUtil.applyDimension(getContext(), 6));
		btnButton.setLayoutParams(mBtnLayoutParam);
		btnButton.setBtnType(btn.type);
		btnButton.setTag(ALERT_DIALOG_BUTTON_TAG);
		btnButton.setText(btn.text);
		// The dialog is passed to the callback, so it can read getText or call close; a null
		// listener leaves the button inert.
		btnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != btn.btnOnClickListener) {
					btn.btnOnClickListener.onClick(AlertDialog.this);
				}
			}
		});
		mLayout.addView(btnButton);
	}

	/**
	 * Runs each time the dialog is shown, after onCreate has set mDialogView.
	 */
	@Override
	protected void onStart() {
		mDialogView.startAnimation(mModalInAnim);
	}

	public void close() {
		dismiss();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Holds one button's settings until onCreate turns it into a view.
	 */
	class Btn {
		int type;
		String text;
		BtnOnClickListener btnOnClickListener;

		public Btn(int type, String theText,
				BtnOnClickListener theBtnOnClickListener) {
			this.type = type;
			text = theText;
			btnOnClickListener = theBtnOnClickListener;
		}
	}

	public interface BtnOnClickListener {
		void onClick(AlertDialog d);
	}

	/**
	 * Every button that addView creates carries this tag.
	 */
	private final String ALERT_DIALOG_BUTTON_TAG = "ALERT_DIALOG_BUTTON_TAG";
}
