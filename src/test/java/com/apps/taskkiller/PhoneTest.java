package com.apps.taskkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Plays the phone: installed packages that run as processes and tasks, and an ActivityManager
 * that records what is killed and brought to the front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneTest.Recorder.class)
public abstract class PhoneTest
{
	@Implements(ActivityManager.class)
	public static class Recorder extends ShadowActivityManager
	{
		static final List<String>	killed	= new ArrayList<String>();
		static int					fronted;

		@Implementation
		protected void killBackgroundProcesses(String pkg)
		{
			killed.add(pkg);
		}
		@Implementation
		protected void moveTaskToFront(int id, int flags)
		{
			fronted = id;
		}
	}

	final Application								app			= RuntimeEnvironment.getApplication();
	final ActivityManager							am			= (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
	final List<ActivityManager.RunningAppProcessInfo>	processes	= new ArrayList<ActivityManager.RunningAppProcessInfo>();
	final List<ActivityManager.RunningTaskInfo>		tasks		= new ArrayList<ActivityManager.RunningTaskInfo>();

	@Before
	public void clear()
	{
		Recorder.killed.clear();
	}
	/**
	 * Installs pkg, labelled by its last name part, and runs it as a process holding pkgs and,
	 * unless id is 0, as task id.
	 */
	void run(String pkg, int id, String... pkgs)
	{
		if (!pkg.equals(app.getPackageName()))
		{
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		processes.add(new ActivityManager.RunningAppProcessInfo(pkg, processes.size() + 1, pkgs.length > 0 ? pkgs : new String[] { pkg }));
		shadowOf(am).setProcesses(processes);
		if (id == 0)
			return;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.id = id;
		task.baseActivity = new ComponentName(pkg, pkg + ".Main");
		tasks.add(task);
		shadowOf(am).setTasks(tasks);
	}
	SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(app);
	}
	/** Starts TasKiller and waits for the /runWidget/ that it sends from a thread of its own. */
	TasKiller start()
	{
		int sent = shadowOf(app).getAllStartedServices().size();
		TasKiller killer = Robolectric.buildActivity(TasKiller.class).setup().get();
		awaitServices(sent + 1);
		return killer;
	}
	/** Waits, in real time so that no posted task falls due, for count services to be started. */
	void awaitServices(int count)
	{
		for (int i = 0; i < 250 && shadowOf(app).getAllStartedServices().size() < count; i++)
			LockSupport.parkNanos(20000000);
	}
	/** Clicks the options menu item with this title. */
	static void menu(TasKiller killer, String title)
	{
		RoboMenu menu = new RoboMenu(killer);
		killer.onCreateOptionsMenu(menu);
		menu.findMenuItem(title).click();
	}
	static GridView grid(TasKiller killer)
	{
		return (GridView) killer.findViewById(R.id.Conteneur);
	}
	/** The labels the grid shows, in order. */
	static List<String> labels(TasKiller killer)
	{
		GridView grid = grid(killer);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			labels.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		return labels;
	}
	/** The data path of the next service that was started, or null. */
	String nextService()
	{
		Intent i = shadowOf(app).getNextStartedService();
		return i == null ? null : i.getData().getPath();
	}
}
