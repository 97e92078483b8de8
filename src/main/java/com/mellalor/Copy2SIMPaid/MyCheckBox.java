/*
 * A CheckBox that also holds the list row index it was last bound to. PhoneContactGroupAdapter
 * sets the index when binding a row, and its click listener reads it back to find which group to
 * change.
 */
package com.mellalor.Copy2SIMPaid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox
{
	public MyCheckBox(Context context)
	{
		super(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setPosition(int pos)
	{
		mPosition = pos;
	}

	public int getPosition()
	{
		return mPosition;
	}

	private int mPosition;
}
