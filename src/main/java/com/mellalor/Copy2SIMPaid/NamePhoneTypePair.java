/*
 * Splits a SIM-style name ending in "/X" into the bare name and a Phone.TYPE_* value, and rebuilds
 * that form for export. The one-string constructor parses the form, and exportNameWithPhoneType
 * writes it back.
 */
package com.mellalor.Copy2SIMPaid;

import android.provider.ContactsContract.CommonDataKinds;

public class NamePhoneTypePair
{
	public NamePhoneTypePair(String name)
	{
		// A null name becomes an empty name with TYPE_OTHER.
		if (name == null)
		{
			this.name = "";
			phoneType = CommonDataKinds.Phone.TYPE_OTHER;
		}
		else
		{
			final int len = name.length();
			// The length check stops one-character names from indexing at -1. For example, "Ann/w"
			// becomes name "Ann" with TYPE_WORK, because the letter is upper-cased first.
			if (len - 2 >= 0 && name.charAt(len - 2) == '/')
			{
				final char typeChar = Character.toUpperCase(name.charAt(len - 1));
				if (typeChar == 'W')
				{
					phoneType = CommonDataKinds.Phone.TYPE_WORK;
				}
				else if (typeChar == 'M' || typeChar == 'O')
				{
					phoneType = CommonDataKinds.Phone.TYPE_MOBILE;
				}
				else if (typeChar == 'H')
				{
					phoneType = CommonDataKinds.Phone.TYPE_HOME;
				}
				else
				{
					phoneType = CommonDataKinds.Phone.TYPE_OTHER;
				}
				// The two-character suffix is removed even when the letter is not recognised.
				// "Ann/x" becomes "Ann" with TYPE_OTHER.
				this.name = name.substring(0, len - 2);
			}
			else
			{
				phoneType = CommonDataKinds.Phone.TYPE_OTHER;
				this.name = name;
			}
		}
	}

	public NamePhoneTypePair(String name, int phoneType)
	{
		this.name = name;
		this.phoneType = phoneType;
	}

	// export name containing phoneType info
	public String exportNameWithPhoneType()
	{
		String phoneTypeStr = "";
		switch (phoneType)
		{
			// TYPE_OTHER, and any type not listed here, exports with no suffix.
			case CommonDataKinds.Phone.TYPE_OTHER:
				break;
			case CommonDataKinds.Phone.TYPE_MOBILE:
				phoneTypeStr = "M";
				break;
			case CommonDataKinds.Phone.TYPE_WORK:
				phoneTypeStr = "W";
				break;
			case CommonDataKinds.Phone.TYPE_HOME:
				phoneTypeStr = "H";
				break;
		}
		if (phoneTypeStr.length() == 0)
		{
			return name;
		}
		return name + "/" + phoneTypeStr;
	}

	final String name;
	// one of the Phone.TYPE_* values
	final int phoneType;
}
