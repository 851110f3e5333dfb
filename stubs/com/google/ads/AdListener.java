// Stand-in for the ad SDK's listener type: the ad service is not rebuilt here.
package com.google.ads;

public interface AdListener
{
	void onDismissScreen(Ad ad);
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
	void onLeaveApplication(Ad ad);
	void onPresentScreen(Ad ad);
	void onReceiveAd(Ad ad);
}
