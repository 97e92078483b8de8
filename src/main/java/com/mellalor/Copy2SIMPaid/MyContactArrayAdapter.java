/*
 * Shows a list of MyContact as multiple-choice rows. Each row's text comes from displayText() at
 * size 16. The count and items come straight from the list passed in, and a row's id is its
 * position.
 */
package com.mellalor.Copy2SIMPaid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

class MyContactArrayAdapter extends ArrayAdapter<MyContact> implements ListAdapter
{
	public MyContactArrayAdapter(Context context, int resource, List<MyContact> myContacts)
	{
		super(context, resource, myContacts);
		mObject = myContacts;
		mContext = context;
	}

	public int getCount()
	{
		return mObject.size();
	}

	public MyContact getItem(int position)
	{
		MyContact ret = null;
		try
		{
			// An out-of-range position is logged and gives null instead of throwing.
			ret = mObject.get(position);
		}
		catch (Exception ex)
		{
			Log.e("MyContact - getItem", ex.toString());
		}
		return ret;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// inflate check box list
		View listItemView = convertView;
		if (listItemView == null)
		{
			LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
			// A new row is inflated only when there is no recycled view to reuse.
			listItemView = mLayoutInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}

		try
		{
			String ItemText = mObject.get(position).displayText();
			// The prepared view is passed to the base adapter so it reuses it. bindView then sets
			// the text and size of text1.
			View view = super.getView(position, listItemView, parent);
			bindView(view, ItemText);
			return view;
		}
		catch (Exception ex)
		{
			Log.e("MyContact - getView", ex.toString());
		}
		// Any binding error ends here with the unbound row.
		return listItemView;
	}

	private void bindView(View view, String ItemText)
	{
		TextView t1 = (TextView) view.findViewById(android.R.id.text1);
		t1.setTextSize(16);
		t1.setText(ItemText);
	}

	private List<MyContact> mObject;
	private Context mContext;
}
