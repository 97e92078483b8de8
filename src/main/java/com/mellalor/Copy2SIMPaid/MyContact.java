package com.mellalor.Copy2SIMPaid;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import java.text.Collator;
import java.util.Locale;

/**
 * One contact entry: a phone-book number, or an entry as the SIM card holds it. Fields are read
 * directly by the lists and the copy and delete code.
 */
public class MyContact implements Comparable<MyContact>
{
	String	name;
	String	phone;
	// one of the Phone.TYPE_* values
	int		phoneType;

	// the longest name the SIM card takes, set from the "maxlen" setting
	private static int maxSIMContactLen = 12;

	// a phone-book number as the reader gives it (separators stripped), or an edited entry
	MyContact(String name, String phone, int phoneType)
	{
		this.name = name;
		this.phone = phone;
		this.phoneType = phoneType;
	}

	// an entry as read from the SIM card: its name may end with a "/X" phone type postfix
	MyContact(String name, String phone)
	{
		NamePhoneTypePair pair = new NamePhoneTypePair(name);
		this.name = pair.name;
		this.phone = phone;
		this.phoneType = pair.phoneType;
	}

	public String nameWithType()
	{
		return new NamePhoneTypePair(name, phoneType).exportNameWithPhoneType();
	}

	public String displayText()
	{
		return name + "  " + phone;
	}

	// the longest name written to the SIM card, leaving room for the "/X" postfix when it is used
	private static int maxNameLen(boolean usePostfix)
	{
		return usePostfix ? maxSIMContactLen - 2 : maxSIMContactLen;
	}

	private static String cut(String s, int len)
	{
		if (s == null)
			return "";
		return s.length() > len ? s.substring(0, len) : s;
	}

	/**
	 * Orders by name in the device locale's collation, then by number. Names are compared as far
	 * as the SIM card keeps them, so a contact equals the SIM entry that copying it wrote; the
	 * phone type does not count.
	 */
	public int compareTo(MyContact other)
	{
		int len = maxNameLen(Copy2SIM.usePostfixWhenCopyToSIM);
		int result = Collator.getInstance(Locale.getDefault()).compare(cut(name, len), cut(other.name, len));
		if (result != 0)
			return result;
		return (phone == null ? "" : phone).compareTo(other.phone == null ? "" : other.phone);
	}

	// the entry as it is written to the SIM card
	public MyContact normalizeContact(boolean usePostfix)
	{
		String number = (phone == null) ? "" : PhoneNumberUtils.stripSeparators(phone);
		return new MyContact(cut(name, maxNameLen(usePostfix)), number, phoneType);
	}

	public static void set_max_sim_contact_len(int len, Context context)
	{
		maxSIMContactLen = len;
	}

	public static void TestMaxSIMEntryLength(Context context)
	{
		set_max_sim_contact_len(PreferenceManager.getDefaultSharedPreferences(context).getInt("maxlen", 12), context);
	}
}
