package com.mellalor.Copy2SIMPaid;

/**
 * One selectable contact group. Fields are written directly, and the settings checkbox changes
 * GROUP_VISIBLE in place.
 */
public class ContactGroupType
{
	long	_ID;
	String	TITLE;
	/**
	 * 1 means selected (box ticked); any other value shows unchecked.
	 */
	int		GROUP_VISIBLE;

	// long ID, String Title, int isgroupselected
	ContactGroupType(long id, String title, int visible)
	{
		_ID = id;
		TITLE = title;
		GROUP_VISIBLE = visible;
	}
}
