/*
 * Builds a focusable popup whose content is one horizontal LinearLayout, shown below the anchor by
 * show. Each addActionItem appends a TextView wired to that item's listener. The item's title,
 * icon and listener are read once, when it is added, so later setter calls on the ActionItem do
 * not reach the popup.
 */
package com.apps.taskkiller.action;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup at an anchor view holding a row of ActionItems, each its icon above its title.
 */
public class QuickAction
{
	/** Animations by style number: 0 none, 1 fade, 2 slide, 3 grow from the centre. */
	private static final int[]	ANIMS	= { 0, android.R.style.Animation_Toast,
			android.R.style.Animation_InputMethod, android.R.style.Animation_Dialog };
	private final View					_anchor;
	private final LinearLayout			_row;
	private final PopupWindow			_window;

	public QuickAction(View anchor)
	{
		_anchor = anchor;
		_row = new LinearLayout(anchor.getContext());
		// The final true makes the window focusable.
		_window = new PopupWindow(_row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		_window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}
	public void addActionItem(ActionItem item)
	{
		TextView v = new TextView(_anchor.getContext());
		v.setText(item.title);
		v.setTextColor(Color.WHITE);
		v.setGravity(Gravity.CENTER);
		// Padding is given in raw pixels, not dp.
		v.setPadding(12, 8, 12, 8);
		v.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
		v.setOnClickListener(item.listener);
		_row.addView(v);
	}
	public void setAnimStyle(int style)
	{
		// A style outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		_window.setAnimationStyle(ANIMS[style]);
	}
	public void show()
	{
		_window.showAsDropDown(_anchor);
	}
	public void dismiss()
	{
		_window.dismiss();
	}
}
