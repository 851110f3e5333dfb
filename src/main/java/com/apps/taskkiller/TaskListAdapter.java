/*
 * Builds and shows the grid's list of running apps. refresh rebuilds the list from the
 * ActivityManager's running processes. It keeps only processes whose name resolves to an installed
 * package, and drops those on the ignore list unless ignored ones are to be shown. Each kept Task
 * gets a label, an icon, a task id and, when it has no task, a running service. The setters change
 * only how later refresh and getView calls behave, so callers set them first and then refresh.
 * getView builds a fresh view each call, sized by the icon setting.
 */
package com.apps.taskkiller;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes that are installed packages, one Task each.
 */
class TaskListAdapter extends BaseAdapter
{
	private final ActivityManager	_mgr;
	private final PackageManager	_pm;
	private final List<Task>		_list		= new ArrayList<Task>();
	/**
	 * The list given to setIgnoreList is stored by reference. Entries must equal a process name
	 * exactly.
	 */
	private List<String>			_ignore		= new ArrayList<String>();
	private boolean					_largeIcons	= true;
	private boolean					_icons		= true;
	private boolean					_showIgnore	= false;

	TaskListAdapter(ActivityManager mgr, PackageManager pm)
	{
		_mgr = mgr;
		_pm = pm;
	}
	public void setIgnoreList(List<String> ignore)
	{
		_ignore = ignore;
	}
	public void setIconSize(boolean large)
	{
		_largeIcons = large;
	}
	public void setDisplayIcons(boolean icons)
	{
		_icons = icons;
	}
	public void setShowIgnore(boolean show)
	{
		_showIgnore = show;
	}
	public void clear()
	{
		_list.clear();
	}
	public void refresh()
	{
		_list.clear();
		List<ActivityManager.RunningAppProcessInfo> processes = _mgr.getRunningAppProcesses();
		// The list is null when no process runs.
		if (processes == null)
			return;
		List<ActivityManager.RunningTaskInfo> tasks = _mgr.getRunningTasks(100);
		List<ActivityManager.RunningServiceInfo> services = _mgr.getRunningServices(100);
		for (ActivityManager.RunningAppProcessInfo p : processes)
		{
			Task t = new Task();
			t.pkg = p.processName;
			// A process such as com.example.mail:remote does not match an entry for
			// com.example.mail. No package has that name either, so the lookup below fails and the
			// process is skipped.
			t.ignored = _ignore.contains(t.pkg);
			if (t.ignored && !_showIgnore)
				continue;
			ApplicationInfo info;
			try
			{
				info = _pm.getApplicationInfo(t.pkg, 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				continue;
			}
			t.label = _pm.getApplicationLabel(info);
			t.icon = _pm.getApplicationIcon(info);
			// When several tasks share the package, the last one in the list wins. id stays 0 when
			// none matches.
			for (ActivityManager.RunningTaskInfo r : tasks)
				if (r.baseActivity != null && r.baseActivity.getPackageName().equals(t.pkg))
					t.id = r.id;
			// Task id 0 means no task was found, so only then is a running service looked up.
			// Again the last match is kept.
			if (t.id == 0)
				for (ActivityManager.RunningServiceInfo s : services)
					if (s.service.getPackageName().equals(t.pkg))
						t.component = s.service;
			_list.add(t);
		}
	}
	public int getCount()
	{
		return _list.size();
	}
	public Object getItem(int position)
	{
		return _list.get(position);
	}
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * Icon mode puts the icon above its label, list mode beside it. Ignored tasks are grey.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Task t = _list.get(position);
		// convertView is never reused, so each call makes a new view.
		TextView v = new TextView(parent.getContext());
		// The icon side in pixels is 48 or 32 dp times the density. For example, 48 * 1.5 = 72 on
		// a 1.5-density screen.
		int size = (int) ((_largeIcons ? 48 : 32) * parent.getResources().getDisplayMetrics().density);
		t.icon.setBounds(0, 0, size, size);
		if (_icons)
		{
			v.setGravity(Gravity.CENTER_HORIZONTAL);
			v.setCompoundDrawables(null, t.icon, null, null);
		}
		else
			v.setCompoundDrawables(t.icon, null, null, null);
		v.setText(t.label);
		if (t.ignored)
			v.setTextColor(Color.GRAY);
		return v;
	}
}
