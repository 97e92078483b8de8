/*
 * Settings screen for copying contacts to the SIM. It loads three things: the postfix flag from
 * Copy2SIM.usePostfixWhenCopyToSIM, the contact groups from Copy2SIM.getContactGroups shown
 * through PhoneContactGroupAdapter, and a 10–30 picker for the maximum name length, seeded from
 * "maxlen" with default 12. handleOK saves each group's visibility, the postfix flag, a cleared
 * first-run flag and maxlen. It then passes the new length to MyContact and returns result 1.
 */
package com.mellalor.Copy2SIMPaid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class SettingActivity extends Activity
{
	private ListView mSelectGroupLV;
	private ArrayList<ContactGroupType> Groups = new ArrayList<ContactGroupType>();
	private CheckBox selectPostfixCheckBox;
	private SharedPreferences mPreferences = null;
	
	// default max number
	private static final int DEFAULT_MAX = 30;
	// default minimum
	private static final int DEFAULT_MIN = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectmaxlen);

		// set up use postfix check box
		selectPostfixCheckBox = (CheckBox) findViewById(R.id.postfixcheckbox);
		selectPostfixCheckBox.setChecked(Copy2SIM.usePostfixWhenCopyToSIM);

		// set up group List
		mSelectGroupLV = (ListView) findViewById(R.id.selectgroup);
		// Groups is replaced by the returned list, and that same list goes to the adapter. That
		// way, checkbox changes land in the objects handleOK saves.
		Groups.clear();
		Groups = Copy2SIM.getContactGroups(this);
		PhoneContactGroupAdapter groupadapter = new PhoneContactGroupAdapter(
				this, Groups);
		mSelectGroupLV.setAdapter(groupadapter);
		mSelectGroupLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// set up max length picker
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		int currentMaxLen = mPreferences.getInt("maxlen", 12);
		NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
		np.setMinValue(DEFAULT_MIN);
		np.setMaxValue(DEFAULT_MAX);
		np.setValue(currentMaxLen);
	}
	
	

	public void handleOK(View v)
	{
		// handle selection check box
		SharedPreferences.Editor editor = mPreferences.edit();
		if (editor == null)
			finish();
		// Each group is stored under its ID as a decimal string with value 1 or 0. For example, a
		// ticked group 5 is saved as "5" → 1. The edit is committed on each pass.
		for (int i = 0; i < Groups.size(); i++)
		{
			// ID, isSelected
			editor.putInt(Long.toString(Groups.get(i)._ID),
					Groups.get(i).GROUP_VISIBLE);
			editor.commit();
		}

		// handle max length
		NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
		int newMaxlen = np.getValue();

		// handle user postfix check box
		selectPostfixCheckBox = (CheckBox) findViewById(R.id.postfixcheckbox);
		// The static flag is updated at once, so EditContactActivity's name-length filter uses the
		// new choice next time it opens.
		Copy2SIM.usePostfixWhenCopyToSIM = selectPostfixCheckBox.isChecked();
		editor.putBoolean("usepostfixwhencopy2sim",
				Copy2SIM.usePostfixWhenCopyToSIM);
		editor.putBoolean(Copy2SIM.FIRSTTIMERUN, false);
		editor.putInt("maxlen", newMaxlen);
		editor.commit();

		// apply the new maxlen
		MyContact.set_max_sim_contact_len(newMaxlen, this);

		setResult(1);
		finish();
	}

}
