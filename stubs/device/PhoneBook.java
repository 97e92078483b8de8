/*
 * Answers group and data queries over an in-memory SQLite database that tests fill through
 * addGroup, addContact and addPhone.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the host has
 * not got. It answers the groups, data and phone URIs over an SQLite database of its own, with the
 * given projections, selections, arguments and sort orders.
 */
public class PhoneBook extends ContentProvider
{
	private static final String SCHEMA[] = {
		"CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, group_visible INTEGER)",
		"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)",
		"CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)",
		// a contact is in a visible group when it is in one, or in no group at all
		"CREATE VIEW view_data AS SELECT data._id AS _id, contact_id, display_name, mimetype, data1, data2,"
			+ " (NOT EXISTS (SELECT 1 FROM data m WHERE m.contact_id = data.contact_id AND m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "')"
			+ " OR EXISTS (SELECT 1 FROM data m JOIN groups g ON g._id = m.data1 WHERE m.contact_id = data.contact_id"
			+ " AND m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND g.group_visible = 1)) AS in_visible_group,"
			+ " EXISTS (SELECT 1 FROM data p WHERE p.contact_id = data.contact_id AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
			+ " FROM data JOIN contacts ON contacts._id = data.contact_id"
	};

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		for (String statement : SCHEMA)
			db.execSQL(statement);
		return true;
	}

	public void addGroup(long id, String title, boolean visible)
	{
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("title", title);
		v.put("group_visible", visible ? 1 : 0);
		db.insert("groups", null, v);
	}

	/** Adds a contact to the given groups and returns its id. */
	public long addContact(String name, long... groups)
	{
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		long id = db.insert("contacts", null, v);
		for (long group : groups)
			addData(id, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(group), 0);
		return id;
	}

	public void addPhone(long contactId, String number, int type)
	{
		addData(contactId, Phone.CONTENT_ITEM_TYPE, number, type);
	}

	private void addData(long contactId, String mimetype, String data1, int data2)
	{
		ContentValues v = new ContentValues();
		v.put("contact_id", contactId);
		v.put("mimetype", mimetype);
		v.put("data1", data1);
		v.put("data2", data2);
		db.insert("data", null, v);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String path = uri.getPath();
		if ("/groups".equals(path))
			builder.setTables("groups");
		else if ("/data".equals(path) || "/data/phones".equals(path))
			builder.setTables("view_data");
		else
			return null;
		if ("/data/phones".equals(path))
		{
			builder.appendWhere("mimetype = ");
			builder.appendWhereEscapeString(Phone.CONTENT_ITEM_TYPE);
		}
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Inserts, deletes and updates through a resolver change nothing in this stub, which
		// returns null or 0, unlike the contacts provider, which writes the rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
