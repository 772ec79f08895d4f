package com.bravito.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.bravito.R;

/**
 * A button that shows its loading text while its work runs, and its own text otherwise.
 */
public class ProgressButton extends Button implements TextSelector {
	// The text given in the layout, kept while the loading text is shown.
	private CharSequence mText;

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mText = super.getText();
	}

	/**
	 * null means loading; true and false both show the button's own text.
	 */
	public void setLoadingState(Boolean state) {
		setText(state == null ? getLoadingText() : getText(false));
	}

	@Override
	public CharSequence getText(boolean selectedOnly) {
		return selectedOnly ? getSelectedText() : mText;
	}

	@Override
	public CharSequence getSelectedText() {
		return mText.subSequence(selectionStart(), selectionEnd());
	}

	@Override
	public CharSequence getUnselectedText() {
		return TextUtils.concat(mText.subSequence(0, selectionStart()),
				mText.subSequence(selectionEnd(), mText.length()));
	}

	// The selection, held within the button's own text; no selection gives an empty one at 0.
	private int selectionStart() {
		return Math.min(mText.length(), Math.max(0, getSelectionStart()));
	}

	private int selectionEnd() {
		return Math.min(mText.length(), Math.max(selectionStart(), getSelectionEnd()));
	}

	@Override
	public CharSequence getLoadingText() {
		return getContext().getString(R.string.loading);
	}
}
