/*
 * Ad listener that re-enables the kill-all button when an ad load ends, whether it succeeds or
 * fails. TasKiller disables that button while a connection is up, and the other callbacks do
 * nothing.
 */
package com.apps.taskkiller;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class AdStatusListener implements AdListener
{
	final TasKiller killer;
		
	AdStatusListener(TasKiller killer)
	{ this.killer=killer; }
	public void onDismissScreen(Ad arg0){  }
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1)
    {
    	killer.findViewById(R.id.btKillAll).setEnabled(true);
    }
	public void onLeaveApplication(Ad arg0){  }
	public void onPresentScreen(Ad arg0){  }
	public void onReceiveAd(Ad arg0)
	{
		killer.findViewById(R.id.btKillAll).setEnabled(true);
	}					    
};
