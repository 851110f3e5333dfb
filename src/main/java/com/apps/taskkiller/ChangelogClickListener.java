/*
 * Dialog button handler that reaches the activity through the About listener's field and opens its
 * changelog dialog.
 */
package com.apps.taskkiller;

import android.content.DialogInterface;

class ChangelogClickListener implements DialogInterface.OnClickListener 
{
	final AboutMenuListener about; 
	ChangelogClickListener(AboutMenuListener about)
	{ this.about=about;
	}
	public void onClick(DialogInterface dialog, int which)
	{
	    about.killer.Changelog();
	}
};
