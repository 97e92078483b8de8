/*
 * Lets the user edit one SIM contact. The old name, number, phone type and list position arrive as
 * intent extras and are shown in two fields, whose lengths are capped by stored preferences. On
 * OK, the old and new contacts go to Copy2SIM.ReplaceSIMContacts, and a toast reports the count of
 * updated rows or a failure. Cancel returns result -1 and OK always returns 1, whatever the update
 * did.
 */
package com.mellalor.Copy2SIMPaid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class EditContactActivity extends Activity
{
	private EditText nameTextView = null;
	private EditText phonenumTextView = null;
	private int oldPhoneType = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	private String oldName = null;
	private String oldNumber = null;
	private int oldContactIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcontact);

		// If the caller gives no "pos" extra, position 1 is used.
		oldContactIndex = getIntent().getIntExtra("pos", 1);
		nameTextView = (EditText) findViewById(R.id.NameEditText);
		phonenumTextView = (EditText) findViewById(R.id.PhoneNumEditText);

		oldPhoneType = getIntent().getIntExtra("phonetype", ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
		oldName = getIntent().getStringExtra("name");
		oldNumber = getIntent().getStringExtra("phonenum");

		// show old name and phonenumber
		nameTextView.setText(oldName);
		phonenumTextView.setText(oldNumber);

		// limit name and phone number length to the stored maximums
		SharedPreferences appPreference = PreferenceManager.getDefaultSharedPreferences(this);
		InputFilter[] filterArray = new InputFilter[1];
		// The name cap comes from "maxlen", default 12. With the postfix on, 12 becomes 10 typed
		// characters, so "Jo/M" style names still fit in 12.
		int currentMaxLen = appPreference.getInt("maxlen", 12);
		if (!Copy2SIM.usePostfixWhenCopyToSIM)
		{
			filterArray[0] = new InputFilter.LengthFilter(currentMaxLen);
		}
		else
		{
			// leave room for the "/X" phone type postfix
			filterArray[0] = new InputFilter.LengthFilter(currentMaxLen - 2);
		}
		nameTextView.setFilters(filterArray);
		// The number cap comes from "maxphonelen", default 20, and does not depend on the postfix
		// setting.
		int maxPhoneNumLen = appPreference.getInt("maxphonelen", 20);
		filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxPhoneNumLen);
		phonenumTextView.setFilters(filterArray);
	}

	public void handleCancel(View v)
	{
		// -1 tells the caller the edit was cancelled, unlike the 1 from handleOK.
		setResult(-1);
		finish();
	}

	public void handleOK(View v)
	{
		String newEditedName = nameTextView.getText().toString();
		String newEditedNumber = phonenumTextView.getText().toString();
		int updateRows = 0;

		try
		{
			// Only the name and number come from the fields. The phone type is carried over
			// unchanged. Any exception is logged and leaves updateRows at 0, so the failure toast
			// is shown.
			updateRows = Copy2SIM.ReplaceSIMContacts(new MyContact(oldName, oldNumber, oldPhoneType), new MyContact(newEditedName, newEditedNumber, oldPhoneType), oldContactIndex);
		}
		catch (Exception ex)
		{
			Log.e("EditContactActivity", ex.toString());
		}

		// A count of zero or less is reported as failure. A positive count is put into the success
		// text.
		if (updateRows <= 0)
		{
			Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.update_sim_failed)), Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.update_sim_success), updateRows), Toast.LENGTH_LONG).show();
		}

		// 1 is returned even when the update failed. The toast is the only sign of the outcome.
		setResult(1);
		finish();
	}
}
