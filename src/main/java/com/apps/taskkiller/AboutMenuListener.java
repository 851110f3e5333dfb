/*
 * Menu click handler that shows an About dialog on the TasKiller activity. The dialog has a close
 * button and a changelog button, which calls TasKiller.Changelog through ChangelogClickListener.
 */
package com.apps.taskkiller;

import android.app.AlertDialog;
import android.view.MenuItem;

class AboutMenuListener implements MenuItem.OnMenuItemClickListener
{
	final TasKiller killer; 
	
	AboutMenuListener(TasKiller killer)
	{ this.killer=killer;
	}
	
	public boolean onMenuItemClick(MenuItem arg0) 
	{
		AlertDialog.Builder b = new AlertDialog.Builder(killer);
		b.setTitle(R.string.mainAbout);
		b.setIcon(android.R.drawable.ic_menu_info_details);
		b.setMessage(R.string.mainAboutMessage);
		b.setNeutralButton(R.string.mainAboutClose, null);
		b.setPositiveButton(R.string.mainChangelogTitle, new ChangelogClickListener(this));
	    b.show();
		return false;
	}
 }
