/*
 * Checks the running-app grid and the actions on a task: which apps are listed and in what layout,
 * kill all, the task count, the long-press menu, the tap popup and onekill. Each test sets up
 * processes and tasks through PhoneTest.run before starting TasKiller. It then reads results from
 * Recorder's killed list, the data paths of started services and the ignore list.
 */
package com.apps.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TasksTest extends PhoneTest
{
	/** mail and game run beside the launcher and this app, both on the base ignore list. */
	void phone()
	{
		run("com.example.mail", 5);
		run("com.android.launcher2", 2);
		// game runs with task id 0, so it has no task and is reached by package name.
		run("com.example.game", 0);
		run("com.apps.taskkiller", 9);
	}
	@Test
	public void gridListsRunningAppsAndLeavesOutIgnored()
	{
		phone();
		// A second mail process named with :remote must not add a second entry for mail.
		processes.add(new ActivityManager.RunningAppProcessInfo("com.example.mail:remote", 99, new String[] { "com.example.mail" }));
		TasKiller killer = start();
		assertEquals(Arrays.asList("mail", "game"), labels(killer));
		// Icon mode is expected to give 3 columns by default, list mode 1, and icon mode 5 on a
		// 480dp-wide screen.
		assertEquals(3, grid(killer).getNumColumns());
		prefs().edit().putBoolean("show_ignored", true).putBoolean("iconsmode", false).commit();
		killer = start();
		// With show_ignored on, launcher2 and this app appear in process order, this app under its
		// own label.
		assertEquals(Arrays.asList("mail", "launcher2", "game", "TasKiller"), labels(killer));
		assertEquals(1, grid(killer).getNumColumns());
		RuntimeEnvironment.setQualifiers("w480dp");
		prefs().edit().putBoolean("iconsmode", true).commit();
		assertEquals(5, grid(start()).getNumColumns());
	}
	@Test
	public void killAllSparesIgnoredAndItself()
	{
		phone();
		TasKiller killer = start();
		// Taking this app off the ignore list shows that kill all still spares it. The button then
		// finishes the activity.
		TasKiller.RemoveFromIgnoreList(app, "com.apps.taskkiller");
		killer.findViewById(R.id.btKillAll).performClick();
		assertEquals(Arrays.asList("com.example.mail", "com.example.game"), Recorder.killed);
		assertTrue(killer.isFinishing());
	}
	@Test
	public void tasksCountLeavesOutIgnored()
	{
		phone();
		start();
		assertEquals(2, TasKiller.getTasksCount(app));
		prefs().edit().putBoolean("show_ignored", true).commit();
		// The count is expected to stay 2 even when ignored apps are shown.
		assertEquals(2, TasKiller.getTasksCount(app));
	}
	/** Selects item which (0 switch, 1 ignore, 2 force kill) of the long-press menu at position. */
	static void longPress(TasKiller killer, final int position, int which)
	{
		// The RoboMenuItem id selects the action. The overridden menu info supplies the grid
		// position that a real context menu would carry.
		killer.onContextItemSelected(new RoboMenuItem(which)
		{
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				// The target view is null, and the position doubles as the id.
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
	}
	@Test
	public void longPressMenu()
	{
		// mail's process also carries com.example.shared, so force kill is expected to kill both
		// packages.
		run("com.example.mail", 5, "com.example.mail", "com.example.shared");
		run("com.example.game", 0);
		TasKiller killer = start();
		// Clears the /runWidget/ sent by start, so that nextService reads the switch's intent.
		shadowOf(app).clearStartedServices();
		longPress(killer, 0, 2);
		assertEquals(Arrays.asList("com.example.mail", "com.example.shared"), Recorder.killed);
		longPress(killer, 0, 0);
		// Switch on a task sends its task id. On game, which has no task, it sends the package
		// name.
		assertEquals("/show/5", nextService());
		longPress(killer, 1, 0);
		assertEquals("/show/com.example.game", nextService());
		longPress(killer, 1, 1);
		assertTrue(TasKiller.GetIgnoreList(app).contains("com.example.game"));
		// Regaining focus refreshes the grid, dropping the now ignored game.
		killer.onWindowFocusChanged(true);
		assertEquals(Collections.singletonList("mail"), labels(killer));
	}
	/** Taps the task at position and returns the popup's row of actions. */
	ViewGroup tap(TasKiller killer, int position)
	{
		GridView grid = grid(killer);
		grid.performItemClick(grid.getChildAt(position), position, position);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Returns null when no popup was shown, as happens with onekill.
		return popup == null ? null : (ViewGroup) popup.getContentView();
	}
	@Test
	public void tapShowsKillIgnoreSwitch()
	{
		run("com.example.mail", 5);
		ViewGroup row = tap(start(), 0);
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < row.getChildCount(); i++)
			titles.add(((TextView) row.getChildAt(i)).getText());
		// The popup's children are in this order, so indexes 0, 1 and 2 below mean Kill, Ignore
		// and Switch.
		assertEquals(Arrays.asList("Kill", "Ignore", "Switch"), titles);
	}
	@Test
	public void killAnotherAppAServiceAndItself()
	{
		run("com.example.mail", 5, "com.example.mail", "com.example.shared");
		run("com.example.sync", 0);
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.example.sync", "com.example.sync.Sync");
		shadowOf(am).setServices(Collections.singletonList(service));
		// Migrated with an empty ignore list, so this app is listed.
		prefs().edit().putInt("version", 54).commit();
		run("com.apps.taskkiller", 9);
		TasKiller killer = start();
		// Kill on mail kills every package in its process.
		tap(killer, 0).getChildAt(0).performClick();
		assertEquals(Arrays.asList("com.example.mail", "com.example.shared"), Recorder.killed);
		tap(killer, 1).getChildAt(0).performClick();
		// sync has only a running service and no task, so Kill is expected to open the system's
		// running services screen instead of killing.
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.RunningServices"),
				shadowOf(killer).getNextStartedActivity().getComponent());
		shadowOf(app).clearStartedServices();
		// Killing this app itself stops the widget service and finishes the activity.
		tap(killer, 2).getChildAt(0).performClick();
		assertEquals("/stopWidget/", nextService());
		assertTrue(killer.isFinishing());
	}
	@Test
	public void ignoreAndSwitch()
	{
		run("com.example.mail", 5);
		TasKiller killer = start();
		shadowOf(app).clearStartedServices();
		// Index 2 is Switch, which sends mail's task id; index 1 is Ignore.
		tap(killer, 0).getChildAt(2).performClick();
		assertEquals("/show/5", nextService());
		tap(killer, 0).getChildAt(1).performClick();
		assertTrue(TasKiller.GetIgnoreList(app).contains("com.example.mail"));
	}
	@Test
	public void oneKillKillsAtOnce()
	{
		run("com.example.mail", 5, "com.example.mail", "com.example.shared");
		prefs().edit().putBoolean("onekill", true).commit();
		// With onekill, a tap kills at once and shows no popup. Unlike Kill, only the process's
		// own package is killed, not com.example.shared.
		assertNull(tap(start(), 0));
		assertEquals(Collections.singletonList("com.example.mail"), Recorder.killed);
	}
}
