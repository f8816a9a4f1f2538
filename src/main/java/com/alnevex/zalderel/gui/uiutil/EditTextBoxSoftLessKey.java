package com.alnevex.zalderel.gui.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Dialer input box: keeps the cursor and selection of an EditText but never pops the soft keyboard,
 * digits come from the dial pad buttons.
 */
public class EditTextBoxSoftLessKey extends EditText
{
	public EditTextBoxSoftLessKey(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setShowSoftInputOnFocus(false);
	}
}
