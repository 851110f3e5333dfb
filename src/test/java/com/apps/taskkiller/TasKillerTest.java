/*
 * Exercises the TasKiller activity end to end under Robolectric. It covers first-start migration
 * of the ignore list and version, the one-time changelog, the memory text, and the kill button's
 * enabled state. It also covers the options menu's Settings, Faq, About and Load skins entries,
 * and reapplying preferences when the window regains focus. Each test starts the activity through
 * PhoneTest.start and reads results back from shared preferences, dialogs, toasts, notifications
 * and the shadow application.
 */
package com.apps.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class TasKillerTest extends PhoneTest
{
	@Test
	public void firstStartMigratesAndShowsChangelogOnce()
	{
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 157286400 bytes is 150 * 1024 * 1024, which the screen is expected to show as 150 M.
		mem.availMem = 157286400;
		shadowOf(am).setMemoryInfo(mem);
		TasKiller killer = start();
		// The migrated list is @-separated and keeps com.android.launcher2 several times, exactly
		// as stored.
		assertEquals("com.android.launcher2@com.android.launcher@com.android.launcher2@com.htc.launcher"
				+ "@com.htc.android.mail@com.apps.taskkiller@com.android.launcher2", prefs().getString("ignore", null));
		assertEquals(54, prefs().getInt("version", 0));
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(changelog);
		assertEquals("Changelog", shadowOf(changelog).getTitle());
		assertEquals("Available memory: 150 M", ((TextView) killer.findViewById(R.id.txtMem)).getText().toString());
		// A second start must not show another changelog, so the latest dialog stays the same
		// object.
		start();
		assertSame(changelog, ShadowAlertDialog.getLatestAlertDialog());
	}
	@Test
	public void bannerAnswerEnablesKillButtonBeforeFourSeconds()
	{
		// Robolectric's phone starts with mobile data connected; the clock does not move here.
		assertTrue(start().findViewById(R.id.btKillAll).isEnabled());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		// With mobile data disconnected, the button is still expected to be enabled without the
		// clock advancing.
		assertTrue(start().findViewById(R.id.btKillAll).isEnabled());
	}
	@Test
	public void settingsAndFaqOpen()
	{
		TasKiller killer = start();
		menu(killer, "Settings");
		Intent settings = shadowOf(killer).getNextStartedActivity();
		assertEquals(PreferenceList.class.getName(), settings.getComponent().getClassName());
		PreferenceList list = Robolectric.buildActivity(PreferenceList.class, settings).setup().get();
		// Only these three keys should default to checked. The loop checks each of the seven
		// checkboxes against this list and uses the key as the failure message.
		List<String> on = Arrays.asList("icons", "iconsmode", "disable_notification");
		for (String key : Arrays.asList("icons", "iconsmode", "show_ignored", "theme", "disable_notification", "sleepkill", "onekill"))
			assertEquals(key, on.contains(key), ((CheckBoxPreference) list.findPreference(key)).isChecked());
		assertNotNull(list.findPreference("ignore"));
		menu(killer, "Faq");
		Intent faqIntent = shadowOf(killer).getNextStartedActivity();
		assertEquals(Help.class.getName(), faqIntent.getComponent().getClassName());
		Help help = Robolectric.buildActivity(Help.class, faqIntent).setup().get();
		// setContentView places the TextView as the first child of the content frame.
		TextView faq = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.faq), faq.getText().toString());
	}
	@Test
	public void aboutShowsChangelogButton()
	{
		TasKiller killer = start();
		menu(killer, "About");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click queued before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Changelog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
	@Test
	public void loadSkins() throws Exception
	{
		File skin = new File(PreferenceList.SKIN);
		File sdcard = new File("/sdcard");
		// Remembers whether /sdcard already existed, so the cleanup removes only what the test
		// created.
		boolean made = !sdcard.exists();
		skin.getParentFile().mkdirs();
		try
		{
			TasKiller killer = start();
			menu(killer, "Load skins");
			// Without the file, Load skins should toast noSkin and leave theme off.
			assertEquals(killer.getString(R.string.noSkin), ShadowToast.getTextOfLatestToast());
			assertFalse(prefs().getBoolean("theme", false));
			// A 10 by 7 PNG lets a bitmap width of 10 identify the skin on the button.
			ImageIO.write(new BufferedImage(10, 7, BufferedImage.TYPE_INT_RGB), "png", skin);
			menu(killer, "Load skins");
			assertTrue(prefs().getBoolean("theme", false));
			assertEquals(10, ((BitmapDrawable) ((ImageButton) killer.findViewById(R.id.btKillAll)).getDrawable()).getBitmap().getWidth());
			// A fresh start is expected to show the same skin, now that theme is stored as true.
			killer = start();
			assertEquals(10, ((BitmapDrawable) ((ImageButton) killer.findViewById(R.id.btKillAll)).getDrawable()).getBitmap().getWidth());
		}
		finally
		{
			// Deletes the file, then its folder, then /sdcard in that order, since File.delete
			// removes only empty directories.
			skin.delete();
			skin.getParentFile().delete();
			if (made)
				sdcard.delete();
		}
	}
	@Test
	public void backFromSettingsApplies()
	{
		TasKiller killer = start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The preferences are changed directly, as the settings screen would change them;
		// regaining window focus is what applies them.
		prefs().edit().putBoolean("iconsmode", false).putBoolean("disable_notification", false).putString("ignore", "com.popol.reset").commit();
		killer.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// With iconsmode off, the grid becomes a one-column list.
		assertEquals(1, grid(killer).getNumColumns());
		// A notification with id 666 is expected once disable_notification is false.
		assertNotNull(shadowOf(nm).getNotification(666));
		// The stored com.popol.reset value is expected to be replaced by this default list.
		assertEquals("com.android.launcher@com.android.launcher2@com.htc.launcher@com.htc.android.mail@com.apps.taskkiller",
				prefs().getString("ignore", null));
		prefs().edit().putBoolean("disable_notification", true).commit();
		killer.onWindowFocusChanged(true);
		assertNull(shadowOf(nm).getNotification(666));
	}
}
