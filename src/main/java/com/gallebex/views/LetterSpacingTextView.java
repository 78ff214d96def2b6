package com.gallebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose letter spacing is given in hundredths of an em (-2 tightens the text by 0.02 em).
 */
public class LetterSpacingTextView extends TextView {

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLetterSpacingM(float spacing) {
		setLetterSpacing(spacing / 100f);
	}
}
