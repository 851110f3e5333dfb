/*
 * Shows the FAQ string as the screen's only view, a plain TextView built in code rather than from
 * a layout file.
 */
package com.apps.taskkiller;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The FAQ screen.
 */
public class Help extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.faq);
		setContentView(text);
	}
}
