package com.apps.taskkiller;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

/**
 * The settings screen.
 */
public class PreferenceList extends PreferenceActivity
{
	static final String	SKIN	= "/sdcard/TasKiller/widgetX.png";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
	/**
	 * Where the skin image exists, turns theme on and shows the image on the kill button at once;
	 * else says that it is missing and changes nothing.
	 */
	public static void loadSkins(TasKiller killer)
	{
		if (!new File(SKIN).isFile())
		{
			Toast.makeText(killer, R.string.noSkin, Toast.LENGTH_LONG).show();
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(killer).edit().putBoolean("theme", true).commit();
		((ImageButton) killer.findViewById(R.id.btKillAll)).setImageBitmap(BitmapFactory.decodeFile(SKIN));
	}
}
