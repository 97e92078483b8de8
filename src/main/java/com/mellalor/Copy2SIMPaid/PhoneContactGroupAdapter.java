/*
 * Shows each ContactGroupType as a row with its title and a MyCheckBox, checked when GROUP_VISIBLE
 * is 1. Ticking a box writes 1 or 0 into that same group object in the list given to the
 * constructor. So the caller sees the edits in its own list without reading the views. A null list
 * gives zero rows.
 */
package com.mellalor.Copy2SIMPaid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneContactGroupAdapter extends BaseAdapter
{
	private final LayoutInflater mInflater;
	private ArrayList<ContactGroupType> mGroup = null;

	public PhoneContactGroupAdapter(Context context, ArrayList<ContactGroupType> group)
	{
		mGroup = group;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		if (mGroup == null)
		{
			return 0;
		}
		else
		{
			return mGroup.size();
		}
	}

	public Object getItem(int position)
	{
		if (mGroup == null)
		{
			return null;
		}
		else
		{
			return mGroup.get(position);
		}
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (mGroup != null)
		{
			if (convertView == null)
			{
				// A row is inflated only when none is recycled. A recycled row is fully re-bound
				// below.
				convertView = mInflater.inflate(R.layout.select_contact_group, parent, false);
			}
			{
				final TextView textView = (TextView) convertView.findViewById(R.id.line1);
				textView.setText(mGroup.get(position).TITLE);

				final MyCheckBox groupCheckBox = (MyCheckBox) convertView.findViewById(R.id.checkBox);
				final boolean isGroupSelected = mGroup.get(position).GROUP_VISIBLE == 1;
				groupCheckBox.setChecked(isGroupSelected);
				// Rows are recycled across positions, so the box stores its current index. The
				// listener reads that index at click time.
				groupCheckBox.setPosition(position);
				groupCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						int selectedGroupPos = ((MyCheckBox) v).getPosition();
						boolean isChecked = ((CheckBox) v).isChecked();
						int isGroupSelected = isChecked ? 1 : 0;
						// This changes the shared list element directly. Nothing is saved here;
						// SettingActivity.handleOK saves it.
						mGroup.get(selectedGroupPos).GROUP_VISIBLE = isGroupSelected;
					}
				});
			}
		}
		return convertView;
	}
}
