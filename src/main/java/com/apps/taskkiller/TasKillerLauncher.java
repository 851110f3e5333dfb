package com.apps.taskkiller;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Background service. The path of each start intent's data names the action: /runWidget/,
 * /stopWidget/, /show/<task id or package>, /enableautokill/ and /disableautokill/.
 */
public class TasKillerLauncher extends Service
{
	private BroadcastReceiver	_screenOff;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String path = (intent == null || intent.getData() == null) ? "" : intent.getData().getPath();
		if (path.equals("/stopWidget/"))
			stopSelf();
		else if (path.startsWith("/show/"))
			Show(path.substring(6));
		else if (path.equals("/enableautokill/") && _screenOff == null)
		{
			// Kills all each time the screen goes off.
			_screenOff = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent i)
				{
					TasKiller.KillAll(TasKillerLauncher.this);
				}
			};
			registerReceiver(_screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		}
		else if (path.equals("/disableautokill/") && _screenOff != null)
		{
			unregisterReceiver(_screenOff);
			_screenOff = null;
		}
		return START_STICKY;
	}
	/**
	 * A number is a task id brought to the front; anything else is a package that is launched.
	 */
	private void Show(String target)
	{
		try
		{
			((ActivityManager) getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(Integer.parseInt(target), 0);
		}
		catch (NumberFormatException e)
		{
			Intent i = getPackageManager().getLaunchIntentForPackage(target);
			if (i != null)
			{
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}
	@Override
	public void onDestroy()
	{
		if (_screenOff != null)
			unregisterReceiver(_screenOff);
		super.onDestroy();
	}
}
