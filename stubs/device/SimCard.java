package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SIM card's phone book (content://icc/adn), which the host has not got. It keeps
 * the entries in an in-memory SQLite table as the card would: a fixed number of entries and names
 * of a fixed length. A delete's selection is SQL over the columns tag and number, with its arguments.
 */
public class SimCard extends ContentProvider
{
	/** how many entries the card holds */
	public int capacity = 250;
	/** the longest name (tag) the card takes */
	public int nameLength = 14;
	/** set when the card cannot be read; a query then throws */
	public boolean unreadable;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE adn (tag TEXT, number TEXT)");
		return true;
	}

	/** the entries as "name;number" lines, in the card's order */
	public List<String> entries()
	{
		List<String> lines = new ArrayList<>();
		try (Cursor c = query(null, null, null, null, null))
		{
			while (c.moveToNext())
				lines.add(c.getString(0) + ";" + c.getString(1));
		}
		return lines;
	}

	/** Gives the entries in the card's order, with the columns name and number. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (unreadable)
			throw new IllegalStateException("SIM card not ready");
		return db.rawQuery("SELECT tag AS name, number FROM adn ORDER BY rowid", null);
	}

	/** Stores an entry from "tag" and "number"; null when the card is full or the tag too long. */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		String tag = values.getAsString("tag");
		String number = values.getAsString("number");
		if (DatabaseUtils.queryNumEntries(db, "adn") >= capacity || tag == null || tag.length() > nameLength)
			return null;
		ContentValues row = new ContentValues();
		row.put("tag", tag);
		row.put("number", number == null ? "" : number);
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("adn", null, row)));
	}

	/** Removes every entry that the selection matches and returns how many. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete("adn", selection, selectionArgs);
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
