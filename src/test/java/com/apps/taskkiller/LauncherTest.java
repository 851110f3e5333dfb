/*
 * Drives TasKillerLauncher through its start intents under Robolectric. Each launcher call builds,
 * creates and starts a fresh service whose intent carries the given data path. The tests check
 * self-stopping, the screen-off autokill receiver and the show action, using PhoneTest's recording
 * ActivityManager shadow to see kills and fronted tasks.
 */
package com.apps.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

public class LauncherTest extends PhoneTest
{
	ServiceController<TasKillerLauncher> launcher(String path)
	{
		// Passes flags 0 and start id 1. The service is left running, so any receiver it registers
		// stays registered.
		return Robolectric.buildService(TasKillerLauncher.class, new Intent().setData(Uri.parse(path))).create().startCommand(0, 1);
	}
	void screenOff()
	{
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered on the main looper, which must be idled before kills are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
	@Test
	public void startRunsTheServiceAndStopWidgetStopsIt()
	{
		start();
		assertEquals("/runWidget/", nextService());
		// /runWidget/ matches no branch of onStartCommand, so the service does not stop itself.
		assertFalse(shadowOf(launcher("/runWidget/").get()).isStoppedBySelf());
		assertTrue(shadowOf(launcher("/stopWidget/").get()).isStoppedBySelf());
	}
	@Test
	public void autoKillOnScreenOffUntilKillMe()
	{
		run("com.example.mail", 5);
		run("com.android.launcher2", 2);
		run("com.apps.taskkiller", 9);
		prefs().edit().putBoolean("sleepkill", true).commit();
		TasKiller killer = start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("AutoKill ON", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText());
		assertEquals(667, nm.getActiveNotifications()[0].getId());
		awaitServices(2);
		// The order of the two started services is not asserted, only that one of them is
		// /enableautokill/.
		assertTrue(Arrays.asList(nextService(), nextService()).contains("/enableautokill/"));
		ServiceController<TasKillerLauncher> service = launcher("/enableautokill/");
		screenOff();
		// Only mail is expected to be killed; launcher2 and this app itself are spared.
		assertEquals(Collections.singletonList("com.example.mail"), Recorder.killed);
		menu(killer, "Kill me");
		Intent killMe = shadowOf(app).getNextStartedService();
		assertEquals("/disableautokill/", killMe.getData().getPath());
		// The same service instance must get the disable intent, because only it holds the
		// registered receiver; a fresh service would have none to remove.
		service.withIntent(killMe).startCommand(0, 2);
		Recorder.killed.clear();
		screenOff();
		assertEquals(Collections.emptyList(), Recorder.killed);
	}
	@Test
	public void showFrontsTaskOrLaunchesPackage()
	{
		// "7" parses as a number, so it is taken as a task id and moved to the front. The package
		// name below fails to parse and is launched instead.
		launcher("/show/7");
		assertEquals(7, Recorder.fronted);
		launcher("/show/com.apps.taskkiller");
		assertEquals(TasKiller.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
