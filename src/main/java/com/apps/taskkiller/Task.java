package com.apps.taskkiller;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * One running application in the grid.
 */
class Task
{
	String				pkg;
	CharSequence		label;
	Drawable			icon;
	int					id;
	boolean				ignored;
	/** The running service of a package that has no task, else null. */
	public ComponentName	component;

	public String getPackage()
	{
		return pkg;
	}
	public int getID()
	{
		return id;
	}
	public boolean getIgnored()
	{
		return ignored;
	}
}
