package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SIM card's phone book (content://icc/adn), which the host has not got. It keeps
 * the entries in memory as the card would: a fixed number of entries and names of a fixed length.
 */
public class SimCard extends ContentProvider
{
	private static final Pattern WHERE = Pattern.compile("tag='(.*)' AND number='(.*)'", Pattern.DOTALL);

	/** how many entries the card holds */
	public int capacity = 250;
	/** the longest name (tag) the card takes */
	public int nameLength = 14;
	private final List<String[]> entries = new ArrayList<>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	/** the entries as "name;number" lines, in the card's order */
	public List<String> entries()
	{
		List<String> lines = new ArrayList<>();
		for (String[] e : entries)
			lines.add(e[0] + ";" + e[1]);
		return lines;
	}

	/** Gives a snapshot of the entries, with the columns name and number. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[]{"name", "number"});
		for (String[] e : entries)
			cursor.addRow(e);
		return cursor;
	}

	/** Stores an entry from "tag" and "number"; null when the card is full or the tag too long. */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		String tag = values.getAsString("tag");
		String number = values.getAsString("number");
		if (entries.size() >= capacity || tag == null || tag.length() > nameLength)
			return null;
		entries.add(new String[]{tag, number == null ? "" : number});
		return Uri.withAppendedPath(uri, String.valueOf(entries.size()));
	}

	/** Removes every entry matching "tag='…' AND number='…'" and returns how many. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		Matcher m = WHERE.matcher(selection == null ? "" : selection);
		if (!m.matches())
			return 0;
		int count = 0;
		for (Iterator<String[]> it = entries.iterator(); it.hasNext(); )
		{
			String[] e = it.next();
			if (e[0].equals(m.group(1)) && e[1].equals(m.group(2)))
			{
				it.remove();
				count++;
			}
		}
		return count;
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
