package com.apps.taskkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

/**
 * Starts TasKiller on a phone that runs the apps named in -Dapps (comma separated) and prints
 * its main screen. Run: mvn test -Dtest=Start -Dapps=com.example.mail,com.example.game
 */
public class Start extends PhoneTest
{
	@Test
	public void showMainScreen()
	{
		String[] apps = System.getProperty("apps", "").split(",");
		for (int i = 0; i < apps.length; i++)
			if (apps[i].length() > 0)
				run(apps[i], i + 1);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 512L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(mem);
		TasKiller killer = start();
		System.out.println(((TextView) killer.findViewById(R.id.txtMem)).getText());
		GridView grid = grid(killer);
		List<String> labels = labels(killer);
		for (int i = 0; i < labels.size(); i++)
			System.out.println(labels.get(i) + "  " + ((Task) grid.getAdapter().getItem(i)).getPackage());
		System.out.println("Kill button " + (killer.findViewById(R.id.btKillAll).isEnabled() ? "enabled" : "disabled"));
	}
}
