package com.apps.taskkiller.action;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction: an icon, a title and what a tap on it runs.
 */
public class ActionItem
{
	String					title;
	Drawable				icon;
	View.OnClickListener	listener;

	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}
}
