/*
 * Main screen of a task killer. It lists running tasks in a grid through TaskListAdapter, lets the
 * user kill, ignore or switch to each one, and kills all non-ignored tasks from one button.
 * Settings live in the default SharedPreferences, and the ignore list is one '@'-joined string
 * that GetIgnoreList, PutInIgnoreList and RemoveFromIgnoreList read and rewrite. onCreate migrates
 * stored settings by version, builds the adapter and grid, then starts the TasKillerLauncher
 * service. onWindowFocusChanged re-reads the settings, and commands reach the service as intents
 * whose data path names the command.
 */
package com.apps.taskkiller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.apps.taskkiller.action.ActionItem;
import com.apps.taskkiller.action.QuickAction;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TasKiller extends Activity
{
	/**
	 * Adapter behind the grid; it is created in onCreate and cleared in onDestroy, so it is null
	 * before onCreate runs.
	 */
	private TaskListAdapter		_tasks;
	/**
	 * True shows icons in a 3 or 5 column grid, false shows a one-column list; it is reloaded from
	 * the "iconsmode" preference.
	 */
	private boolean				_iconMode	= true;
	public static final boolean	FULL_VERSION = true;
	/**
	 * Written to the "version" preference after the migration steps in onCreate; a stored value
	 * below it makes those steps run.
	 */
	private static final int	SETTINGS_VERSION= 54;
	/**
	 * Static, so it lasts for the whole process: once runAutoKill has started autokill, later
	 * calls return at once, and no code here sets it back to false.
	 */
	private static boolean		autokill=false;
	private static final byte[]		AERand = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing "version" reads as 1, which is treated as a fresh install and seeds the base
		// ignore list.
		int version = settings.getInt("version", 1);
		if (version == 1)
			// Base ignore list
			AddBaseIgnoreList();
		// RemoveFromIgnoreList drops only the first copy of each name, and PutInIgnoreList never
		// checks for an existing entry. A fresh install runs both this block and the one above, so
		// some names can end up listed twice.
		if (version < 25)
		{
			RemoveFromIgnoreList(this, "com.android.launcher");
			RemoveFromIgnoreList(this, "com.htc.launcher");
			RemoveFromIgnoreList(this, "com.htc.android.mail");
			RemoveFromIgnoreList(this, "com.apps.taskkiller");
			AddBaseIgnoreList();
		}
		if(version < 31)
		{
			PutInIgnoreList("com.android.launcher2");
		}
		// Storing SETTINGS_VERSION means none of the steps above run again until the constant is
		// raised.
		if (version < SETTINGS_VERSION)
		{
			SharedPreferences.Editor ed = settings.edit();
			ed.putInt("version", SETTINGS_VERSION);
			ed.putInt("adSenseMessage", 2);
			// The changelog dialog opens on the first launch after each version raise.
			if(TasKiller.FULL_VERSION)
 			   Changelog();
			ed.commit();
		}
		PackageManager pm = this.getPackageManager();
		_tasks = new TaskListAdapter((ActivityManager) getSystemService(ACTIVITY_SERVICE), pm);
		_tasks.setIgnoreList(GetIgnoreList(this));
		_tasks.setIconSize(settings.getBoolean("icons", true));
		_iconMode = settings.getBoolean("iconsmode", true);
		_tasks.setDisplayIcons(_iconMode);
		_tasks.setShowIgnore(settings.getBoolean("show_ignored", false));
		_tasks.refresh();
		// In icon mode the column count depends on screen width: 480 pixels gives 5 columns and
		// 320 gives 3. Exactly 400 still gives 3, because the test is strictly greater.
		GridView liste = (GridView) this.findViewById(R.id.Conteneur);
		if(_iconMode)
		{
			DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    if(metrics.widthPixels>400)
		    	liste.setNumColumns(5);
		    else
		    	liste.setNumColumns(3);
		}
		else
			liste.setNumColumns(1);
		liste.setAdapter(_tasks);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The adapter's item id is used as the task index in CloseApp.
				CloseApp((int) id, v);
			}
		});
		if(this._iconMode) liste.setColumnWidth(64);
		registerForContextMenu(liste);
		liste.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int groupId = 0;
				// Menu Item Order
				int switchi = 0;
				int ignorei = 1;
				int forcei = 2;

				// Item ids 0, 1 and 2 are the cases handled in onContextItemSelected: show, ignore
				// and force kill.
				menu.add(groupId, switchi, Menu.NONE, v.getResources().getString(R.string.mainSwitch));
				menu.add(groupId, ignorei, Menu.NONE, v.getResources().getString(R.string.mainIgnore));
				menu.add(groupId, forcei, Menu.NONE, v.getResources().getString(R.string.mainForceKill));
			}
		});
		final ImageButton btKill = (ImageButton) this.findViewById(R.id.btKillAll);
		boolean themeOk = false;
		// A custom kill button image is used only when the "theme" preference is on and the file
		// exists; otherwise the layout's image stays.
		if (settings.getBoolean("theme", false))
		{
			themeOk = new File("/sdcard/TasKiller/widgetX.png").isFile();
		}
		if (themeOk)
		{
			Bitmap bm = BitmapFactory.decodeFile("/sdcard/TasKiller/widgetX.png");
			btKill.setImageBitmap(bm);
		}
		btKill.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Kills every non-ignored task, then closes this screen.
				KillAll(TasKiller.this);
				TasKiller.this.finish();
			}
		});
		// The preference defaults to true, so the persistent notification appears only after the
		// user turns this setting off.
		if (!settings.getBoolean("disable_notification", true))
			NotifyService();
		this.ExecuteAction();
		boolean connected=false;
		// When mobile or wifi is connected, the kill button is disabled and then re-enabled after
		// 4000 ms. If getNetworkInfo returns null, the exception is caught and connected keeps
		// whatever value was set so far.
		if(getPackageName().equals("com.apps.taskkiller"))
		{
			ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			try
			{
				NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info.getState() == NetworkInfo.State.CONNECTED)
					connected = true;
				info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	
				if (info.getState() == NetworkInfo.State.CONNECTED)
					connected = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if(connected) btKill.setEnabled(false);
			btKill.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					btKill.setEnabled(true);
				}
			}, 4000);
			// An ad is requested only when connected. AdStatusListener re-enables the button as
			// soon as the ad loads or fails, which can be before the delayed runnable runs.
			adSensify(connected);
		}
		else
		{
			adSensify(false);
		}
		// Sends /runWidget/ to the TasKillerLauncher service from a separate thread.
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				Intent i = new Intent();
				i.setData(Uri.parse("/runWidget/"));
				ComponentName comp = new ComponentName(TasKiller.this.getPackageName(), (TasKiller.this.getPackageName())+ ".TasKillerLauncher");
				i.setComponent(comp);
				TasKiller.this.startService(i);
			}
		});
		thread.start();
		// Autokill starts here at most once per process; see runAutoKill.
		runAutoKill(this);
		if (getPackageName().equals("com.apps.taskkiller"))
		{
			long pday = PreferenceManager.getDefaultSharedPreferences(this).getLong("piracy_day", 0);
			Date dnow = new Date();
			Date pd = new Date();
			pd.setTime(pday);
			pd.before(dnow);
		}
	}
	
	/**
	 * Starts the autokill service command and posts an auto-cancelling notification with id 667.
	 * It runs only when the "sleepkill" preference is on and autokill has not already started in
	 * this process. Being static, it needs only a Context.
	 */
	public static void runAutoKill(final Context context)
	{
		if (autokill)
		{
			return;
		}
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sleepkill", false)==false)
		{
			return;
		}
		// The flag is set before the service thread starts, so a second call made while that
		// thread runs still returns early.
		autokill=true;
		Log.d("AUTOKILL","feature is ON");
		Thread threadb = new Thread(new Runnable()
		{
			public void run()
			{
				Intent i = new Intent();
				i.setData(Uri.parse("/enableautokill/"));
				ComponentName comp = new ComponentName(context.getPackageName(), (context.getPackageName())+ ".TasKillerLauncher");
				i.setComponent(comp);
				context.startService(i);
			}
		});
		threadb.start();
		NotificationManager nmgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n=new Notification(R.drawable.skull_icon3b, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
		// Unlike the id 666 notification from NotifyService, this one is removed when tapped;
		// tapping it opens this activity.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = context.getResources().getString(R.string.app_name); 
		CharSequence contentText = "AutoKill ON";
		Intent notificationIntent = new Intent(context, TasKiller.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		n.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		nmgr.notify(667, n);

	}
	
	/**
	 * Seeds the launchers, an HTC mail app and this app's own package so that KillAll skips them.
	 * Each call appends, so calling it again adds duplicates.
	 */
	private void AddBaseIgnoreList()
	{
		PutInIgnoreList("com.android.launcher");
		PutInIgnoreList("com.android.launcher2");
		PutInIgnoreList("com.htc.launcher");
		PutInIgnoreList("com.htc.android.mail");
		PutInIgnoreList("com.apps.taskkiller");
	}
	/**
	 * Shows the changelog dialog; it is called from onCreate after a version raise and from the
	 * About dialog's changelog button.
	 */
	final void Changelog()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.mainChangelogTitle);
		b.setIcon(android.R.drawable.ic_menu_info_details);
		b.setMessage("Android 4.0 support.");
		b.setNeutralButton(R.string.mainAboutClose, null);
		b.show();
	}
	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		// Runs on every focus gain, including the return from the settings screen, and re-applies
		// every display setting before refreshing the list. The null check covers calls made
		// before onCreate has built the adapter.
		if(_tasks!=null && focus)
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			_tasks.setIconSize(settings.getBoolean("icons", true));
			_tasks.setIgnoreList(GetIgnoreList(this));
			_tasks.setShowIgnore(settings.getBoolean("show_ignored", false));
			_iconMode = settings.getBoolean("iconsmode", true);
 			GridView liste = (GridView)findViewById(R.id.Conteneur);
			if(_iconMode)
			{
				DisplayMetrics metrics = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    if(metrics.widthPixels>400)
			    	liste.setNumColumns(5);
			    else
			    	liste.setNumColumns(3);
			}
			else
			  liste.setNumColumns(1);
			_tasks.setDisplayIcons(_iconMode);
			_tasks.refresh();
			_tasks.notifyDataSetChanged();
			// Posts or removes the persistent notification with id 666 to match the current
			// preference.
			if (!settings.getBoolean("disable_notification", true))
				NotifyService();
			else
			{
				NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nmgr.cancel(666);
			}
			String ignore = settings.getString("ignore", "");
			// Entering exactly com.popol.reset as the whole ignore string resets the list.
			// Removing it stores an empty value, and the base entries are then written again,
			// starting with "com.android.launcher" and no leading '@'.
			if(ignore.equals("com.popol.reset"))
			{
			   RemoveFromIgnoreList(this,"com.popol.reset");	
			   AddBaseIgnoreList();
			}
		}
	}
	/**
	 * Handles a tap on grid item ID. With the "onekill" preference off it shows a quick-action
	 * popup offering kill, ignore and switch; with it on, the kill runs at once without the popup.
	 */
	private void CloseApp(final int ID, View v)
	{
		ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final String app = ((Task) _tasks.getItem(ID)).getPackage();

		ActionItem kill = new ActionItem();
		kill.setTitle(getResources().getString(R.string.action_kill));
		kill.setIcon(getResources().getDrawable(R.drawable.action_kill));

		ActionItem ignore= new ActionItem();
		ignore.setTitle(getResources().getString(R.string.mainIgnore));
		ignore.setIcon(getResources().getDrawable(R.drawable.action_ignore));

		ActionItem disp= new ActionItem();	
		disp.setTitle(getResources().getString(R.string.mainSwitch));
		disp.setIcon(getResources().getDrawable(R.drawable.action_display));

		final QuickAction action=new QuickAction(v);

		kill.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				action.dismiss();

				// Killing this app itself stops the launcher service's widget and finishes the
				// activity; its package is not restarted.
				if (app.equals(TasKiller.this.getPackageName()))
				{
					Intent i = new Intent();
					i.setData(Uri.parse("/stopWidget/"));
					ComponentName comp = new ComponentName(TasKiller.this.getPackageName(), TasKillerLauncher.class.getCanonicalName());
					i.setComponent(comp);
					TasKiller.this.startService(i);
					TasKiller.this.finish();
				}
				else
				{
					Task ts=(Task)_tasks.getItem(ID);
					// Tasks with a non-null component are not killed here; the system
					// running-services settings screen opens instead. Other tasks go through
					// ForceKill.
					if(ts.component!=null)
					{
						Intent i = new Intent();
						ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.RunningServices");
						i.setComponent(comp);
						TasKiller.this.startActivity(i);
					}
					else
						ForceKill(ID);
					refreshTasks();
				}
			}
		});

		ignore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				action.dismiss();
				IgnoreApp( ID);
			}
		});
		
		disp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				action.dismiss();
				ShowApp( ID);
			}
		});


		action.addActionItem(kill);
		action.addActionItem(ignore);
		action.addActionItem(disp);

		action.setAnimStyle(3);
		
		boolean onekill = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("onekill", false);

		// One-tap mode repeats the popup's kill branch inline, with two differences. The settings
		// launch is guarded against ActivityNotFoundException, and other tasks are restarted by
		// package name directly instead of through ForceKill.
		if(!onekill)
		 action.show();
		else
		{
			if (app.equals(this.getPackageName()))
			{
				Intent i = new Intent();
				i.setData(Uri.parse("/stopWidget/"));
				ComponentName comp = new ComponentName(this.getPackageName(), TasKillerLauncher.class.getCanonicalName());
				i.setComponent(comp);
				this.startService(i);
				this.finish();
			}
			else
			{
				Task ts=(Task)_tasks.getItem(ID);
				if(ts.component!=null)
				{
					Intent i = new Intent();
					ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.RunningServices");
					i.setComponent(comp);
					try
					{   
						this.startActivity(i);
					}
					catch(ActivityNotFoundException anf)
					{
							anf.printStackTrace();
					}
				}
				else
					mgr.restartPackage(app);
				refreshTasks();
			}
		}
	}
	
	/**
	 * Asks the launcher service to bring task ID forward with a /show/ path. The path carries the
	 * task id, or the package name when the id is 0: id 42 sends /show/42. Any exception is
	 * swallowed, and the list is refreshed either way.
	 */
	private void ShowApp(int ID)
	{
		int tid = ((Task) _tasks.getItem(ID)).getID();
		try
		{
			Intent i = new Intent();
			i.setData(Uri.parse("/show/"+tid));
			if(tid==0)
				i.setData(Uri.parse("/show/"+((Task) _tasks.getItem(ID)).getPackage()));
			ComponentName comp = new ComponentName(this.getPackageName(), (this.getPackageName())+ ".TasKillerLauncher");
			i.setComponent(comp);
			this.startService(i);
		}
		catch (Exception e)
		{
		}
		this._tasks.refresh();
	    this._tasks.notifyDataSetChanged();
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{

		// Ids match those added in onCreate's context menu; the event is reported as handled even
		// for an unknown id.
		int i = item.getItemId();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(i)
		{
			case 0:
			  ShowApp( (int)info.id);	
			  break;
			case 1:
			  IgnoreApp( (int)info.id);
			  break;
			case 2:
			  ForceKill((int)info.id);
			  break;
		}
		return true;
	}
	
	/**
	 * Finds the first running process whose name equals the task's package and restarts every
	 * package listed in that process. If none matches, nothing is killed, but the list is still
	 * refreshed.
	 */
	private void ForceKill(int id)
	{
		ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		String app = ((Task) _tasks.getItem(id)).getPackage();
		List<ActivityManager.RunningAppProcessInfo> infos = mgr.getRunningAppProcesses();
		
		for (int i = 0; i < infos.size(); i++)
		{
			String processName = infos.get(i).processName;
			if (processName.equals(app))
			{
				String[] pkgs = infos.get(i).pkgList;
				for (String s : pkgs)
				{
					Log.d("TASKFORCE", s);
					mgr.restartPackage(s);
				}
				break;
			}
		}
		this._tasks.refresh();
		this._tasks.notifyDataSetChanged();
	
	}
	
	/**
	 * Appends the task's package to the stored ignore list, then gives the adapter the list read
	 * back from storage.
	 */
	private void IgnoreApp(int id)
	{

		String app = ((Task) _tasks.getItem(id)).getPackage();
		PutInIgnoreList(app);
		_tasks.setIgnoreList(GetIgnoreList(this));
	}
	
	/**
	 * Splits the stored "ignore" string on '@', so "a@b" gives [a, b]. An empty or missing value
	 * gives one empty string; the writers drop it again when joining, because no separator is
	 * added while the result is still empty.
	 */
	public static List<String> GetIgnoreList(Context c)
	{
		List<String> list = new ArrayList<String>();
		String[] enums = PreferenceManager.getDefaultSharedPreferences(c).getString("ignore", "").split("@");
		for (int i = 0; i < enums.length; i++)
		{
			list.add(enums[i]);
		}
		return list;
	}
	
	/**
	 * Rewrites the stored list without the first occurrence of app; other copies, and names not in
	 * the list, stay as they are.
	 */
	public static void RemoveFromIgnoreList(Context c,String app)
	{
		List<String> list = GetIgnoreList(c);
		list.remove(app);
		String liste = "";
		for (int i = 0; i < list.size(); i++)
		{
			if (liste.length() > 0) liste += "@";
			liste += list.get(i);
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString("ignore", liste);
		ed.commit();
	}
	
	/**
	 * Appends app even if it is already present, then rejoins with '@' and commits: with "a"
	 * stored, adding "b" stores "a@b".
	 */
	public void PutInIgnoreList(String app)
	{
		List<String> list = GetIgnoreList(this);
		list.add(app);
		String liste = "";
		for (int i = 0; i < list.size(); i++)
		{
			if (liste.length() > 0) liste += "@";
			liste += list.get(i);
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString("ignore", liste);
		ed.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Settings and help are started for a result. Returning to this activity gives it focus
		// again, so onWindowFocusChanged reloads the settings.
		boolean result = super.onCreateOptionsMenu(menu);
		MenuItem ignore = menu.add(R.string.mainSettings);
		ignore.setIcon(android.R.drawable.ic_menu_preferences);
		ignore.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem arg0)
			{
				Intent i = new Intent();
				ComponentName comp = new ComponentName(TasKiller.this.getPackageName(),
						PreferenceList.class.getName());
				i.setComponent(comp);
				i.setAction("android.intent.action.MAIN");
				startActivityForResult(i, 0);
				return false;
			}
		});
		MenuItem faq = menu.add("Faq");
		faq.setIcon(android.R.drawable.ic_menu_help);
		faq.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem arg0)
			{
				Intent i = new Intent();
				ComponentName comp = new ComponentName(TasKiller.this.getPackageName(),
						TasKiller.this.getPackageName() + ".Help");
				i.setComponent(comp);
				i.setAction("android.intent.action.MAIN");
				startActivityForResult(i, 0);
				return false;
			}
		});
		MenuItem killme = menu.add("Kill me");
		killme.setIcon(android.R.drawable.ic_menu_delete);
		killme.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem arg0)
			{
				// Sends /disableautokill/ to the launcher service. The static autokill flag keeps
				// its value, so runAutoKill will not start autokill again in this process.
				Intent i = new Intent();
				i.setData(Uri.parse("/disableautokill/"));
				ComponentName comp = new ComponentName(TasKiller.this.getPackageName(), TasKillerLauncher.class.getCanonicalName());
				i.setComponent(comp);
				TasKiller.this.startService(i);
				return false;
			}
		});
		MenuItem about = menu.add(R.string.mainAbout);
		about.setIcon(android.R.drawable.ic_menu_info_details);
		about.setOnMenuItemClickListener(new AboutMenuListener(this));
		MenuItem skins = menu.add("Load skins");
		skins.setIcon(android.R.drawable.ic_menu_gallery);
		skins.setOnMenuItemClickListener(new LoadSkinsMenuListener(this));
		return result;
	}
	
	/**
	 * Builds its own adapter from the current ignore list, so it works without this activity's
	 * grid, and restarts every listed package that is not ignored. Packages whose name contains
	 * this app's package name are skipped, including longer names that start with it.
	 */
	public static void KillAll(Context c) 
	{
			PackageManager pm = c.getPackageManager();
			TaskListAdapter tasks = new TaskListAdapter((ActivityManager) c.getSystemService(ACTIVITY_SERVICE), pm);
			tasks.setIgnoreList(GetIgnoreList(c));
			tasks.setIconSize(false);
			tasks.refresh();
			
		    int n=tasks.getCount();
			
			ActivityManager mgr = (ActivityManager) c.getSystemService(ACTIVITY_SERVICE);
			for (int i = 0; i<n; i++) 
			{
					String app = ((Task) tasks.getItem(i)).getPackage();
					boolean ignored = ((Task) tasks.getItem(i)).getIgnored();
				if (!app.contains(c.getPackageName()) && !ignored) 
				{
					mgr.restartPackage(app);
				}
			}
	}
	/**
	 * Returns how many tasks the adapter lists that are not marked ignored, using the same ignore
	 * list and "show_ignored" preference as the main screen.
	 */
	public static int getTasksCount(Context c) 
	{
		boolean showIgnore = PreferenceManager.getDefaultSharedPreferences(c).getBoolean("show_ignored", false);
		PackageManager pm = c.getPackageManager();
		TaskListAdapter tasks = new TaskListAdapter((ActivityManager) c.getSystemService(ACTIVITY_SERVICE), pm);
		tasks.setIgnoreList(GetIgnoreList(c));
		tasks.setShowIgnore(showIgnore);
		tasks.setIconSize(false);
		
		tasks.refresh();
		
		int count = 0;
		for (int i = 0; i < tasks.getCount(); i++)
		{
			boolean ignored = ((Task) tasks.getItem(i)).getIgnored();
			if (!ignored)
				count++;
		}
		return count;
	}
	
	/**
	 * Only refreshes the task list and memory text; onCreate calls it once, near the end of setup.
	 */
	private void ExecuteAction() 
	{
		refreshTasks();
	}
	
	private void refreshTasks()
	{
		this._tasks.refresh();
		this._tasks.notifyDataSetChanged();
		ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mInfo);
		TextView mem = (TextView) this.findViewById(R.id.txtMem);
		// Shows available memory in whole megabytes using integer division: 157286400 bytes shows
		// as 150 M, and 1.5 MB shows as 1 M.
		mem.setText(getResources().getString(R.string.availMemory) + " " + String.valueOf(mInfo.availMem / 1024 / 1024) + " M");
	}
	/**
	 * Posts the persistent notification with id 666. FLAG_NO_CLEAR keeps it when the user clears
	 * notifications, and tapping it opens this activity; onWindowFocusChanged cancels the same id
	 * when the preference turns it off.
	 */
	private void NotifyService()
	{
		NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n=new Notification(R.drawable.skull_icon3b, getResources().getString(R.string.app_name), System.currentTimeMillis());
		n.flags |= Notification.FLAG_NO_CLEAR;
		CharSequence contentTitle = getResources().getString(R.string.app_name); 
		CharSequence contentText = getResources().getString(R.string.notification);
		Intent notificationIntent = new Intent(this, TasKiller.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		n.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		nmgr.notify(666, n);
	}
	/**
	 * Loads an ad only when ok is true; the listener then re-enables the kill-all button whether
	 * the load succeeds or fails.
	 */
	private void adSensify(boolean ok)
	{
		if (ok)
		{
			AdView ad = (AdView) findViewById(R.id.adView);
			ad.setAdListener(new AdStatusListener(this));
			ad.loadAd(new AdRequest());
		}
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Clears the adapter's task data when the activity is destroyed.
		_tasks.clear();
	}
	
}
