/*
 * Menu click handler that passes the activity to PreferenceList.loadSkins and returns false, so
 * the click stays unconsumed.
 */
package com.apps.taskkiller;

import android.view.MenuItem;

class LoadSkinsMenuListener implements MenuItem.OnMenuItemClickListener
 {
		final TasKiller killer;		 
		LoadSkinsMenuListener(TasKiller killer)
		{ this.killer=killer;  }
		public boolean onMenuItemClick(MenuItem arg0) 
		 {
			PreferenceList.loadSkins(killer);
			return false;
		 }		
 };
